/*
 * Opens the system Usage Access settings screen and hands UsageAccessActiveService the numbers it
 * needs to draw a highlight over one row of that list. onCreate reads the tooltip text, measures
 * the action bar and screen heights, and adds a preference fragment. Once the fragment's view has
 * been laid out, its posted runnable writes the row height and status bar inset into this
 * activity, opens the settings screen, and signals launchHandler. The handler builds the sorted
 * list of apps requesting PACKAGE_USAGE_STATS, finds one fixed label's index, sends every value to
 * the service as extras and finishes. Because the activity and fragment share these public fields,
 * the handler may only run after the runnable has written them.
 */
package com.braverex.support.tooltip.usageaccess;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceFragment;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;

import java.lang.reflect.Method;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.LayoutResources;
import unnamed.PreferenceResources;
import unnamed.ResourceIds;

public class UsageAccessActiveActivity extends Activity {
    public String tooltipText;
    public int actionBarHeight;
    /**
     * Height in pixels of the fragment's root view, set after layout; the service uses it as the
     * height of one list row.
     */
    public int prefHeight;
    public int screenHeight;
    /**
     * Top edge of the window's visible display frame, in pixels.
     */
    public int statusBarHeight;
    // Index of the target app in the sorted list of apps requesting usage access
    public int appPosition = 0;
    public List<String> usageAppLabels = new ArrayList<>();

    public Activity activity;


    /**
     * Gathers the labels of candidate apps that request PACKAGE_USAGE_STATS, sorts them with the
     * default locale's Collator, and sets appPosition from where the fixed label lands; which apps
     * count as candidates depends on the API level.
     */
    public void loadUsageAppLabels() {
        PackageManager pManager = getPackageManager();
        List<PackageInfo> packages = getInstalledPackages2();

        List<String> launcherPackages = getLauncherPackages();
        List<String> packagesHasUsagePermission = new ArrayList<>();
        if (packages == null) {
            return;
        }
        for (int i = 0; i < packages.size(); i++) {
            String strPackage = packages.get(i).packageName;
            // The android and settings packages are removed in place, and i-- makes the loop
            // re-examine the element that shifts into slot i; below M every other package becomes
            // a candidate directly.
            if (strPackage.equals("android") | strPackage.equals("com.android.settings")) {
                packages.remove(i);
                i--;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                packagesHasUsagePermission.add(strPackage);
            }
        }
        // On M and later: updated system apps and non-system apps qualify; plain system apps
        // qualify only on N and later, and only if getLauncherPackages listed them, so on M itself
        // they are all dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags;

            for (int i = 0; i < packages.size(); i++) {
                PackageInfo pkgInfo = packages.get(i);
                flags = pkgInfo.applicationInfo.flags;

                if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                    // Updated system apps
                    packagesHasUsagePermission.add(pkgInfo.packageName);
                } else if ((flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    // Non-system apps
                    packagesHasUsagePermission.add(pkgInfo.packageName);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // System apps that have a launcher activity
                    if (launcherPackages.contains(pkgInfo.packageName)) {
                        packagesHasUsagePermission.add(pkgInfo.packageName);
                    }
                }
            }
        }

        for (int i = 0; i < packagesHasUsagePermission.size(); i++) {

            try {
                // An app that requests no permissions has null requestedPermissions, so the length
                // read throws NullPointerException, the generic catch prints it, and the app is
                // skipped.
                PackageInfo pkgInfo = pManager.getPackageInfo(packagesHasUsagePermission.get(i), PackageManager.GET_PERMISSIONS);
                String[] requestedPermissions = pkgInfo.requestedPermissions;
                for (int j = 0; j < requestedPermissions.length; j++) {
                    if (requestedPermissions[j] != null
                            && requestedPermissions[j].equals(android.Manifest.permission.PACKAGE_USAGE_STATS)) {
                        String label = pkgInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                        usageAppLabels.add(label);
                        // Stops at the first match so each app adds its label at most once.
                        break;
                    }
                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (usageAppLabels != null) {
            Collections.sort(usageAppLabels, Collator.getInstance());

            // Since appPosition starts at 0, one match leaves it equal to that index, e.g. sorted
            // labels [A, B, label, C] give 2; if several apps share the label, all their indices
            // are added together.
            for (int i = 0; i < usageAppLabels.size(); i++) {
                if (usageAppLabels.get(i).equals("Example Guard"))
                    appPosition += i;
            }
        }
    }

    /**
     * actionBarHeight stays 0 when the theme does not resolve actionBarSize; otherwise the
     * attribute's complex dimension is converted to pixels with the current display metrics.
     */
    public void measureDisplay() {

        final TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());

        // Below JELLY_BEAN_MR1 screenHeight is left at 0, which the service then uses as is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenHeight = metrics.heightPixels;
        }
    }

