package com.braverex.support.tooltip.notifylistener;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.AppUtils;
import unnamed.HomeKeyWatcher;
import unnamed.LayoutResources;
import unnamed.Logger;
import unnamed.ResourceIds;

/**
 * Builds the tooltip from four overlay windows. The top window covers the action bar and the rows
 * above the target row. The mid window sits over the target row. The bottom window holds the text
 * and close button below it. The block window covers the same area as the top window.
 */
public class NotifyActiveService extends Service {
    public View topView;
    public View midView;
    public View botView;
    public View blockView;
    public WindowManager windowManager;
    public Context serviceContext;
    public HomeKeyWatcher receiverHelper;
    public ImageView closeButton;
    public TextView bottomText;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        serviceContext = this;

        // Remove the tooltip when pressing HOME button
        receiverHelper = new HomeKeyWatcher(this);
        receiverHelper.listener = new HomeKeyWatcher.HomeKeyListener() {
            @Override
            public void onHomeKeyPressed() {
                if (topView.getWindowToken() != null) windowManager.removeView(topView);
                if (midView.getWindowToken() != null) windowManager.removeView(midView);
                if (botView.getWindowToken() != null) windowManager.removeView(botView);
                if (blockView.getWindowToken() != null) windowManager.removeView(blockView);

                Logger.logServiceStopped(serviceContext, NotifyActiveService.class);
                stopSelf();
            }

            @Override
            public void onRecentKeyPressed() {
                if (topView.getWindowToken() != null) windowManager.removeView(topView);
                if (midView.getWindowToken() != null) windowManager.removeView(midView);
                if (botView.getWindowToken() != null) windowManager.removeView(botView);
                if (blockView.getWindowToken() != null) windowManager.removeView(blockView);

                Logger.logServiceStopped(serviceContext, NotifyActiveService.class);
                stopSelf();
            }
        };
        // The receiver is registered on the watcher's context with its filter. onDestroy
        // unregisters it under the same null check.
        receiverHelper.receiver = receiverHelper.new SystemDialogReceiver();
        if (receiverHelper.receiver != null) {
            receiverHelper.context.registerReceiver(receiverHelper.receiver, receiverHelper.filter);
        }

        // Initialize window manager
        // And the views which make up the tooltip
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        topView = View.inflate(serviceContext, LayoutResources.service_notify_active_top, null);
        midView = View.inflate(serviceContext, LayoutResources.service_notify_active_mid, null);
        botView = View.inflate(serviceContext, LayoutResources.service_notify_active_bot, null);
        blockView = View.inflate(serviceContext, LayoutResources.service_notify_active_block, null);
        closeButton = (ImageView) botView.findViewById(ResourceIds.iv_service_notify_active_close);
        bottomText = (TextView) botView.findViewById(ResourceIds.tv_service_notify_active_bot);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (windowManager != null)
            windowManager = null;
        if (receiverHelper.receiver != null) {
            receiverHelper.context.unregisterReceiver(receiverHelper.receiver);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            SystemClock.sleep(200);
            // Get information which is send from NotifyActiveActivity
            final int actionBarHeight = intent.getExtras().getInt(" ActionbarHeight");
            final int spamBlockerIndex = intent.getExtras().getInt("Mutils");

            final int prefHeight = intent.getExtras().getInt("PrefHeight");
            final int screenHeight = intent.getExtras().getInt("Screen Height");
            final int statusBarHeight = intent.getExtras().getInt("Statusbar Height");
            String tooltipText = intent.getStringExtra("Text Tooltip");
            bottomText.setText(tooltipText);

            // Create top view
            final WindowManager.LayoutParams tParams = new WindowManager.LayoutParams(
                    AppUtils.getOverlayWindowType(),
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT);
            tParams.gravity = Gravity.TOP | Gravity.LEFT;
            tParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Example: prefHeight 100, spamBlockerIndex 3, actionBarHeight 150 gives 100 * 3 + 150
            // = 450 px.
            tParams.height = prefHeight * spamBlockerIndex + actionBarHeight;
            tParams.x = 0;
            tParams.y = 0;
            try {
                windowManager.addView(topView, tParams);
            } catch (RuntimeException e) {
                // Runtime failures from addView, such as a missing overlay permission, leave the
                // outer try here, so none of the other windows are added.
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Create second layer (mid view)
            WindowManager.LayoutParams mParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mParams.height = prefHeight;
            mParams.gravity = Gravity.TOP | Gravity.LEFT;
            mParams.x = 0;
            // With the numbers above, y = 450, directly under the top window.
            mParams.y = (prefHeight * spamBlockerIndex) + actionBarHeight;

            // Add second layer (mid view) to window manager
            windowManager.addView(midView, mParams);

            // Create bottom view which shows the tooltip text
            final WindowManager.LayoutParams bParams = new WindowManager.LayoutParams(
                    AppUtils.getOverlayWindowType(),
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT);
            bParams.gravity = Gravity.TOP | Gravity.LEFT;
            bParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // With screenHeight 2000 and statusBarHeight 60: 2000 - (60 + 100 * 4 + 150) = 1390
            // px. This fills the screen from the row's bottom edge down.
            bParams.height = screenHeight - (statusBarHeight + (
                    prefHeight * (spamBlockerIndex + 1)) + actionBarHeight);
            bParams.x = 0;
            // With the numbers above, y = 550, the bottom edge of the target row.
            bParams.y = (prefHeight * (spamBlockerIndex + 1)) + actionBarHeight;

            // Add bottom view to window manager
            windowManager.addView(botView, bParams);

            // Create block view over the top area
            WindowManager.LayoutParams blockParams = new WindowManager.LayoutParams(
                    AppUtils.getOverlayWindowType(),
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT);
            blockParams.gravity = Gravity.TOP | Gravity.LEFT;
            blockParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Same rectangle as the top window.
            blockParams.height = prefHeight * spamBlockerIndex + actionBarHeight;
            blockParams.x = 0;
            blockParams.y = 0;
            windowManager.addView(blockView, blockParams);

            // Any touch on the top window, including outside touches reported through
            // FLAG_WATCH_OUTSIDE_TOUCH, removes all four windows. Unlike the key listeners, this
            // handler does not call stopSelf.
            topView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    SystemClock.sleep(200);
                    windowManager.removeView(topView);
                    windowManager.removeView(midView);
                    windowManager.removeView(botView);
                    windowManager.removeView(blockView);

                    Logger.logServiceStopped(serviceContext, NotifyActiveService.class);
                    return false;
                }
            });

            // Show the close button after a delay and set its click listener
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeButton.setVisibility(View.VISIBLE);
                }
            }, 2000);
            // Removes the windows and logs, but does not call stopSelf.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    windowManager.removeView(topView);
                    windowManager.removeView(midView);
                    windowManager.removeView(botView);
                    windowManager.removeView(blockView);

                    Logger.logServiceStopped(serviceContext, NotifyActiveService.class);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
