// Stand-in for Urban Airship's PushNotificationBuilder: what the app implements to turn a push
// message into a notification.
package com.urbanairship.push;

import android.app.Notification;

import java.util.Map;

public interface PushNotificationBuilder {

    Notification buildNotification(String message, Map<String, String> extras);

    int getNextId(String message, Map<String, String> extras);
}
