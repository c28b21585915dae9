package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.provider.CallLog;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.braverex.antispam.call.SelectSpamTypeActivity;
import com.braverex.receiver.CallReceiver;

/**
 * Caller classification after a call: an overlay window (view_call_spam) names the caller and
 * offers to classify it (view_call_spam_select_type): spam goes to the black list and on to
 * SelectSpamTypeActivity, "not spam" makes the number trusted. CallReceiver removes the overlay
 * when the phone goes idle.
 */
public class FeatureUtils {
    public static View overlayView;

    /**
     * Called for a new call-log row: only a call that was not answered, from a number that is no
     * contact, on no list and not trusted, gets the overlay.
     */
    public static void handleNewCall(Context context, String number, int type, long duration) {
        if (TextUtils.isEmpty(number) || type == CallLog.Calls.OUTGOING_TYPE || duration > 0) {
            return;
        }
        if (!PermissionUtils.canDrawOverlays(context)) {
            return;
        }
        AntiSpamDatabase database = AntiSpamDatabase.getInstance(context);
        database.ensureDatabase();
        // long numbers are normalized for the contact check, as CallReceiver does
        String checkedNumber = number.length() > 8 ? AppUtils.normalizePhoneNumber(context, number) : number;
        if (database.isInBlackList(number) || database.isInWhiteList(number) || database.isDoNotSpam(number)
                || new CallFilter().isInContactPhoneList(context, checkedNumber)) {
            return;
        }
        showCallSpamView(context, number);
    }

    /**
     * The call in the call log has ended, so CallReceiver screens the next ringing call even if
     * it missed the IDLE state of this one.
     */
    public static void finishCallLogCheck(Context context) {
        CallReceiver.canHandleCall = true;
    }

    /**
     * The new features were announced; nothing in the app keeps a mark of it.
     */
    public static void markNewFeatures(Context context) {
    }

    private static void showCallSpamView(final Context context, final String number) {
        View view = addOverlay(context, LayoutIds.view_call_spam);
        ((TextView) view.findViewById(ViewIds.tv_view_call_spam_number)).setText(number);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeOverlay(context);
            }
        };
        view.findViewById(ViewIds.iv_view_call_spam_close).setOnClickListener(close);
        view.findViewById(ViewIds.ll_view_call_spam_close).setOnClickListener(close);
        view.findViewById(ViewIds.b_view_call_spam_cup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectTypeView(context, number);
            }
        });
    }

    private static void showSelectTypeView(final Context context, final String number) {
        final View view = addOverlay(context, LayoutIds.view_call_spam_select_type);
        view.findViewById(ViewIds.b_view_call_spam_select_type_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CompoundButton) view.findViewById(ViewIds.rb_view_call_spam_select_type_spam)).isChecked()) {
                    // calls and SMS
                    AntiSpamDatabase.getInstance(context).addBlackList("", number, 3);
                    new CallFilter().loadNhcBlacklist(context);
                    Intent intent = new Intent(context, SelectSpamTypeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (((CompoundButton) view.findViewById(ViewIds.rb_view_call_spam_select_type_not_spam)).isChecked()) {
                    AppUtils.addBlockedNumber(context, number);
                }
                removeOverlay(context);
            }
        });
        view.findViewById(ViewIds.b_view_call_spam_select_type_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeOverlay(context);
            }
        });
    }

    private static View addOverlay(Context context, int layout) {
        removeOverlay(context);
        View view = LayoutInflater.from(context).inflate(layout, null);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                AppUtils.getOverlayWindowType(),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
        overlayView = view;
        return view;
    }

    private static void removeOverlay(Context context) {
        if (overlayView != null && ViewCompat.isAttachedToWindow(overlayView)) {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(overlayView);
        }
        overlayView = null;
    }
}
