package com.braverex.support.tooltip.notifylistener;

import com.braverex.antispam.R;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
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
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppUtils;
import unnamed.LayoutResources;
import unnamed.PreferenceResources;
import unnamed.ResourceIds;

/**
 * Shows the notification access preference so its on-screen height can be measured. It then opens
 * the system notification listener settings and starts NotifyActiveService with the measurements,
 * so the service can draw its tooltip over the matching row.
 */
public class NotifyActiveActivity extends Activity {
    public static int itemHeight;
    public String permission = null;
    public String serviceLabel = null;
    public int spamBlockerIndex = 0;
    public int actionBarHeight;
    public int prefHeight;
    public int screenHeight;
    public int statusBarHeight;
    public int contentOffset;
    public Activity activity;
    public String tooltipText;
    public ListView listView;
    /**
     * The message's what field carries prefHeight but is never read, so any message runs the same
     * steps. The extra keys must match the ones NotifyActiveService reads character for character,
     * including the leading space in " ActionbarHeight" and the inner spaces in "Screen Height"
     * and "Statusbar Height".
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Intent service = new Intent(
                    "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(service);

            Intent startService = new Intent(activity, NotifyActiveService.class);
            startService.putExtra("Mutils", spamBlockerIndex);
            startService.putExtra(" ActionbarHeight", actionBarHeight);
            startService.putExtra("PrefHeight", prefHeight);
            startService.putExtra("Screen Height", screenHeight);
            startService.putExtra("Statusbar Height", statusBarHeight);
            startService.putExtra("Text Tooltip", tooltipText);
            startService(startService);
            finish();
            return false;
        }
    });

    /**
     * Sets spamBlockerIndex to the position of the label compared below within the filtered,
     * collated listener labels. The service multiplies this index by prefHeight to find the row.
     * If the label is absent, the index keeps its previous value.
     */
    public void collectServiceLabels() {
        List<String> serviceLabels = new ArrayList<>();
        PackageManager pm = getPackageManager();
        List<PackageInfo> packageList = getInstalledPackageList();
        if (packageList == null)
            return;

        // Get all installed package's information and it's service
        for (int i = 0; i < packageList.size(); i++) {
            try {
                // The list from getInstalledPackages(0) carries no service info, so each package
                // is queried again with GET_SERVICES. Packages with no services give a null array.
                // The resulting exception falls into the generic catch, and that package is
                // skipped.
                PackageInfo packageInfo = pm.getPackageInfo(packageList.get(i).packageName,
                        PackageManager.GET_SERVICES);
                ServiceInfo[] services = packageInfo.services;

                // Get service label
                for (int j = 0; j < services.length; j++) {
                    ServiceInfo service = services[j];
                    // permission and serviceLabel are fields overwritten for every service. After
                    // the loop they hold the last values seen.
                    permission = service.permission;

                    // If service is notification listener service then collect its label
                    if (permission != null && permission.equals
                            ("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")) {
                        serviceLabel = service.loadLabel(getPackageManager()).toString();

                        // Keep only labels that collate at or before the spam blocker's label
                        if (Collator.getInstance().compare(serviceLabel, "Bkav Spam Blocker") <= 0)
                            serviceLabels.add(serviceLabel);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Sort service label list alphabetized
        Collections.sort(serviceLabels, Collator.getInstance());

        // Find the index of the spam blocker's label
        for (int i = 0; i < serviceLabels.size(); i++) {
            // Exact, case-sensitive match against the full label.
            if (serviceLabels.get(i).equals("Bkav Spam Blocker"))
                spamBlockerIndex += i;
        }
    }

    // Measure a list item's height, used as the preference title's text size
    public void setupListView() {
        listView = (ListView) findViewById(ResourceIds.lv_activity_notify_active_list_default);
        // A single dummy row is enough to measure the height of a standard simple_list_item_1 row.
        String[] array = new String[]{"A"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this, android.R.layout.simple_list_item_1, android.R.id.text1, array);
        listView.setAdapter(adapter);
        int count = adapter.getCount();

        for (int i = 0; i < count; i++) {
            View item = adapter.getView(i, null, listView);
            // measure(0, 0) means UNSPECIFIED in both directions, so this gives the row's natural
            // height. Example: a 96 px row with a 2 px divider gives itemHeight (96 + 2) / 2 = 49,
            // later used as a pixel text size.
            item.measure(0, 0);
            int measuredHeight = item.getMeasuredHeight();
            itemHeight = (listView.getDividerHeight() + measuredHeight) / 2;
        }
    }

    public void measureLayout() {
        // Get action bar's height
        TypedValue tv = new TypedValue();
        // If the theme does not resolve actionBarSize, actionBarHeight stays 0.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().
                    getDisplayMetrics());
        }

        // Measure screen size
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenHeight = metrics.heightPixels;
        }
    }

    /**
     * Returns a new list of all installed packages, fetched with flags 0 and therefore without
     * service info.
     */
    public List<PackageInfo> getInstalledPackageList() {
        List<PackageInfo> list = new ArrayList<>();
        PackageManager pm = getPackageManager();

        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            list.add(packageInfos.get(i));
        }

        return list;
    }

