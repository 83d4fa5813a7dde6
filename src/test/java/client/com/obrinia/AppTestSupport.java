package client.com.obrinia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.obrinia.client.R;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.AppServer;

/** Drives the app as its user does, against the server stand-in that it starts once. */
final class AppTestSupport {
    static final String TEL = "5551112233";
    static final String PASSWORD = "eczane123";
    static final String AD_TEL = "5554445566";
    static final String AD_PASSWORD = "deniz456";

    private AppTestSupport() {
    }

    /** Runs the main looper until the condition holds; the server answers on other threads. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static LoginActivity launch() throws Exception {
        AppServer.ensureStarted();
        // what the phone does at the app's start: Picasso's provider hands Picasso its context
        Robolectric.setupContentProvider(PicassoProvider.class);
        return Robolectric.setupActivity(LoginActivity.class);
    }

    static void typeAndLogIn(LoginActivity login, String tel, String password) {
        ((EditText) login.findViewById(R.id.editTextNumber)).setText(tel);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.button).performClick();
    }

    /** The activity that the given one started last, created and shown. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertTrue(started[0].getComponent().getClassName(),
                started[0].getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Logs in from the launcher and opens the main screen it leads to. */
    static CustomerActivity logIn(String tel, String password) throws Exception {
        LoginActivity login = launch();
        typeAndLogIn(login, tel, password);
        return follow(login, CustomerActivity.class);
    }
}
