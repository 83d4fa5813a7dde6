/*
 * Checks the login screen on its own: that its fields, remember-me box and button exist, and that
 * the privacy text holds one link, which a tap opens in a viewer and which the local server
 * answers as an HTML page. The first test sets up the activity directly, without starting the
 * server; the second goes through launch.
 */
package client.com.obrinia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obrinia.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    @Test
    public void launcherOpensWithItsLoginViews() {
        // No server is needed, since nothing is clicked.
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        assertNotNull((EditText) activity.findViewById(R.id.editTextNumber));
        assertNotNull((EditText) activity.findViewById(R.id.editTextPassword));
        assertNotNull((CheckBox) activity.findViewById(R.id.remember_me_checkbox));
        assertNotNull((Button) activity.findViewById(R.id.button));
    }

    @Test
    public void tappingThePrivacyTextAsksToViewThePolicyPageThatTheServerServes() throws Exception {
        LoginActivity login = AppTestSupport.launch();
        TextView privacy = login.findViewById(R.id.textViewPrivacyPolicy);
        // The privacy text is a Spanned holding exactly one URLSpan, and the test follows that
        // span's address.
        URLSpan[] links = ((Spanned) privacy.getText()).getSpans(0, privacy.length(), URLSpan.class);
        assertEquals(1, links.length);
        String address = links[0].getURL();
        assertEquals("http://pharmacy-monitor.example/gizlilik.html", address);

        // The touch lands at the view's centre as a down and an up 50 ms apart, which the text
        // view handles as a tap on the link.
        float x = privacy.getWidth() / 2f;
        float y = privacy.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        privacy.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        privacy.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent view = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(address, view.getDataString());

        // Fetching the address directly checks that the server answers it with status 200 and an
        // HTML content type.
        HttpURLConnection page = (HttpURLConnection) new URL(address).openConnection();
        assertEquals(200, page.getResponseCode());
        assertEquals("text/html", page.getContentType());
    }
}
