package com.braverex.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AccountFixtures.context;
import static unnamed.AccountFixtures.prefs;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Looper;

import com.braverex.antispam.R;
import com.braverex.core.CustomTaskService;
import com.braverex.core.NetworkTimerProcesser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubs.server.AntiSpamServer;
import unnamed.AccountFixtures;
import unnamed.AppUtils;
import unnamed.CallFilter;
import unnamed.HttpClientTestRunner;

/** The network comes back, ConnectivityMonitor tells ConnectivityReceiver, the sync runs. */
@RunWith(HttpClientTestRunner.class)
public class ConnectivityReceiverTest {
    static final long HOUR = 60 * 60 * 1000L;
    AntiSpamServer server;

    @Before
    public void setUp() throws Exception {
        server = AccountFixtures.startServer();
        // the broadcast the application sends as it starts
        shadowOf(Looper.getMainLooper()).idle();
        prefs().prefs.edit().putLong("OlderTime", 0).commit();
        AccountFixtures.startedService(Void.class);
        NetworkTimerProcesser.pendingRegisterType = 0;
    }

    @After
    public void tearDown() throws Exception {
        NetworkTimerProcesser.pendingRegisterType = 0;
        AccountFixtures.stopServer();
    }

    /** What the server answers for a bare username: its newest reported version comes first. */
    String serverVersion() {
        return AppUtils.postEncryptedRequest(context(), server.url(), "username=84900000000").split("\n")[0];
    }

    /** The network comes up: ConnectivityMonitor's callback, as Android calls it. */
    static void networkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(null);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theNetworkComingBackSyncsWithTheServer() {
        AppUtils.postEncryptedRequest(context(), server.url(),
                "customer_name=Lan&username=84912345678&password=pw&repassword=pw");
        prefs().prefs.edit().putString("HavePhoneNumber", "84912345678").putString("MD5Pass", "pw").commit();
        server.whiteList.add("1900\\d+");
        NetworkTimerProcesser.pendingRegisterType = 2;

        networkAvailable();
        Intent sync = AccountFixtures.startedService(NetworkTimerProcesser.class);
        assertNotNull(sync);
        Robolectric.buildIntentService(NetworkTimerProcesser.class, sync).create().get().onHandleIntent(sync);
        Intent macUpdate = AccountFixtures.startedService(CustomTaskService.class);
        assertNotNull(macUpdate);
        Robolectric.buildIntentService(CustomTaskService.class, macUpdate).create().get().onHandleIntent(macUpdate);
        shadowOf(Looper.getMainLooper()).idle();

        // the white list, the version report, the device registration, the device id
        assertTrue(CallFilter.isInServerWhiteList(context(), "19001234"));
        assertFalse(CallFilter.isInServerWhiteList(context(), "0901234567"));
        assertTrue(prefs().prefs.getBoolean("reportVersion", false));
        assertEquals("version:" + context().getString(R.string.versionC), serverVersion());
        assertEquals(0, NetworkTimerProcesser.pendingRegisterType);
        assertTrue(prefs().prefs.getBoolean("UPDATE_MAC_ADDRESS_COMPLETED", false));
    }

    @Test
    public void theSyncRunsAfterSixHoursAndMarksTheShortTimer() {
        // {hours since the last sync, whether it runs, the short-timer flag it leaves}
        Object[][] cases = {{1L, false, null}, {7L, true, true}, {13L, true, false}};
        for (Object[] c : cases) {
            long before = System.currentTimeMillis() - (Long) c[0] * HOUR;
            prefs().prefs.edit().putLong("OlderTime", before).remove("pushTasksShortTimer").commit();
            networkAvailable();
            Intent sync = AccountFixtures.startedService(NetworkTimerProcesser.class);
            assertEquals("after " + c[0] + " h", c[1], sync != null);
            assertEquals("after " + c[0] + " h", c[2],
                    prefs().prefs.contains("pushTasksShortTimer") ? prefs().prefs.getBoolean("pushTasksShortTimer", false) : null);
            assertEquals(c[1], prefs().prefs.getLong("OlderTime", 0) > before);
        }

        // without a network the receiver does nothing
        AccountFixtures.network(false);
        prefs().prefs.edit().putLong("OlderTime", 0).commit();
        networkAvailable();
        assertNull(AccountFixtures.startedService(NetworkTimerProcesser.class));
    }
}
