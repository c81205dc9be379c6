package com.torvelor.saadenterprise.Firebase;

import android.app.NotificationManager;
import android.content.Context;

public class FirebaseNottUtils {

    // Clears the notification area, so notices already seen in the app do not stay there.
    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
