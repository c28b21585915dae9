/*
 * Draws four overlay windows over the settings screen that cover everything except one list row,
 * showing tooltip text and a close button that appears after a delay. onCreate registers a
 * SystemDialogWatcher receiver whose home and recents callbacks remove any attached views and stop
 * the service, then inflates the four views. onStartCommand reads the activity's extras and
 * positions the windows around row Mutils, whose band runs from Mutils * PrefHeight +
 * ActionbarHeight down one PrefHeight. onDestroy unregisters the receiver.
 */
package com.braverex.support.tooltip.usageaccess;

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
import unnamed.LayoutResources;
import unnamed.Logger;
import unnamed.ResourceIds;
import unnamed.SystemDialogWatcher;

public class UsageAccessActiveService extends Service {
    public View topView;
    public View middleView;
    public View bottomView;
    public ImageView closeButton;
    public WindowManager windowManager;
    public TextView tooltipTextView;
    public View blockView;
    public Context context;
    public SystemDialogWatcher overlayReceiverHelper;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // The listener is set and the receiver created before registration, so a broadcast
        // arriving after onCreate finds both in place.
        overlayReceiverHelper = new SystemDialogWatcher(this);
        overlayReceiverHelper.listener = new SystemDialogWatcher.HomeKeyListener() {
            public void onHomeKeyPressed() {
                // getWindowToken is non-null only while a view is attached, so removeView runs
                // only on views the window manager still holds and never throws for an absent one.
                if (topView.getWindowToken() != null) windowManager.removeView(topView);
                if (middleView.getWindowToken() != null) windowManager.removeView(middleView);
                if (bottomView.getWindowToken() != null) windowManager.removeView(bottomView);
                if (blockView.getWindowToken() != null) windowManager.removeView(blockView);
                Logger.logServiceClosed(context,UsageAccessActiveService.class);
                stopSelf();
            }

            public void onRecentKeyPressed() {
                if (topView.getWindowToken() != null) windowManager.removeView(topView);
                if (middleView.getWindowToken() != null) windowManager.removeView(middleView);
                if (bottomView.getWindowToken() != null) windowManager.removeView(bottomView);
                if (blockView.getWindowToken() != null) windowManager.removeView(blockView);
                Logger.logServiceClosed(context,UsageAccessActiveService.class);
                stopSelf();
            }
        };
        overlayReceiverHelper.receiver = overlayReceiverHelper.new SystemDialogReceiver();

        SystemDialogWatcher.SystemDialogReceiver receiver = overlayReceiverHelper.receiver;
        if (receiver != null) {
            overlayReceiverHelper.context.registerReceiver(receiver, overlayReceiverHelper.filter);
        }

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        topView = View.inflate(context, LayoutResources.service_usage_access_active_top, null);
        middleView = View.inflate(context, LayoutResources.service_usage_access_active_mid, null);
        bottomView = View.inflate(context, LayoutResources.service_usage_access_active_bot, null);
        blockView = View.inflate(context, LayoutResources.service_usage_access_active_block, null);
        closeButton = (ImageView) bottomView.findViewById(ResourceIds.iv_service_usage_access_active_close);
        tooltipTextView = (TextView) bottomView.findViewById(ResourceIds.tv_service_usage_access_active);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Blocks the calling main thread for 500 ms before any extras are read or windows
            // added.
            SystemClock.sleep(500);
            // If the service is restarted with a null intent, this line throws
            // NullPointerException, the outer catch prints it, and no window is added; missing int
            // extras read as 0.
            int actionbarHeight = intent.getExtras().getInt(" ActionbarHeight");
            int mutils = intent.getExtras().getInt("Mutils");
            int prefHeight = intent.getExtras().getInt("PrefHeight");
            int screenHeight = intent.getExtras().getInt("Screen Height");
            int statusbarHeigth = intent.getExtras().getInt("Statusbar Height");
            String text = intent.getStringExtra("Text Tooltip");
            tooltipTextView.setText(text);

            // Area above the highlighted row
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    AppUtils.getOverlayWindowType(),
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Example: Mutils 2, PrefHeight 150, ActionbarHeight 168 give a top height of 468, a
            // middle band at y 468 of height 150, and a bottom band at y 618 whose height, with
            // screen 1920 and status bar 63, is 1920 - (63 + 618) = 1239.
            params.height = mutils * prefHeight + actionbarHeight;
            params.x = 0;
            params.y = 0;
            // A RuntimeException from addView, such as WindowManager.BadTokenException, is
            // rethrown to the outer catch, so none of the later windows are added.
            try {
                windowManager.addView(topView, params);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Highlighted row, lets touches pass through
            params = new WindowManager.LayoutParams(AppUtils.getOverlayWindowType(),
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = prefHeight;
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.x = 0;
            params.y = mutils * prefHeight + actionbarHeight;
            windowManager.addView(middleView, params);

            // Area below the highlighted row
            params = new WindowManager.LayoutParams(AppUtils.getOverlayWindowType(),
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The status bar height is subtracted only here; the top and middle windows' y values
            // start from the window's own origin.
            params.height = screenHeight - (statusbarHeigth + (mutils + 1) * prefHeight + actionbarHeight);
            params.x = 0;
            params.y = (mutils + 1) * prefHeight + actionbarHeight;
            windowManager.addView(bottomView, params);

            // Added last with the same bounds and flags as topView, so it sits above topView over
            // the same area.
            params = new WindowManager.LayoutParams(AppUtils.getOverlayWindowType(),
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);

            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = mutils * prefHeight + actionbarHeight;
            params.x = 0;
            params.y = 0;
            windowManager.addView(blockView, params);


            // All four views are removed here and in the close and key handlers, and each of them
            // stops the service.
            topView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    SystemClock.sleep(200);
                    windowManager.removeView(topView);
                    windowManager.removeView(middleView);
                    windowManager.removeView(bottomView);
                    windowManager.removeView(blockView);
                    Logger.logServiceClosed(context,UsageAccessActiveService.class);
                    return false;
                }
            });

            Handler handler = new Handler();
            // The close button becomes visible 2 s after the windows are added.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeButton.setVisibility(View.VISIBLE);
                }
            }, 2000);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    windowManager.removeView(topView);
                    windowManager.removeView(middleView);
                    windowManager.removeView(bottomView);
                    windowManager.removeView(blockView);
                    Logger.logServiceClosed(context,UsageAccessActiveService.class);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The Service default is used as the restart mode, which can bring the service back with a
        // null intent as traced above.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (windowManager != null)
            windowManager = null;

        SystemDialogWatcher.SystemDialogReceiver receiver = overlayReceiverHelper.receiver;
        if (receiver != null) {
            overlayReceiverHelper.context.unregisterReceiver(receiver);
        }
    }
}
