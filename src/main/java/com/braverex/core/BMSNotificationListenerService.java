package com.braverex.core;

import android.service.notification.NotificationListenerService;

/**
 * The app's notification listener. AppUtils.isNotificationListenerEnabled looks for the app's
 * package among the enabled listeners; the access guides ask the user to turn it on.
 */
public class BMSNotificationListenerService extends NotificationListenerService {
}
