/*
 * Covers the outcomes of a login: success with remember-me, which fills ObriniaApplication and
 * stores the credentials and the notification settings; unchecking remember-me; an account without
 * devices; an empty field; a wrong password; and a failed connection. It also checks that a second
 * RequestSender reuses the app's one queue and keeps the session.
 */
package client.com.obrinia;

import static client.com.obrinia.AppTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.volley.RequestQueue;

import org.robolectric.RuntimeEnvironment;

import com.obrinia.client.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The default SharedPreferences of the Robolectric application, the same store the activities
     * write to, read and written here directly.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void goodCredentialsOpenTheMainScreenWithTheSessionFilled() throws Exception {
        LoginActivity login = launch();
        ((CheckBox) login.findViewById(R.id.remember_me_checkbox)).setChecked(true);
        typeAndLogIn(login, TEL, PASSWORD);
        follow(login, CustomerActivity.class);
        // sent.get(0) is the login request, the first one queued after launch cleared the list.
        assertTrue(sent.get(0), sent.get(0).startsWith("https://"));

        ObriniaApplication app = (ObriniaApplication) login.getApplication();
        // The session holds the device IDs and types in the same order, index for index, with one
        // calibration text per device.
        assertArrayEquals(new String[]{"D1001", "D1002", "D1003"}, app.getDevices());
        assertArrayEquals(new String[]{"FR01", "FR03-O", "FR04-DD"}, app.getDevicesType());
        assertTrue(app.getCalibrationExpiry()[0], app.getCalibrationExpiry()[0].endsWith("gün sonra bitiyor."));
        assertTrue(app.getCalibrationExpiry()[2], app.getCalibrationExpiry()[2].endsWith("gün oldu."));
        assertEquals("Merkez Eczanesi", app.getPharmacy());
        assertEquals(TEL, prefs.getString("tel", ""));
        assertEquals(PASSWORD, prefs.getString("pwd", ""));
        // notifications_json is a JSON object keyed by device ID, and each device's settings
        // include the boolean dolap2.
        JSONObject notifications = new JSONObject(prefs.getString("notifications_json", ""));
        assertEquals(true, notifications.getJSONObject("D1003").getBoolean("dolap2"));
        // The login screen finishes itself once the main screen starts.
        assertTrue(login.isFinishing());
    }

    @Test
    public void uncheckingRememberMeForgetsTheSavedLogin() throws Exception {
        // commit writes synchronously before launch, so the screen finds the saved login, fills
        // the fields and checks remember-me; the click below types nothing.
        prefs.edit().putString("tel", TEL).putString("pwd", PASSWORD).commit();
        LoginActivity login = launch();
        CheckBox remember = login.findViewById(R.id.remember_me_checkbox);
        assertTrue(remember.isChecked());
        remember.setChecked(false);
        login.findViewById(R.id.button).performClick();
        follow(login, CustomerActivity.class);
        assertFalse(prefs.contains("tel"));
        assertFalse(prefs.contains("pwd"));
    }

    @Test
    public void anAccountWithNoDeviceGetsAnErrorAndStays() throws Exception {
        LoginActivity login = launch();
        typeAndLogIn(login, "5557778899", "bos789");
        awaitToast("Bir hata meydana geldi.");
        assertNull(shadowOf(login).getNextStartedActivity());
        // The progress bar must be hidden again after the error.
        assertEquals(View.GONE, login.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void aSecondSenderSharesTheQueueAndKeepsTheSession() throws Exception {
        CustomerActivity activity = logIn(TEL, PASSWORD);
        RequestQueue queue = LoginActivity.sender.getRequestQueue();
        // A sender built with a null first argument still hands back the same queue, and the
        // profile request sent through it is still answered within the session.
        LoginActivity.sender = new RequestSender(null, activity);
        assertSame(queue, LoginActivity.sender.getRequestQueue());
        nav(activity, R.id.nav_profile);
        EditText pharmacy = inSection(activity, ProfileFragment.class, R.id.pharmacy_edit_text);
        await(() -> "Merkez Eczanesi".equals(pharmacy.getText().toString()));
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() throws Exception {
        LoginActivity login = launch();
        // A password of one space counts as empty and is refused with a toast, and no screen
        // starts.
        typeAndLogIn(login, TEL, " ");
        awaitToast("Bütün alanlar dolu olmalıdır!");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordGivesItsToast() throws Exception {
        LoginActivity login = launch();
        typeAndLogIn(login, TEL, "yanlis");
        awaitToast("Yanlış kullanıcı adı veya şifre!");
        assertNull(shadowOf(login).getNextStartedActivity());
        // A failed login leaves no tel stored.
        assertEquals("", prefs.getString("tel", ""));
    }

    @Test
    public void failedConnectionGivesItsToast() throws Exception {
        LoginActivity login = launch();
        // a proxy on a closed port: the request cannot connect
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        // The proxy properties apply to the whole JVM, so they are cleared in finally, letting
        // later tests connect even if the wait times out.
        try {
            typeAndLogIn(login, TEL, PASSWORD);
            awaitToast("Bağlantı hatası!");
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
