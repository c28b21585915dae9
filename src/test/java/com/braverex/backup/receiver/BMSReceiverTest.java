package com.braverex.backup.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.BackupFixtures.addCall;
import static unnamed.BackupFixtures.addContact;
import static unnamed.BackupFixtures.addSms;
import static unnamed.BackupFixtures.cardFile;
import static unnamed.BackupFixtures.context;
import static unnamed.BackupFixtures.unpack;
import static unnamed.BackupFixtures.unpackSms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import unnamed.BackupFixtures;

/** Another app asks for a backup by broadcast and is told the counts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BMSReceiverTest {

    @Before
    public void setUp() {
        BackupFixtures.install();
    }

    @Test
    public void backupAskedByAnotherAppIsWrittenAndReported() throws Exception {
        addSms("0901111111", 1000L, "hello", 1);
        addSms("0901111112", 2000L, "again", 2);
        addContact("Lan", "0902222222", null);
        addCall("0903333333", 3000L, 1, 30L);
        final List<Intent> results = new ArrayList<>();
        context().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                results.add(intent);
            }
        }, new IntentFilter("bkav.antispam.action.BACKUP_RESULT"));

        Intent ask = new Intent("bkav.bms.action.BACKUP").setPackage(context().getPackageName());
        ask.putExtra("isSmsChecked", true).putExtra("isContactChecked", true).putExtra("isCallLogChecked", true)
                .putExtra("isFolderChecked", true).putExtra("isServerChecked", false).putExtra("isMergeChecked", true);
        context().sendBroadcast(ask);
        BackupFixtures.await(() -> !results.isEmpty());

        Intent result = results.get(0);
        assertEquals(2, result.getIntExtra("smsCount", -1));
        assertEquals(1, result.getIntExtra("contactCount", -1));
        assertEquals(1, result.getIntExtra("callCount", -1));
        assertTrue(cardFile("Mse.bkm").length() > 0 && cardFile("Cts.bkm").length() > 0 && cardFile("Clg.bkm").length() > 0);

        // with no SMS or contacts left to write and merging off, the earlier backups stay
        BackupFixtures.clearProviders();
        results.clear();
        ask.putExtra("isCallLogChecked", false).putExtra("isMergeChecked", false);
        context().sendBroadcast(ask);
        BackupFixtures.await(() -> !results.isEmpty());
        assertEquals(2, unpackSms(cardFile("Mse.bkm")).size());
        assertTrue(unpack(cardFile("Cts.bkm")).contains("FN:Lan"));
    }
}
