package com.braverex.support.tooltip.accessibility;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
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
 * Two-step guide drawn with four windows. Top and block lie above a highlighted band, mid lies on
 * the band and bot lies below it. Step one frames one list row; touching it re-lays the same four
 * windows around the switch under the action bar.
 */
public class AccessActiveService extends Service {

    public WindowManager windowManager;
    public View topView, midView, botView, blockView;
    public ImageView closeButton;
    public TextView messageText;
    public Context context;

    // sizes received from the Intent
    public int actionBarHeight, categoryHeight, switchHeight, itemHeight;
    public int screenHeight, statusBarHeight;
    public int itemCount;
    public String text;
    //Home button watcher
    public HomeKeyWatcher helper;

    // Re-lays out the overlay around the switch after the first step is touched
    public Handler handler = new Handler(new Handler.Callback() {
        // Runs on the main thread, since the handler is created along with the service.
        @Override
        public boolean handleMessage(Message msg) {
            // This adds another 200 ms block on the main thread after the 200 ms in the touch
            // listener.
            SystemClock.sleep(200);

            // On API 22 and up the band is the switch, directly under the action bar. With action
            // bar 168, switch 147, status bar 72 and screen 1920, mid sits at y 168 and bot sits
            // at y 315 with height 1533.
            if (Build.VERSION.SDK_INT >= 22) {
                //Params for top view
                WindowManager.LayoutParams topViewParams = new WindowManager.LayoutParams(
                        AppUtils.getOverlayWindowType(),
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.TRANSLUCENT
                );
                topViewParams.gravity = Gravity.TOP | Gravity.LEFT;
                topViewParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                topViewParams.height = actionBarHeight;
                topViewParams.x = 0;
                topViewParams.y = 0;

                try {
                    windowManager.addView(topView, topViewParams);
                } catch (RuntimeException runtimeException) {
                    // A failure here propagates out of handleMessage, since no catch wraps this
                    // callback.
                    throw runtimeException;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //Params for mid view
                WindowManager.LayoutParams switchViewParams = new WindowManager.LayoutParams(
                        AppUtils.getOverlayWindowType(),
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.TRANSLUCENT
                );
                switchViewParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                switchViewParams.height = switchHeight;
                switchViewParams.gravity = Gravity.TOP | Gravity.LEFT;
                switchViewParams.x = 0;
                switchViewParams.y = actionBarHeight;

                windowManager.addView(midView, switchViewParams);

                //Params for bot view
                WindowManager.LayoutParams botViewParams = new WindowManager.LayoutParams(
                        AppUtils.getOverlayWindowType(),
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.TRANSLUCENT
                );
                botViewParams.gravity = Gravity.TOP | Gravity.LEFT;
                botViewParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                botViewParams.height = screenHeight
                        - (actionBarHeight + switchHeight + statusBarHeight);
                botViewParams.x = 0;
                botViewParams.y = actionBarHeight + switchHeight;

                windowManager.addView(botView, botViewParams);

                //Params for block View
                WindowManager.LayoutParams blockViewParams = new WindowManager.LayoutParams(
                        AppUtils.getOverlayWindowType(),
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.TRANSLUCENT
                );
                blockViewParams.gravity = Gravity.TOP | Gravity.LEFT;
                blockViewParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                blockViewParams.height = actionBarHeight;
                blockViewParams.x = 0;
                blockViewParams.y = 0;

                windowManager.addView(blockView, blockViewParams);
            } else {
                //Params for top view
                WindowManager.LayoutParams topViewParams = new WindowManager.LayoutParams(
                        AppUtils.getOverlayWindowType(),
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.TRANSLUCENT
                );
                topViewParams.gravity = Gravity.TOP | Gravity.LEFT;
                topViewParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                // Below API 22, top and block are still added at zero height. This lets every
                // removal path remove all four views without throwing.
                topViewParams.height = 0;
                topViewParams.x = 0;
                topViewParams.y = 0;

                try {
                    windowManager.addView(topView, topViewParams);
                } catch (RuntimeException runtimeException) {
                    throw runtimeException;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //Params for mid view
                WindowManager.LayoutParams switchViewParams = new WindowManager.LayoutParams(
                        AppUtils.getOverlayWindowType(),
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.TRANSLUCENT
                );
                switchViewParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                // Below API 22 the band is the action bar itself, and bot fills the rest. With
                // status bar 72 and screen 1920 that is 1920 - (72 + 168) = 1680.
                switchViewParams.height = actionBarHeight;
                switchViewParams.gravity = Gravity.TOP | Gravity.LEFT;
                switchViewParams.x = 0;
                switchViewParams.y = 0;

                windowManager.addView(midView, switchViewParams);

                //Params for bot view
                WindowManager.LayoutParams botViewParams = new WindowManager.LayoutParams(
                        AppUtils.getOverlayWindowType(),
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.TRANSLUCENT
                );
                botViewParams.gravity = Gravity.TOP | Gravity.LEFT;
                botViewParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                botViewParams.height = screenHeight
                        - (statusBarHeight + actionBarHeight);
                botViewParams.x = 0;
                botViewParams.y = actionBarHeight;

                windowManager.addView(botView, botViewParams);

                //Params for block View
                WindowManager.LayoutParams blockViewParams = new WindowManager.LayoutParams(
                        AppUtils.getOverlayWindowType(),
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.TRANSLUCENT
                );
                blockViewParams.gravity = Gravity.TOP | Gravity.LEFT;
                blockViewParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                blockViewParams.height = 0;
                blockViewParams.x = 0;
                blockViewParams.y = 0;

                windowManager.addView(blockView, blockViewParams);
            }

            // In step two, touching the band ends the guide instead of laying it out again, and
            // Logger.resetState stops the service.
            midView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    SystemClock.sleep(200);

                    windowManager.removeView(topView);
                    windowManager.removeView(midView);
                    windowManager.removeView(botView);
                    windowManager.removeView(blockView);
                    Logger.resetState(context, AccessActiveService.class);

                    return false;
                }
            });

            //show close button after a delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeButton.setVisibility(View.VISIBLE);
                }
            }, 2000);

            //Set onClickListener for close button
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    windowManager.removeView(topView);
                    windowManager.removeView(midView);
                    windowManager.removeView(botView);
                    windowManager.removeView(blockView);
                    Logger.resetState(context, AccessActiveService.class);
                }
            });

            // Returning false lets the Handler's own handleMessage run too, which is empty in the
            // base class.
            return false;
        }
    });

    public AccessActiveService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        context = this;

        //start Home button
        helper = new HomeKeyWatcher(this);
        helper.listener = new HomeKeyWatcher.HomeKeyListener() {
            @Override
            public void onHomeKeyPressed() {
                // Home also stops the service. Only windows that were added are removed.
                if (topView.getWindowToken() != null) windowManager.removeView(topView);
                if (midView.getWindowToken() != null) windowManager.removeView(midView);
                if (botView.getWindowToken() != null) windowManager.removeView(botView);
                if (blockView.getWindowToken() != null) windowManager.removeView(blockView);
                Logger.resetState(context, AccessActiveService.class);
                stopSelf();
            }

            @Override
            public void onRecentKeyPressed() {
                if (topView.getWindowToken() != null) windowManager.removeView(topView);
                if (midView.getWindowToken() != null) windowManager.removeView(midView);
                if (botView.getWindowToken() != null) windowManager.removeView(botView);
                if (blockView.getWindowToken() != null) windowManager.removeView(blockView);
                Logger.resetState(context, AccessActiveService.class);
                stopSelf();
            }
        };
        helper.receiver = helper.new SystemDialogReceiver();
        helper.startWatch();
        //end Home button

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // Each view is inflated once and reused in both steps. A view can be attached to only one
        // window at a time, so each step removes all four before the next addView.
        topView = View.inflate(context, LayoutResources.service_access_active_top, null);
        midView = View.inflate(context, LayoutResources.service_access_active_mid, null);
        botView = View.inflate(context, LayoutResources.service_access_active_bot, null);
        blockView = View.inflate(context, LayoutResources.service_access_active_block, null);

        // The close button and the message live in bot, the window below the band.
        closeButton = botView.findViewById(ResourceIds.iv_service_access_active_bot_close);
        messageText = botView.findViewById(ResourceIds.tv_service_access_active_bot);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (windowManager != null) {
            windowManager = null;
        }

        // The windows are not removed here; only Home, close and the band touches remove them.
        helper.stopWatch();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Blocks the main thread for half a second. A null intent, or one with no extras,
            // throws below, and the outer catch leaves nothing drawn.
            SystemClock.sleep(500);

            // Missing int extras read as 0. With itemCount 0 the highlighted row is the first one
            // under the category header.
            itemCount = intent.getExtras().getInt("Mutils");

            // get sizes passed in through the Intent
            actionBarHeight = intent.getExtras().getInt(" ActionbarHeight");
            // Row height is the preference height minus the category header, e.g. 294 - 126 = 168.
            itemHeight = intent.getExtras().getInt("PrefHeight")
                    - intent.getExtras().getInt("Category Height");
            screenHeight = intent.getExtras().getInt("Screen Height");
            statusBarHeight = intent.getExtras().getInt("Statusbar Height");
            categoryHeight = intent.getExtras().getInt("Category Height");
            switchHeight = intent.getExtras().getInt("Switch Height");

            text = intent.getStringExtra("Text Accessibility");

            messageText.setText(text);

            //Params for top view
            WindowManager.LayoutParams topViewParams = new WindowManager.LayoutParams(
                    AppUtils.getOverlayWindowType(),
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT
            );
            topViewParams.gravity = Gravity.TOP | Gravity.LEFT;
            topViewParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Worked layout: action bar 168, category 126, row 168, itemCount 2, screen 1920,
            // status bar 72. That gives top height 630, mid at y 630 with height 168, and bot at y
            // 798 with height 1050. Top, mid and bot always add up to screenHeight -
            // statusBarHeight, here 1848.
            topViewParams.height = actionBarHeight + categoryHeight + itemCount * itemHeight;
            topViewParams.x = 0;
            topViewParams.y = 0;

            try {
                // A runtime failure is rethrown to the outer catch. A second start while the
                // windows are attached therefore stops at this addView, and nothing is re-laid
                // out.
                windowManager.addView(topView, topViewParams);
            } catch (RuntimeException runtimeException) {
                throw runtimeException;
            } catch (Exception e) {
                e.printStackTrace();
            }

            //Params for mid view
            WindowManager.LayoutParams switchViewParams = new WindowManager.LayoutParams(
                    AppUtils.getOverlayWindowType(),
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT
            );
            switchViewParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            switchViewParams.height = itemHeight;
            switchViewParams.gravity = Gravity.TOP | Gravity.LEFT;
            switchViewParams.x = 0;
            switchViewParams.y = actionBarHeight + categoryHeight + itemCount * itemHeight;

            // Mid is not touchable, so taps on the highlighted row reach the list underneath.
            windowManager.addView(midView, switchViewParams);

            //Params for bot view
            WindowManager.LayoutParams botViewParams = new WindowManager.LayoutParams(
                    AppUtils.getOverlayWindowType(),
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT
            );
            botViewParams.gravity = Gravity.TOP | Gravity.LEFT;
            botViewParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            botViewParams.height = screenHeight
                    - (actionBarHeight + categoryHeight + itemHeight * (itemCount + 1) + statusBarHeight);
            botViewParams.x = 0;
            botViewParams.y = actionBarHeight + categoryHeight + itemHeight * (itemCount + 1);

            windowManager.addView(botView, botViewParams);

            //Params for block View
            WindowManager.LayoutParams blockViewParams = new WindowManager.LayoutParams(
                    AppUtils.getOverlayWindowType(),
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT
            );
            blockViewParams.gravity = Gravity.TOP | Gravity.LEFT;
            blockViewParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Block covers the same area as top and is added last, so it sits above the other
            // overlays there.
            blockViewParams.height = actionBarHeight + categoryHeight + itemHeight * itemCount;
            blockViewParams.x = 0;
            blockViewParams.y = 0;

            windowManager.addView(blockView, blockViewParams);

            midView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    SystemClock.sleep(200);

                    windowManager.removeView(topView);
                    windowManager.removeView(midView);
                    windowManager.removeView(botView);
                    windowManager.removeView(blockView);
                    // All four views are removed before the handler adds them again. The message's
                    // what value is not read; handleMessage uses the stored fields.
                    handler.sendEmptyMessage(switchHeight);

                    return false;
                }
            });

            //show close button after a delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeButton.setVisibility(View.VISIBLE);
                }
            }, 2000);

            //Set onClickListener for close button
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    windowManager.removeView(topView);
                    windowManager.removeView(midView);
                    windowManager.removeView(botView);
                    windowManager.removeView(blockView);
                    // Close removes everything but leaves the service running.
                    Logger.resetState(context, AccessActiveService.class);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The base implementation normally returns START_STICKY, so a restart may deliver a null
        // intent.
        return super.onStartCommand(intent, flags, startId);
    }

}
