package com.braverex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.server.AntiSpamServer;
import unnamed.UrlBuilder;

/**
 * The start: does the host's part under Robolectric. The Application the manifest names is
 * created by the host; this finds the activity the manifest marks MAIN/LAUNCHER, starts it as
 * Android does, then the app's own activity that comes on top of it in turn, and prints the
 * visible texts of each screen (the last one printed is what the screen shows). The server
 * stand-in runs in-process meanwhile, so the app reaches its server.
 * Run: mvn test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        AntiSpamServer server = AntiSpamServer.start(0);
        System.setProperty(UrlBuilder.SERVER_URL_PROPERTY, server.url());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
        ResolveInfo launcher = launchers.get(0);
        intent.setComponent(new ComponentName(app.getPackageName(), launcher.activityInfo.name));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (int screens = 0; intent != null && screens < 5; screens++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + activity.getClass().getName()
                    + (activity.isFinishing() ? " (finished)" : ""));
            printTexts(activity.getWindow().getDecorView(), "  ");
            intent = nextOwnActivity(activity, app);
        }
        server.stop();
    }

    // The activity of this app started last (the one on top of the screen), or null.
    private static Intent nextOwnActivity(Activity activity, Application app) {
        Intent top = null;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (top == null && next.getComponent() != null
                    && app.getPackageName().equals(next.getComponent().getPackageName())) {
                top = next;
            }
        }
        return top;
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText().toString().replace("\n", "\n" + indent));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
