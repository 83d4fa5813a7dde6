/*
 * Receives Firebase Cloud Messaging data messages and shows a notification only when the
 * per-device switches that LoginActivity stores under notifications_json allow it.
 * onMessageReceived parses the stored JSON and looks up the message's device_id. It then requires
 * notifications_on, then either a daytime hour from isNight or notifications_at_night, then the
 * switch named by notification_type. sendNotification builds a notification that opens
 * LoginActivity when tapped, and the static counter gives each one a new id within the process.
 */
package client.com.obrinia;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.obrinia.client.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Incremented for each notification so new ones add to the shade instead of replacing earlier
     * ones; it restarts at 0 with the process.
     */
    private static int id = 0;
    private SharedPreferences sharedPref;

    /**
     * Night window used by isNight: from 23:00 through the 7 o'clock hour.
     */
    private static final int FROM_HOUR = 23;
    private static final int TO_HOUR = 7;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // read current preferences
            this.sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String value = sharedPref.getString("notifications_json", "");

            try {
                // Before LoginActivity has written defaults, the value is empty, so this throws
                // and the catch below drops the message.
                JSONObject json = new JSONObject(value);
                Map<String, Object> notificationsVisibilityMap = JsonHelper.jsonToMap(json);

                String deviceId = remoteMessage.getData().get("device_id");
                String notificationType = remoteMessage.getData().get("notification_type");

                // A device id with no stored entry gives null, and nothing is shown.
                Map<String, Boolean> deviceNotifications = (Map<String, Boolean>) notificationsVisibilityMap.get(deviceId);
                if (deviceNotifications != null) {
                    if (Boolean.TRUE.equals(deviceNotifications.get("notifications_on"))) {
                        // && binds tighter than ||, so daytime always passes; during the night
                        // window notifications_at_night must also be true.
                        if (Boolean.TRUE.equals(deviceNotifications.get("notifications_at_night")) && isNight() || !isNight()) {
                            // For example, a message typed "nem" for an FR03-O device passes with
                            // the defaults, while "dolap" finds no key for that device and is
                            // dropped.
                            if (Boolean.TRUE.equals(deviceNotifications.get(notificationType))) {
                                sendNotification(remoteMessage.getData().get("notification_title"),
                                        remoteMessage.getData().get("notification_body"), true);
                            }
                        }
                    }
                }
            } catch (Throwable t) {
                // Any failure during lookup, including a bad cast, only logs the stored text; the
                // message is not shown.
                Log.e("My App", "Could not parse malformed JSON: \"" + value + "\"");
            }

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // A notification payload is only logged here and gets no notification from this
            // method.
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }


    /**
     * Called when the FCM registration token is updated.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        sendRegistrationToServer(token);
    }

    /**
     * Placeholder for sending the token to the app server; currently does nothing.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageTitle FCM message title received.
     * @param messageBody  FCM message body received.
     * @param light        whether the notification vibrates.
     */
    private void sendNotification(String messageTitle, String messageBody, boolean light) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Tapping opens LoginActivity, and CLEAR_TOP removes activities above an existing
        // instance. FLAG_IMMUTABLE is required from API 31.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.app_logo)
                        .setContentTitle(messageTitle)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        // blue
        notificationBuilder.setLights(Color.BLUE, 300, 100);
        // vibration
        if (light)
            notificationBuilder.setVibrate(new long[]{300, 300, 300, 300});

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // If a channel with this id already exists, its name may be updated, but its
            // importance stays as it was first set.
            NotificationChannel channel = NotificationChannelHelper.create(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // Post-increment: the first notification gets id 0, the next gets 1, and so on.
        notificationManager.notify(id++ /* ID of notification */,
                notificationBuilder.build());
    }

    public boolean isNight() {
        try {
            Calendar start_calendar = Calendar.getInstance();
            SimpleDateFormat hour = new SimpleDateFormat("HH");
            int ihour = Integer.parseInt(hour.format(start_calendar.getTime()));
            // Hours 8 to 22 count as day; hour 7 fails ihour > 7, so it counts as night, like hour
            // 23.
            if (ihour < FROM_HOUR && ihour > TO_HOUR)
                return false;
            else
                return true;
        } catch (Exception e) {
            // If the hour can't be read, it counts as daytime, so the time check passes.
            return false;
        }
    }

}
