/*
 * Drives the customer screen against the server after a real login, through the shared test
 * helpers, to check two settings screens. Device settings load from the server into a form whose
 * fields show or hide by the chosen device's type, and a save must come back when the form is
 * reloaded. A lost session must end in an error with no save button. Notification switches read
 * and write only the chosen device's entry in the notifications_json preference, and must still
 * save when no entry is stored.
 */
package client.com.obrinia;

import static client.com.obrinia.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import com.obrinia.client.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.CookieHandler;
import java.net.CookieManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Returns the section's root view only once the save button has turned visible, which marks
     * that the settings arrived; a failed load leaves it gone, as the lost-session test shows.
     */
    private static View openDeviceSettings(CustomerActivity activity) {
        nav(activity, R.id.nav_device_settings);
        View save = inSection(activity, DeviceSettingsFragment.class, R.id.settingsSaveButton);
        await(() -> save.getVisibility() == View.VISIBLE);
        return section(activity).getView();
    }

    @Test
    public void deviceSettingsLoadShowTheTypesFieldsAndSaveToTheServer() throws Exception {
        CustomerActivity activity = logIn(TEL, PASSWORD);
        View form = openDeviceSettings(activity);
        EditText ortamMin = form.findViewById(R.id.ortam_min);
        // These are the values the server holds for the first device; the spinner's position 1 is
        // its second entry.
        assertEquals("15", ortamMin.getText().toString());
        assertEquals(1, ((Spinner) form.findViewById(R.id.otme_suresi)).getSelectedItemPosition());
        assertTrue(((Switch) form.findViewById(R.id.buzzer)).isChecked());
        // The first device's type shows humidity limits but no second cabinet.
        assertEquals(View.GONE, form.findViewById(R.id.dolap_min2).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.nem_max).getVisibility());

        ortamMin.setText("16");
        form.findViewById(R.id.settingsSaveButton).performClick();
        // Awaiting the toast holds the test until the server has answered the save.
        awaitToast("Başarıyla güncellendi");
        // opened again, the form shows what the server stored
        nav(activity, R.id.nav_daily);
        assertEquals("16", ((EditText) openDeviceSettings(activity).findViewById(R.id.ortam_min)).getText().toString());
    }

    @Test
    public void aTwoCabinetDeviceSavesItsSecondCabinetUnderTheKeysTheServerTakes() throws Exception {
        CustomerActivity activity = logIn(TEL, PASSWORD);
        openDeviceSettings(activity);
        chooseDevice(activity, 2);
        View form = openDeviceSettings(activity);
        // Device index 2 is a two-cabinet type: the ambient fields hide, and the second cabinet's
        // maximum shows the server's 8.
        assertEquals(View.GONE, form.findViewById(R.id.ortam_min).getVisibility());
        assertEquals("8", ((EditText) form.findViewById(R.id.dolap_max2)).getText().toString());
        ((EditText) form.findViewById(R.id.dolap_max2)).setText("7");
        form.findViewById(R.id.settingsSaveButton).performClick();
        awaitToast("Başarıyla güncellendi");
        // Switching to the first device and back makes the reopened form read the device's
        // settings again, rather than keep the typed 7.
        chooseDevice(activity, 0);
        chooseDevice(activity, 2);
        assertEquals("7", ((EditText) openDeviceSettings(activity).findViewById(R.id.dolap_max2)).getText().toString());
    }

    @Test
    public void aSaveAnsweredAfterTheScreenIsLeftReachesNoScreen() throws Exception {
        CustomerActivity activity = logIn(TEL, PASSWORD);
        chooseDevice(activity, 2); // calibration expired: the daily entry shows its notice
        // The save is clicked but not awaited, so its answer comes after the daily section has
        // replaced the settings. The check passes only if that late answer leaves the calibration
        // notice in place.
        openDeviceSettings(activity).findViewById(R.id.settingsSaveButton).performClick();
        nav(activity, R.id.nav_daily);
        assertTrue(section(activity) instanceof CalibrationFragment);
    }

    @Test
    public void aFailedLoadShowsTheErrorAndNoSaveButton() throws Exception {
        CustomerActivity activity = logIn(TEL, PASSWORD);
        // A fresh CookieManager holds no cookies, so the load request goes out without the login's
        // session.
        CookieHandler.setDefault(new CookieManager()); // the session is lost
        nav(activity, R.id.nav_device_settings);
        View save = inSection(activity, DeviceSettingsFragment.class, R.id.settingsSaveButton);
        awaitToast("Bir hata meydana geldi.");
        assertEquals(View.GONE, save.getVisibility());
    }

    @Test
    public void notificationSwitchesShowAndSaveTheDevicesEntryOnly() throws Exception {
        CustomerActivity activity = logIn(TEL, PASSWORD);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // After login, the stored JSON must already hold D1001 and D1002 entries; getJSONObject
        // throws otherwise.
        JSONObject stored = new JSONObject(prefs.getString("notifications_json", ""));
        stored.getJSONObject("D1001").put("nem", false);
        prefs.edit().putString("notifications_json", stored.toString()).commit();

        nav(activity, R.id.nav_notifications);
        Switch dolap = inSection(activity, NotificationSettingsFragment.class, R.id.dolap_check);
        View form = section(activity).getView();
        assertTrue(dolap.isChecked());
        assertFalse(((Switch) form.findViewById(R.id.nem_check)).isChecked());
        // This device has no second cabinet, so its second switch is hidden.
        assertEquals(View.GONE, form.findViewById(R.id.dolap_check2).getVisibility());

        dolap.setChecked(false);
        ((Switch) form.findViewById(R.id.switch_notifications_at_night)).setChecked(false);
        form.findViewById(R.id.notifications_save_button).performClick();
        JSONObject saved = new JSONObject(prefs.getString("notifications_json", ""));
        assertFalse(saved.getJSONObject("D1001").getBoolean("dolap"));
        assertFalse(saved.getJSONObject("D1001").getBoolean("notifications_at_night"));
        assertTrue(saved.getJSONObject("D1001").getBoolean("ortam"));
        // The other device's entry must come back exactly as it was, just as D1001's untouched
        // ortam flag stays true.
        assertEquals(stored.getJSONObject("D1002").toString(), saved.getJSONObject("D1002").toString());
    }

    @Test
    public void notificationSettingsSaveWhenNoneAreStoredYet() throws Exception {
        CustomerActivity activity = logIn(TEL, PASSWORD);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // With the key gone, the screen cannot read settings and says so; the save must still
        // create a D1001 entry from the switches.
        prefs.edit().remove("notifications_json").commit();
        nav(activity, R.id.nav_notifications);
        Switch dolap = inSection(activity, NotificationSettingsFragment.class, R.id.dolap_check);
        awaitToast("Ayarlar okunamadı.");
        dolap.setChecked(true);
        section(activity).getView().findViewById(R.id.notifications_save_button).performClick();
        awaitToast("Ayarlar kaydedildi.");
        assertTrue(new JSONObject(prefs.getString("notifications_json", "")).getJSONObject("D1001").getBoolean("dolap"));
    }
}
