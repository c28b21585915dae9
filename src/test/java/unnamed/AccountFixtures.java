package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.braverex.setup.Account;
import com.braverex.ui.activity.BMSActivity;

import stubs.server.AntiSpamServer;

/** The server stand-in for the account and licence tests, and what the screens leave behind. */
public class AccountFixtures {
    public static AntiSpamServer server;

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the stand-in and points the app at it, with fresh preferences and endpoints. */
    public static AntiSpamServer startServer() throws Exception {
        server = AntiSpamServer.start(0);
        System.setProperty(UrlBuilder.SERVER_URL_PROPERTY, server.url());
        reset();
        return server;
    }

    public static void stopServer() throws Exception {
        if (server != null) {
            server.stop();
            server = null;
        }
        System.clearProperty(UrlBuilder.SERVER_URL_PROPERTY);
        reset();
    }

    /** The app keeps its endpoints, preferences and flow state in statics that outlive a test. */
    public static void reset() throws Exception {
        for (Field field : ServerUrls.class.getFields()) {
            if (field.getType() == String.class && Modifier.isStatic(field.getModifiers())) {
                field.set(null, null);
            }
        }
        AppPrefs.instance = null;
        LicenseState.stateCode = 0;
        AppUtils.lastCheckTime = 0;
        AppUtils.remainingDays = 30;
        AppUtils.billingActive = false;
        AppUtils.blockingEnabled = false;
        AppUtils.failureCount = 0;
    }

    public static String text(int id) {
        return context().getString(id);
    }

    public static AppPrefs prefs() {
        return AppPrefs.getInstance(context());
    }

    /** Registers the verified number through the registration screen, as a new user does. */
    public static void register(String number, String password) throws Exception {
        prefs().setHavePhoneNumber(number);
        Account.savedPassword = null;
        Account.passwordStepDone = false;
        Account screen = Robolectric.buildActivity(Account.class).setup().get();
        screen.passwordInput.setText(password);
        screen.repasswordInput.setText(password);
        screen.nextButton.performClick();
        screen.customerNameInput.setText("Lan");
        screen.emailInput.setText("lan@example.org");
        screen.secondPhoneInput.setText("0987654321");
        screen.completeButton.performClick();
        await(() -> started(BMSActivity.class) != null);
    }

    /** Turns the network off (or on again), as the app sees it. */
    public static void network(boolean on) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager shadow = shadowOf(cm);
        shadow.setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED) : null);
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        BackupFixtures.await(done);
    }

    /** The text of the InfoDialog shown last, or null. */
    public static String infoDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof InfoDialog && dialog.isShowing() ? ((InfoDialog) dialog).content : null;
    }

    /** The next service started with this class, skipping others; null when there is none. */
    public static Intent startedService(Class<?> service) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(service.getName())) {
                return next;
            }
        }
        return null;
    }

    /** The next activity started with this class, skipping others; null when there is none. */
    public static Intent started(Class<?> activity) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) {
                return next;
            }
        }
        return null;
    }
}
