package com.braverex.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.braverex.sms.SendSMSService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.TimeZone;

import unnamed.AntiSpamDatabase;
import unnamed.AppPrefs;
import unnamed.BlockTestSupport;
import unnamed.CallFilter;
import unnamed.SmsFilter;
import unnamed.SmsRecord;

@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {
    private static final String STRANGER = "0912345678";
    private static final String FRIEND = "0987654321";
    private Application context;
    private AntiSpamDatabase database;
    private AppPrefs prefs;
    private TimeZone zone;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_SMS);
        BlockTestSupport.reset(context);
        database = AntiSpamDatabase.getInstance(context);
        prefs = AppPrefs.getInstance(context);
        BlockTestSupport.setContacts("0987654321");
    }

    @After
    public void tearDown() {
        if (zone != null) {
            TimeZone.setDefault(zone);
        }
    }

    private void receive(String sender, String body) {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{BlockTestSupport.pdu(sender, body)});
        sms.putExtra("format", "3gpp");
        context.sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean blocked(String sender, String body) {
        return SmsFilter.handleSms(context, sender, body) == 1;
    }

    @Test
    public void blacklistedSenderGoesToTheDiaryWithReportAndNotification() {
        database.addBlackList("", STRANGER, 1);
        receive(STRANGER, "Win a prize now");

        ArrayList<SmsRecord> diary = database.queryDiary(0, 10);
        assertEquals(1, diary.size());
        assertEquals(1, diary.get(0).type);
        assertEquals(STRANGER, diary.get(0).phoneNumber);
        assertEquals("Win a prize now", diary.get(0).body);
        assertEquals(1, BlockTestSupport.count("spam_report", "type = 1"));
        NotificationManager nm = (NotificationManager) context.getSystemService(Application.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(1411));

        // without the SMS permissions the receiver leaves the message alone
        shadowOf(context).denyPermissions(Manifest.permission.READ_SMS);
        receive(STRANGER, "Second prize");
        assertEquals(1, database.countDiary());
    }

    @Test
    public void listsKeywordsAndSwitchesDecideWhichMessageIsBlocked() {
        // a sender on no list passes; the black list for calls only does not hold SMS
        assertEquals(false, blocked(STRANGER, "hello"));
        database.addBlackList("", "0922222222", 2);
        assertEquals(false, blocked("0922222222", "hello"));

        // blocked words, in any case; contacts are spared while "except contacts" is on
        database.addBlockContent("lottery");
        assertEquals(true, blocked(STRANGER, "Your LOTTERY ticket"));
        assertEquals(false, blocked(FRIEND, "the lottery ticket"));
        prefs.preferences.edit().putBoolean("except_block_contact", false).commit();
        assertEquals(true, blocked(FRIEND, "the lottery ticket"));
        // a number the user has texted or called is trusted, a whitelisted one too
        database.addDoNotSpam("0955555555");
        assertEquals(false, blocked("0955555555", "lottery"));
        database.addWhiteList("", "0966666666", 0);
        assertEquals(false, blocked("0966666666", "lottery"));

        // unknown senders while the switch has its SMS bit: contacts pass
        prefs.setBlukc(1 | 2);
        assertEquals(true, blocked("0977777777", "hi"));
        assertEquals(false, blocked(FRIEND, "hi"));

        // in Vietnam a sender named whole on the brand list is a brand: the first name, and one that
        // a longer name before it holds
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("vn");
        CallFilter brands = new CallFilter();
        brands.brandNameList = "mybank;bank";
        assertEquals(true, brands.isBrandName(context, "mybank", "Your code is 1234"));
        assertEquals(true, brands.isBrandName(context, "bank", "Your code is 1234"));
        assertEquals(false, brands.isBrandName(context, "ban", "Your code is 1234"));
    }

    @Test
    public void asTheDefaultSmsAppOnlyMessagesLetThroughAreStored() {
        BlockTestSupport.RowsProvider sms = new BlockTestSupport.RowsProvider("_id");
        ShadowContentResolver.registerProviderInternal("sms", sms);
        database.addBlackList("", STRANGER, 1);
        for (String sender : new String[]{STRANGER, FRIEND}) {
            Intent deliver = new Intent("android.provider.Telephony.SMS_DELIVER");
            deliver.putExtra("pdus", new Object[]{BlockTestSupport.pdu(sender, "See you")});
            deliver.putExtra("format", "3gpp");
            context.sendBroadcast(deliver);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, sms.inserted.size());
        assertEquals(FRIEND, sms.inserted.get(0).getAsString("address"));
        assertEquals("See you", sms.inserted.get(0).getAsString("body"));
    }

    @Test
    public void serverRulesBlockOnlyWhileTheLicenceRuns() {
        ContentValues rule = new ContentValues();
        rule.put("type", 2);
        rule.put("rule", "casino");
        AntiSpamDatabase.database.insert("dbspm", null, rule);

        assertEquals(true, blocked(STRANGER, "casino tonight"));
        assertEquals(1, BlockTestSupport.count("SpamDiaryTable", "blocktype = 11"));
        // expired: the message passes, the diary keeps it as the expired kind (buy button)
        prefs.setExperied(true);
        assertEquals(false, blocked("0911111111", "casino tonight"));
        assertEquals(1, BlockTestSupport.count("SpamDiaryTable", "blocktype = 13"));
    }

    @Test
    public void privateModeHoldsMessagesInsideTheRuleWindow() {
        zone = BlockTestSupport.setLocalMinute(23 * 60); // 23:00
        int today = BlockTestSupport.todayBit(0);
        database.addTimeBlock("evening", today, 22 * 60, 23 * 60 + 30, 1);
        new CallFilter().loadTimeRules(context);

        assertEquals(true, blocked(STRANGER, "hi"));
        assertEquals(false, blocked(FRIEND, "hi"));
        assertEquals(1, BlockTestSupport.count("SpamDiaryTable", "itemTypeBlocked = 3"));

        database.removeTimeBlock("evening");
        database.addTimeBlock("morning", today, 6 * 60, 9 * 60, 3);
        new CallFilter().loadTimeRules(context);
        assertEquals(false, blocked(STRANGER, "hi"));
    }

    // as the default SMS app: a quick reply to a call is sent; one without text sends nothing
    @Test
    public void aQuickReplyIsSentOnlyWithItsText() {
        Intent reply = new Intent("android.intent.action.RESPOND_VIA_MESSAGE", Uri.parse("smsto:" + FRIEND))
                .putExtra(Intent.EXTRA_TEXT, "In a meeting");
        SendSMSService service = Robolectric.buildService(SendSMSService.class, reply).create().get();
        service.onHandleIntent(reply);
        assertEquals("In a meeting", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        reply.removeExtra(Intent.EXTRA_TEXT);
        service.onHandleIntent(reply);
        assertEquals(null, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }
}
