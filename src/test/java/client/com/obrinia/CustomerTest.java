/*
 * Covers the main screen after login: the drawer header, choosing a device in the drawer's
 * spinner, the calibration screen for an expired device, and logging out. The tests pick devices
 * by position, matching the order the login returns them in: position 1 is the FR03-O device and
 * position 2 the one whose calibration has expired.
 */
package client.com.obrinia;

import static client.com.obrinia.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinia.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class CustomerTest {
    @Test
    public void drawerHeaderShowsTheCustomerAndADeviceChoiceReloadsTheSection() throws Exception {
        CustomerActivity activity = logIn(TEL, PASSWORD);
        // textViewKalib shows the selected device's calibration text, the same strings that
        // ObriniaApplication.getCalibrationExpiry holds by device index.
        TextView kalib = activity.findViewById(R.id.textViewKalib);
        assertEquals("Merkez Eczanesi", ((TextView) activity.findViewById(R.id.pharmacyTextView)).getText().toString());
        assertEquals("Ayşe Yılmaz", ((TextView) activity.findViewById(R.id.pharmacistTextView)).getText().toString());
        assertTrue(kalib.getText().toString().endsWith("gün sonra bitiyor."));
        // Waiting for a drawable twice as wide as it is tall tells the server's photo apart from
        // the default one, so the wait does not end on the default photo.
        ImageView photo = activity.findViewById(R.id.profile_photo_nav);
        // the server's photo is wide, the default one square
        await(() -> photo.getDrawable() != null
                && photo.getDrawable().getIntrinsicWidth() == 2 * photo.getDrawable().getIntrinsicHeight());

        // chooseDevice waits until the application records the new index and the requests that the
        // choice triggers have finished.
        chooseDevice(activity, 1);
        ObriniaApplication app = (ObriniaApplication) activity.getApplication();
        assertEquals("D1002", app.getSelectedDeviceId());
        assertEquals("FR03-O", app.getSelectedDeviceType());
        // the daily section is reloaded for the FR03-O device: its headers and its rows
        await(() -> loadedTable(activity, DailyFragment.class).getHeaderAdapter().getHeaders().length == 4);
        assertEquals("Nem", loadedTable(activity, DailyFragment.class).getHeaderAdapter().getHeaders()[3]);
        // After the switch, the header's text follows the selected device, index 1.
        assertEquals(app.getCalibrationExpiry()[1], kalib.getText().toString());
    }

    @Test
    public void expiredCalibrationShowsCalibrationFragmentInPlaceOfDailyAndData() throws Exception {
        CustomerActivity activity = logIn(TEL, PASSWORD);
        // Device 2's calibration has expired, so its text ends in the past form and
        // CalibrationFragment replaces the section; choosing data or daily from the drawer still
        // lands on it.
        chooseDevice(activity, 2);
        assertTrue(((TextView) activity.findViewById(R.id.textViewKalib)).getText().toString().endsWith("oldu."));
        await(() -> section(activity) instanceof CalibrationFragment);
        nav(activity, R.id.nav_data);
        await(() -> section(activity) instanceof CalibrationFragment);
        nav(activity, R.id.nav_daily);
        await(() -> section(activity) instanceof CalibrationFragment);
    }

    @Test
    public void logOutClearsNotificationsEndsTheSessionAndReturnsToLogin() throws Exception {
        CustomerActivity activity = logIn(TEL, PASSWORD);
        // Logging out removes the stored notification settings, starts LoginActivity and finishes
        // the main screen.
        nav(activity, R.id.nav_logout);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("notifications_json"));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // the session cookie the app holds no longer opens the server
        String[] answer = new String[1];
        // The answer is polled because the logout request may still be on its way; session_error
        // is what the server replies once the session is gone.
        await(() -> "session_error".equals(answer[0] = post("musteri_kisisel=")));
    }

    /**
     * Sends a form-encoded body to the app's PHP page with a plain HttpURLConnection and returns
     * the reply as UTF-8 text; an I/O failure fails the test rather than being retried by await.
     */
    private static String post(String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(LoginActivity.PHP_PAGE).openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
