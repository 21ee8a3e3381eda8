/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (push service that can't be had
 * here): a push is delivered by handing a RemoteMessage to onMessageReceived of the app's service.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
