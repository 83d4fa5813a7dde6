/*
 * Checks that the messaging service posts a notification only when the per-device JSON kept in
 * default shared preferences allows it, and holds it back at night when a device's night flag is
 * off. Each case writes that JSON and shifts the default time zone so the local hour is the one
 * wanted. It then feeds the service a message intent through Robolectric and counts what the
 * shadow notification manager holds.
 */
package client.com.obrinia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Read when JUnit builds the test instance, before any test shifts the zone, so the After
     * method can put back the zone the test began with.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // Without this, a shifted zone would stay the default for later tests in the same JVM.
        TimeZone.setDefault(zone);
    }

    /** Sets the clock's zone so that the local hour is the given one. */
    private static void localHour(int hour) {
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset is the wanted hour minus the UTC hour, folded into -12..11. At 20 UTC wanting
        // 12, floorMod(4, 24) - 12 gives -8, so the zone is GMT-08:00 and the local hour is 12.
        int offset = Math.floorMod(hour - utc + 12, 24) - 12;
        // %+03d always writes a sign and two digits, such as -08 or +05.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    private static void settings(String json) {
        // commit writes at once, so the value is stored before the service reads the key.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("notifications_json", json).commit();
    }

    /** Delivers a message the way the push service does, and returns the notifications posted. */
    private static List<Notification> deliver(String device, String type) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "obrinia").putExtra("device_id", device).putExtra("notification_type", type)
                .putExtra("notification_title", "D1001 Dolap").putExtra("notification_body", "Dolap 9.1 °C");
        // startCommand hands the intent to the service's start path with no flags and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow keeps every notification posted in this test, not only this delivery's, so
        // the counts below add up across calls.
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void anAllowedMessagePostsItsTitleAndBody() {
        localHour(12);
        settings("{\"D1001\":{\"notifications_on\":true,\"notifications_at_night\":false,\"dolap\":true}}");
        List<Notification> posted = deliver("D1001", "dolap");
        assertEquals(1, posted.size());
        assertEquals("D1001 Dolap", shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals("Dolap 9.1 °C", shadowOf(posted.get(0)).getContentText().toString());
    }

    @Test
    public void theFilterHoldsBackWhatTheSettingsTurnOff() {
        localHour(12);
        settings("{\"D1001\":{\"notifications_on\":false,\"notifications_at_night\":true,\"dolap\":true},"
                + "\"D1002\":{\"notifications_on\":true,\"notifications_at_night\":true,\"ortam\":false,\"nem\":true}}");
        assertEquals(0, deliver("D1001", "dolap").size()); // notifications off
        assertEquals(0, deliver("D1002", "ortam").size()); // that type off
        assertEquals(0, deliver("D9999", "dolap").size()); // a device without settings
        assertEquals(1, deliver("D1002", "nem").size());

        settings("{\"D1001\":{\"notifications_on\":true,\"notifications_at_night\":false,\"dolap\":true}}");
        // The hours 23 and 3 count as night for this rule and 8 does not, so only the last
        // delivery raises the total to 2.
        localHour(23);
        // the count of all posted so far: none added at night when not allowed at night
        assertEquals(1, deliver("D1001", "dolap").size());
        localHour(3);
        assertEquals(1, deliver("D1001", "dolap").size());
        localHour(8);
        assertEquals(2, deliver("D1001", "dolap").size());
    }
}
