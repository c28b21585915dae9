package com.braverex.support.tooltip.accessibility;

import android.animation.Animator;
import android.animation.ValueAnimator;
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
 * Shows a guide over the screen: a pass-through layer with a moving hand and a message, plus a
 * strip along the bottom that takes touches and holds the close button. The windows are removed by
 * Home, by the close button or by an outside touch.
 */
public class AccessActiveScrollService extends Service {

    public WindowManager windowManager;
    public View scrollView, blockView;
    public ImageView handImage, closeButton;
    public TextView messageText;
    //Home button watcher
    public HomeKeyWatcher helper;
    public Context context;

    @Override
    public void onCreate() {
        super.onCreate();

        context = this;

        //start Home button
        helper = new HomeKeyWatcher(this);
        helper.listener = new HomeKeyWatcher.HomeKeyListener() {
            @Override
            public void onHomeKeyPressed() {
                // Home presses also stop the service. Only windows that were added are removed.
                if (blockView.getWindowToken() != null) windowManager.removeView(blockView);
                if (scrollView.getWindowToken() != null) windowManager.removeView(scrollView);
                Logger.resetState(context, AccessActiveScrollService.class);
                stopSelf();
            }

            @Override
            public void onRecentKeyPressed() {
                if (blockView.getWindowToken() != null) windowManager.removeView(blockView);
                if (scrollView.getWindowToken() != null) windowManager.removeView(scrollView);
                Logger.resetState(context, AccessActiveScrollService.class);
                stopSelf();
            }
        };
        helper.receiver = helper.new SystemDialogReceiver();
        helper.startWatch();
        //end Home button

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        //Init View
        scrollView = View.inflate(context, LayoutResources.service_access_active_scroll, null);
        blockView = View.inflate(context, LayoutResources.service_access_active_scroll_block, null);

        handImage = scrollView.findViewById(ResourceIds.iv_service_access_active_scroll_hand);
        closeButton = blockView.findViewById(ResourceIds.iv_service_access_active_scroll_close);
        messageText = scrollView.findViewById(ResourceIds.tv_service_access_active_scroll_view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (windowManager != null) {
            windowManager = null;
        }

        // The overlay windows are not removed here.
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
            // Blocks the main thread for half a second before anything is drawn.
            SystemClock.sleep(500);

            //Calculate all distance accessibility need to render
            int buttonHeight = Math.round(AppUtils.dpToPx(context, 60));
            //Get sizes passed in through the Intent
            int screenHeight, statusBarHeight;

            // Missing keys read as 0. An intent with no extras, or a null intent, throws here, and
            // the catch below leaves nothing on screen.
            screenHeight = intent.getExtras().getInt("Screen Height");
            statusBarHeight = intent.getExtras().getInt("Statusbar Height");

            String message = intent.getStringExtra("Samsung Accessibility");
            messageText.setText(message);

            //Params for ScrollView
            WindowManager.LayoutParams scrollViewParams = new WindowManager.LayoutParams(
                    AppUtils.getOverlayWindowType(),
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT
            );
            scrollViewParams.gravity = Gravity.TOP | Gravity.LEFT;
            scrollViewParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // This stops short of the full screen by the status bar height. For example, 1920 - 72
            // = 1848 px.
            scrollViewParams.height = screenHeight - statusBarHeight;
            scrollViewParams.x = 0;
            scrollViewParams.y = 0;

            // Not touchable, so gestures reach the screen underneath; this window only draws.
            windowManager.addView(scrollView, scrollViewParams);

            //Params for Block View
            WindowManager.LayoutParams blockViewParams = new WindowManager.LayoutParams(
                    AppUtils.getOverlayWindowType(),
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT
            );
            blockViewParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            blockViewParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            blockViewParams.height = buttonHeight;
            blockViewParams.x = 0;
            blockViewParams.y = 0;

            // Touchable and added after scrollView, so this 60 dp strip takes touches at the
            // bottom and sits above the scroll layer.
            windowManager.addView(blockView, blockViewParams);

            //show close button after the animation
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
                    // removeView throws if the view is no longer attached, so each dismissal path
                    // assumes no other has run yet. Logger.resetState then stops the service.
                    windowManager.removeView(blockView);
                    windowManager.removeView(scrollView);
                    Logger.resetState(context, AccessActiveScrollService.class);
                }
            });

            //animation for hand
            final ValueAnimator animator = ValueAnimator.ofFloat(0, AppUtils.dpToPx(context, 150));
            animator.setDuration(2000);
            final float startY = AppUtils.dpToPx(context, 310);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The hand's Y runs from 310 dp down to 160 dp, so it moves up the screen. At
                    // 2x density that is 620 px to 320 px in each 2000 ms pass.
                    handImage.setY(startY - (float) animation.getAnimatedValue());
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    animator.setStartDelay(500);
                }
            });
            // 100 repeats means 101 passes, about 202 s of motion after the first 500 ms delay.
            animator.setRepeatCount(100);
            animator.setStartDelay(500);
            animator.start();

            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only touches reported as outside this window dismiss the guide. Returning
                    // false leaves every event unconsumed.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        SystemClock.sleep(500);
                        windowManager.removeView(blockView);
                        windowManager.removeView(scrollView);
                        Logger.resetState(context, AccessActiveScrollService.class);
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The base implementation normally returns START_STICKY, so the system may restart this
        // service with a null intent.
        return super.onStartCommand(intent, flags, startId);
    }
}
