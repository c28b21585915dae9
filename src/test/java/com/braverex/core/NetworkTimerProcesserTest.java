package com.braverex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AccountFixtures.context;
import static unnamed.AccountFixtures.prefs;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubs.server.AntiSpamServer;
import unnamed.AccountFixtures;
import unnamed.AppUtils;
import unnamed.BackupFixtures;
import unnamed.HttpClientTestRunner;

/** Which of the sync's tasks run, what a refusal leaves for the next run, and the server's answers kept. */
@RunWith(HttpClientTestRunner.class)
public class NetworkTimerProcesserTest {
    AntiSpamServer server;

    @Before
    public void setUp() throws Exception {
        server = AccountFixtures.startServer();
        shadowOf(Looper.getMainLooper()).idle();
        AccountFixtures.startedService(Void.class);
        NetworkTimerProcesser.pendingRegisterType = 0;
        AppUtils.serverReachable = false;
        prefs().prefs.edit().putString("HavePhoneNumber", "84912345678").putString("MD5Pass", "pw").commit();
    }

    @After
    public void tearDown() throws Exception {
        NetworkTimerProcesser.pendingRegisterType = 0;
        AccountFixtures.stopServer();
    }

    static void sync() {
        Intent intent = new Intent(context(), NetworkTimerProcesser.class);
        Robolectric.buildIntentService(NetworkTimerProcesser.class, intent).create().get().onHandleIntent(intent);
    }

    static void updateDeviceId() {
        Intent intent = AccountFixtures.startedService(CustomTaskService.class);
        Robolectric.buildIntentService(CustomTaskService.class, intent).create().get().onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    String serverVersion() {
        return AppUtils.postEncryptedRequest(context(), server.url(), "username=x").split("\n")[0];
    }

    @Test
    public void tasksDoneBeforeAreNotRunAgain() {
        prefs().setReportVersion(true);
        prefs().setUpdateMacAddressCompleted(true);
        prefs().prefs.edit().putBoolean("REGISTER_DEVICE_COMPLETED", true).commit();
        server.whiteList.add("1800\\d+");
        sync();
        assertEquals(0, NetworkTimerProcesser.pendingRegisterType);
        assertEquals("1800\\d+;\n", prefs().prefs.getString("SERVER_WHITE_LIST", ""));
        assertEquals("version:0.0.0.0", serverVersion());
        assertNull(AccountFixtures.startedService(CustomTaskService.class));
    }

    @Test
    public void refusedTasksAreTriedAgainThenTheDeviceIdIsGivenUp() {
        // the number has no account on the server: it refuses the first registration and the device id
        for (int run = 1; run <= 4; run++) {
            assertFalse(prefs().prefs.getBoolean("UPDATE_MAC_ADDRESS_COMPLETED", false));
            sync();
            assertEquals(2, NetworkTimerProcesser.pendingRegisterType);
            updateDeviceId();
        }
        assertTrue(prefs().prefs.getBoolean("UPDATE_MAC_ADDRESS_COMPLETED", false));
        sync();
        assertNull(AccountFixtures.startedService(CustomTaskService.class));
    }

    @Test
    public void theDeviceIsRegisteredOnceTheAccountIsThere() throws Exception {
        BackupFixtures.register(server.url(), "84912345678", "pw");
        sync();
        assertEquals(0, NetworkTimerProcesser.pendingRegisterType);
        assertTrue(prefs().prefs.getBoolean("REGISTER_DEVICE_COMPLETED", false));
    }

    @Test
    public void aNewerVersionOnTheServerKeepsTheAccount() {
        // another phone reports a newer version
        AppUtils.postEncryptedRequest(context(), server.url(), "username=849&version=9.0.0.0&model=x&os_version=35");
        sync();
        assertTrue(AppUtils.serverReachable);
        assertFalse(prefs().isWrongCooperateVersion(false));
    }

    @Test
    public void theSaleOffTextIsKeptForTheLicenceScreens() throws Exception {
        AntiSpamApplication.appContext = context();
        server.saleOff = "Half price this week";
        NetworkTimerProcesser.fetchSaleOff();
        AccountFixtures.await(() -> prefs().prefs.getString("BKAV_SALEOFF_POPUP", "").length() > 0);
        assertEquals("Half price this week", prefs().prefs.getString("BKAV_SALEOFF_POPUP", ""));
    }
}
