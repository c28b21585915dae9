package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.CallLog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.braverex.antispam.R;
import com.braverex.antispam.call.SelectSpamTypeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class FeatureUtilsTest {
    private static final String CALLER = "0912345678";
    private Application context;
    private BlockTestSupport.RowsProvider calls;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.READ_CALL_LOG);
        ShadowSettings.setCanDrawOverlays(true);
        BlockTestSupport.reset(context);
        calls = new BlockTestSupport.RowsProvider(CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.TYPE,
                CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.NEW);
        ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, calls);
    }

    private void missedCall(String number) {
        calls.rows.add(0, new Object[]{calls.rows.size() + 1, number, CallLog.Calls.MISSED_TYPE,
                System.currentTimeMillis() - calls.rows.size(), 0L, 1});
        new CallLogObserver(context).onChange(false);
    }

    @Test
    public void aMissedCallFromAStrangerIsClassifiedAsSpam() {
        missedCall(CALLER);
        View overlay = FeatureUtils.overlayView;
        assertEquals(CALLER, ((TextView) overlay.findViewById(R.id.tv_view_call_spam_number)).getText().toString());

        overlay.findViewById(R.id.b_view_call_spam_cup).performClick();
        View select = FeatureUtils.overlayView;
        ((CompoundButton) select.findViewById(R.id.rb_view_call_spam_select_type_spam)).setChecked(true);
        select.findViewById(R.id.b_view_call_spam_select_type_ok).performClick();
        assertNull(FeatureUtils.overlayView);
        assertTrue(AntiSpamDatabase.getInstance(context).isInBlackList(CALLER));

        // then the kind of spam is asked; the third choice excludes the others, OK hands it on and closes
        Intent started = shadowOf(context).getNextStartedActivity();
        SelectSpamTypeActivity activity = Robolectric.buildActivity(SelectSpamTypeActivity.class, started).setup().get();
        SpamTypeDialog dialog = (SpamTypeDialog) ShadowDialog.getLatestDialog();
        final String[] chosen = new String[1];
        dialog.resultListener = new SpamTypeDialog.ResultListener() {
            public void onResult(String item) {
                chosen[0] = item;
            }
        };
        CompoundButton first = dialog.findViewById(R.id.cb_dialog_radio_choose_layout_radio_button_1);
        first.setChecked(true);
        ((CompoundButton) dialog.findViewById(R.id.cb_dialog_radio_choose_layout_radio_button_3)).setChecked(true);
        assertEquals(false, first.isChecked());
        dialog.findViewById(R.id.b_dialog_radio_choose_layout_button_ok).performClick();
        assertEquals(dialog.items.get(2), chosen[0]);
        assertTrue(activity.isFinishing());

        // a number now on the black list, or a contact, gets no overlay
        missedCall(CALLER);
        BlockTestSupport.setContacts("0987654321");
        missedCall("0987654321");
        assertNull(FeatureUtils.overlayView);
    }
}