    /**
     * NEW_TASK and NO_ANIMATION are both added, so the settings screen starts in its own task with
     * no transition.
     */
    public void openUsageAccessSettings() {
        Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Copies the PackageManager result into a new ArrayList, so loadUsageAppLabels can remove
     * entries from the list it gets back.
     */
    public List<PackageInfo> getInstalledPackages2() {
        List<PackageInfo> packages = new ArrayList<>();
        PackageManager pManager = getPackageManager();
        List<PackageInfo> pkgList = pManager.getInstalledPackages(0);
        for (int i = 0; i < pkgList.size(); i++) {
            PackageInfo pkgInfo = pkgList.get(i);
            packages.add(pkgInfo);
        }
        return packages;
    }

    /**
     * Invokes queryIntentActivitiesAsUser by reflection on the PackageManager's runtime class,
     * passing MATCH_DISABLED_COMPONENTS and 0 as the last argument, so disabled launcher
     * activities are included; any failure is printed and the method returns what it has so far,
     * possibly nothing, in which case no plain system app qualifies on N and later.
     */
    public List<String> getLauncherPackages() {
        PackageManager pManager = getPackageManager();
        List<String> pkgList = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Hidden API, reached through reflection
            Class<?> pm = Class.forName(pManager.getClass().getName());
            Method method = pm.getDeclaredMethod("queryIntentActivitiesAsUser", Intent.class, int.class, int.class);
            method.setAccessible(true);
            List<ResolveInfo> resolves = (List<ResolveInfo>) method.invoke(pManager, intent, PackageManager.MATCH_DISABLED_COMPONENTS, 0);
            for (int i = 0; i < resolves.size(); i++) {
                ResolveInfo ri = resolves.get(i);
                pkgList.add(ri.activityInfo.applicationInfo.packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkgList;
    }

    @Override
    public void finish() {
        // On LOLLIPOP and later, finishAndRemoveTask also removes the activity's task from
        // recents; older versions fall back to a plain finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.finishAndRemoveTask();
        } else {
            super.finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_usage_access_active);
        activity = this;

        // Stays null if the launching intent lacks the extra; it is passed to the service
        // unchanged.
        tooltipText = getIntent().getStringExtra("USAGE_ACCESS");

        measureDisplay();

        // The fragment writes prefHeight and statusBarHeight into this activity.
        UsageAccessListFragment usageAccessListFragment = new UsageAccessListFragment();
        // The commit is asynchronous, so the fragment's callbacks, and through them the rest of
        // the flow, run after onCreate returns.
        getFragmentManager().beginTransaction().replace(ResourceIds.ll_activity_usage_access_active_content,
                usageAccessListFragment).commit();
    }

    // Static: since Android 8 the platform refuses to add a non-static inner fragment.
    public static class UsageAccessListFragment extends PreferenceFragment
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // On M and later the screen is built from the preference resource, on older versions
            // from the switch resource.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                addPreferencesFromResource(PreferenceResources.preference_activity_usage_access_active_preference);
            } else {
                addPreferencesFromResource(PreferenceResources.preference_activity_usage_access_active_switch);
            }
        }

        @Override
        public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Posting defers the reads until the view has been laid out, so getHeight returns the
            // real height rather than 0.
            view.post(new Runnable() {
                @Override
                public void run() {
                    UsageAccessActiveActivity host = (UsageAccessActiveActivity) getActivity();
                    host.prefHeight = view.getHeight();

                    Rect rectangle = new Rect();
                    Window window = getActivity().getWindow();
                    window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
                    host.statusBarHeight = rectangle.top;

                    // Both fields are written before the message is sent; the handler runs later
                    // on the main thread and reads them there, ignoring the message's what value.
                    host.openUsageAccessSettings();
                    host.launchHandler.sendEmptyMessage(host.prefHeight);
                }
            });

        }


        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        }
    }

    /**
     * Created during field initialization on the main thread, so messages are handled on the main
     * looper; the extra keys must match the service's keys exactly, including the leading space in
     * " ActionbarHeight".
     */
    public Handler launchHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            loadUsageAppLabels();
            Intent intent = new Intent(activity, UsageAccessActiveService.class);
            intent.putExtra("Mutils", appPosition);
            intent.putExtra(" ActionbarHeight", actionBarHeight);
            intent.putExtra("PrefHeight", prefHeight);
            intent.putExtra("Screen Height", screenHeight);
            intent.putExtra("Statusbar Height", statusBarHeight);
            intent.putExtra("Text Tooltip", tooltipText);
            startService(intent);
            // Calls the overridden finish, which also removes the task on LOLLIPOP and later.
            finish();
            return false;
        }
    });
}
