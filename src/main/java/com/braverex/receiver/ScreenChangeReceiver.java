package com.braverex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by AntiSpamApplication for screen on/off and user present. When the screen comes
 * on it runs ScreenOnService (the missing-permission reminder and the weekly backup catch-up).
 */
public class ScreenChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            context.startService(new Intent(context, ScreenOnService.class));
        }
    }
}
