/*
 * Wraps Volley to send form-encoded POST requests and pass each answer or error to the single
 * RequestListener set when it arrives. All instances share one static request queue and install a
 * process-wide cookie manager once, so session cookies carry over between requests. Listeners are
 * swapped with setListener and dropped with removeListener; answers that arrive while no listener
 * is set are logged and discarded.
 */
package client.com.obrinia;

import android.app.Activity;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.Map;

public class RequestSender {
    // One queue and one cookie store serve every sender, so a new sender neither starts more
    // dispatcher threads nor drops the session cookie.
    private static RequestQueue requestQueue;
    private Activity activity;
    private RequestListener listener;

    public RequestSender(RequestListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
        // The queue is built by the first constructor call, and later constructors reuse it.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(activity);
        if (CookieHandler.getDefault() == null)
            CookieHandler.setDefault(new CookieManager());
    }

    public void sendRequest(String url, final Map<String, String> params){
        // Clears the shared queue's response cache before every send, which affects the requests
        // of every sender.
        requestQueue.getCache().clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response arrived:", response.length() + " chars");
                // The listener is read when the answer arrives, not when the request was sent, so
                // the answer goes to whoever is registered at that moment.
                if(listener!=null)
                    listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error response arrived:", error.getMessage() + "");
                if(listener!=null)
                    listener.onErrorResponse(error);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Returns the caller's map itself when Volley builds the body, so later changes to
                // that map show up in requests not yet sent.
                return params;
            }
        };

        try {
            // Encodes the params here only to log the body size; Volley encodes them again when it
            // sends.
            byte[] result = stringRequest.getBody();
            // the body is null when there are no params
            int bodyLength = result != null ? result.length : 0;
            Log.d("Sending request:", url + " (" + bodyLength + " bytes)");
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }

        // Timeout for one request: 2 minutes
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued requests run on Volley's worker threads, and their callbacks are delivered on the
        // main thread.
        requestQueue.add(stringRequest);
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public RequestListener getListener() {
        return listener;
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    /** Stops the answers going to this listener, unless another one has been set since. */
    public void removeListener(RequestListener listener) {
        // Compared by identity, so a screen that leaves after another has already taken over does
        // not clear the newer listener.
        if (this.listener == listener)
            this.listener = null;
    }
}
