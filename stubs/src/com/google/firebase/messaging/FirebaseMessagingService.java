// Stand-in for Firebase Cloud Messaging's service (Google's push service, not rebuilt here): as the
// push service does, the extras of its start intent become the RemoteMessage handed to
// onMessageReceived ("from" the sender, "gcm.notification.body" the notification's body, the rest
// the data payload).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public abstract class FirebaseMessagingService extends Service {
    private static final String NOTIFICATION_BODY = "gcm.notification.body";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent != null && intent.getExtras() != null ? intent.getExtras() : new Bundle();
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            if (!key.equals("from") && !key.equals(NOTIFICATION_BODY)) {
                data.put(key, extras.getString(key));
            }
        }
        RemoteMessage.Notification notification = extras.containsKey(NOTIFICATION_BODY)
                ? new RemoteMessage.Notification(extras.getString(NOTIFICATION_BODY)) : null;
        onMessageReceived(new RemoteMessage(extras.getString("from"), data, notification));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
