/*
 * Callbacks RequestSender uses to hand back a text answer or Volley error.
 */
package client.com.obrinia;

import com.android.volley.VolleyError;

public interface RequestListener {
    void onResponse(String response);
    void onErrorResponse(VolleyError error);
}