    @Override
    public void finish() {
        // From Lollipop on, the task is also removed from the recents list.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            super.finish();
        } else {
            super.finishAndRemoveTask();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_notify_active);
        activity = this;

        // Get the string which is send from parent to show in tooltip
        Intent parentIntent = getIntent();
        tooltipText = parentIntent.getStringExtra("NOTIFY_ACCESS");

        // Must run before the fragment is bound, because CustomCheckBoxPreference reads itemHeight
        // during binding. The next two calls fill the fields the handler sends to the service.
        setupListView();
        collectServiceLabels();
        measureLayout();

        // If notification access is already enabled, show a toast and finish,
        // else show the preference so its position can be measured
        if (AppUtils.isNotificationListenerEnabled(this)) {
            Toast.makeText(this, getResources().getString
                    (R.string.enable_access_notifi), Toast.LENGTH_LONG).show();
            finish();
        } else {
            // The fragment's onViewCreated measures the laid-out view and then triggers the
            // handler.
            NotifyPreferenceFragment mPreferenceFragment = new NotifyPreferenceFragment();
            getFragmentManager().beginTransaction().replace(
                    ResourceIds.ll_activity_notify_active_content, mPreferenceFragment).commit();
        }
    }

    /**
     * Writes the measurements into its NotifyActiveActivity and triggers its handler. It is a
     * static class: since Android 8 the platform refuses to add a non-static inner fragment.
     */
    public static class NotifyPreferenceFragment extends PreferenceFragment
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        public NotifyPreferenceFragment() {
            super();
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // On API 23 and later the switch resource is used; on older versions the check box
            // resource is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                addPreferencesFromResource(PreferenceResources.
                        preference_activity_notify_active_switch);
            } else {
                addPreferencesFromResource(PreferenceResources.
                        preference_activity_notify_active_checkbox);
            }
        }

        @Override
        public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // Posting defers the measurement until after layout, so getHeight returns the laid-out
            // height instead of 0.
            view.post(new Runnable() {
                @Override
                public void run() {
                    NotifyActiveActivity host = (NotifyActiveActivity) getActivity();
                    host.prefHeight = view.getHeight();

                    Rect r = new Rect();
                    Window window = getActivity().getWindow();
                    // r will be populated with the coordinates of the area that is still visible
                    window.getDecorView().getWindowVisibleDisplayFrame(r);
                    // The top of the visible frame equals the status bar height while the status
                    // bar is shown.
                    host.statusBarHeight = r.top;
                    int contentViewTop = window.findViewById(android.R.id.content).getTop();
                    host.contentOffset = contentViewTop - host.statusBarHeight;
                    host.handler.sendEmptyMessage(host.prefHeight);
                }
            });
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        }
    }
}
