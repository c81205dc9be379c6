/*
 * Stand-in for Firebase Cloud Messaging's service base class, which cannot run here (no Firebase
 * project, no Google Play services). The host's part, handing the service a message or a new
 * token, is done by whoever runs the app here: a run or a test calls onMessageReceived/onNewToken.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
