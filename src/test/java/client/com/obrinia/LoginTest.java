package client.com.obrinia;

import static client.com.obrinia.AppTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import org.robolectric.RuntimeEnvironment;

import com.obrinia.client.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void goodCredentialsOpenTheMainScreenWithTheSessionFilled() throws Exception {
        LoginActivity login = launch();
        ((CheckBox) login.findViewById(R.id.remember_me_checkbox)).setChecked(true);
        typeAndLogIn(login, TEL, PASSWORD);
        follow(login, CustomerActivity.class);

        ObriniaApplication app = (ObriniaApplication) login.getApplication();
        assertArrayEquals(new String[]{"D1001", "D1002", "D1003"}, app.getDevices());
        assertArrayEquals(new String[]{"FR01", "FR03-O", "FR04-DD"}, app.getDevicesType());
        assertTrue(app.getCalibrationExpiry()[0], app.getCalibrationExpiry()[0].endsWith("gün sonra bitiyor."));
        assertTrue(app.getCalibrationExpiry()[2], app.getCalibrationExpiry()[2].endsWith("gün oldu."));
        assertEquals("Merkez Eczanesi", app.getPharmacy());
        assertEquals(TEL, prefs.getString("tel", ""));
        assertEquals(PASSWORD, prefs.getString("pwd", ""));
        JSONObject notifications = new JSONObject(prefs.getString("notifications_json", ""));
        assertEquals(true, notifications.getJSONObject("D1003").getBoolean("dolap2"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() throws Exception {
        LoginActivity login = launch();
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
        assertEquals("", prefs.getString("tel", ""));
    }

    @Test
    public void failedConnectionGivesItsToast() throws Exception {
        LoginActivity login = launch();
        // a proxy on a closed port: the request cannot connect
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        try {
            typeAndLogIn(login, TEL, PASSWORD);
            awaitToast("Bağlantı hatası!");
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
