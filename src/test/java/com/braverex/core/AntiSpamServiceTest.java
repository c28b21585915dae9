package com.braverex.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import unnamed.AntiSpamDatabase;
import unnamed.AppUtils;
import unnamed.BlockTestSupport;

@RunWith(RobolectricTestRunner.class)
public class AntiSpamServiceTest {
    private Application context;
    private BlockTestSupport.RowsProvider sms;
    private BlockTestSupport.RowsProvider calls;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.READ_CALL_LOG);
        BlockTestSupport.reset(context);
        sms = new BlockTestSupport.RowsProvider("protocol", "type", "date", "body", "address");
        ShadowContentResolver.registerProviderInternal("sms", sms);
        calls = new BlockTestSupport.RowsProvider(CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.TYPE,
                CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.NEW);
        ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, calls);
    }

    private void change(Uri uri) {
        context.getContentResolver().notifyChange(uri, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void numbersTheUserTextsOrCallsBecomeTrusted() {
        // started again, as each start of the app does: one observer still
        AntiSpamService service = Robolectric.buildService(AntiSpamService.class).create().startCommand(0, 1)
                .startCommand(0, 2).get();
        assertEquals(1411, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(1, shadowOf(context.getContentResolver()).getContentObservers(AppUtils.smsUri).size());
        AntiSpamDatabase database = AntiSpamDatabase.getInstance(context);

        // a sent SMS (type 2) makes its recipient trusted; a received one (type 1) does not
        sms.rows.add(new Object[]{null, 1, System.currentTimeMillis(), "hi", "0911111111"});
        change(AppUtils.smsUri);
        assertEquals(false, database.isDoNotSpam("0911111111"));
        sms.rows.add(0, new Object[]{null, 2, System.currentTimeMillis(), "hello", "0922222222"});
        change(AppUtils.smsUri);
        assertEquals(true, database.isDoNotSpam("0922222222"));

        // so does an outgoing call; a missed one does not
        calls.rows.add(new Object[]{1, "0933333333", CallLog.Calls.MISSED_TYPE, 0L, 0L, 0});
        change(CallLog.Calls.CONTENT_URI);
        assertEquals(false, database.isDoNotSpam("0933333333"));
        calls.rows.add(0, new Object[]{2, "0944444444", CallLog.Calls.OUTGOING_TYPE, 0L, 30L, 0});
        change(CallLog.Calls.CONTENT_URI);
        assertEquals(true, database.isDoNotSpam("0944444444"));
    }
}
