/*
 * Hosts the main screen as four collapsible panels: spam, backup, license and settings. Each panel
 * has a closed label, an open layout and a fragment that is added once into its container.
 * onCreate seeds preferences on the first run, creates a silent notification channel, binds each
 * panel's views to click listeners built with this activity, and then adds the fragments. onResume
 * applies login extras from the launching intent, refreshes localized titles and decides which
 * prompt, dialog or panel to show. Back presses unwind a sub-panel first, then collapse open
 * panels, and exit only when all are closed; onStop records in the static inBackground flag
 * whether another app's task is on top, and onStart reads it.
 */
package com.braverex.ui.activity;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braverex.antispam.R;
import com.braverex.core.AntiSpamApplication;
import com.braverex.core.NetworkTimerProcesser;
import com.braverex.setup.Welcome;
import com.braverex.support.active.ServiceAdvanceActiveActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.BackupClickListener;
import unnamed.BackupFragment;
import unnamed.BackupHelpListener;
import unnamed.BackupTitleListener;
import unnamed.ContactInfoUpdater;
import unnamed.FeatureUtils;
import unnamed.HelpClickListener;
import unnamed.InfoDialog;
import unnamed.InviteNotifyRunnable;
import unnamed.LicenseFragment;
import unnamed.LicenseUpListener;
import unnamed.LoginNavigator;
import unnamed.PermissionUtils;
import unnamed.PhoneRemindListener;
import unnamed.PrefsHelper;
import unnamed.SearchPanel;
import unnamed.SessionTimeoutTask;
import unnamed.SettingFragment;
import unnamed.SettingTitleListener;
import unnamed.SpamTitleListener;
import unnamed.SpamUpListener;
import unnamed.SwitchViewClickListener;
import unnamed.ToggleClickListener;

public class BMSActivity extends AppCompatActivity
{

    /**
     * Preference wrapper fetched at the start of onCreate; most methods read and write state
     * through it, so it must be set before they run.
     */
    public AppPrefs settingsManager;
    public TextView underFootText;
    public SearchPanel spamFragment;
    public BackupFragment backupFragment;
    public LicenseFragment licenseFragment;
    public SettingFragment settingFragment;

    public ImageView spamLabelImage;
    public RelativeLayout spamOpenLayout;
    public TextView spamTitle, spamOpenTitle;
    public ImageButton spamUpButton, spamHelpButton;

    public ImageView backupLabelImage;
    public RelativeLayout backupOpenLayout;
    public TextView backupTitle, backupOpenTitle;
    public ImageButton backupUpButton, backupHelpButton;

    public ImageView licenseLabelImage;
    public RelativeLayout licenseOpenLayout;
    public TextView licenseTitle, licenseOpenTitle;
    public ImageButton licenseUpButton;

    public ImageView settingLabelImage;
    public RelativeLayout settingOpenLayout;
    public TextView settingTitle, settingOpenTitle;
    public ImageButton settingUpButton;

    /**
     * Written by onStop when the top task's base activity belongs to another package, and read by
     * onStart to collapse all panels on return; being static, it is shared by every instance.
     */
    public static boolean inBackground = false;

    // open help activity from outside classes
    public static void openHelpForActivity(BMSActivity activity, String title, String content) {
        activity.openHelp(title, content);
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
     * context, such as the application context used here; title and body travel as extras.
     */
    public final void openHelp(String title, String content) {
        Intent help = new Intent(this, HelpActivity.class);
        help.putExtra("bms.main.help_title", title);
        help.putExtra("bms.main.help_content", content);
        help.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(help);
    }

    /**
     * Returns the screen to its all-closed state by hiding each open layout and showing its label
     * image again. Only the spam and backup titles are rewritten here; the backup title is blanked
     * whenever the backup panel is opened from onResume.
     */
    public void resetPanels() {
        spamOpenLayout.setVisibility(View.GONE);
        spamLabelImage.setVisibility(View.VISIBLE);
        spamTitle.setText(Html.fromHtml(getString(R.string.spam_title)));
        backupOpenLayout.setVisibility(View.GONE);
        backupLabelImage.setVisibility(View.VISIBLE);
        backupTitle.setText(getString(R.string.backupdata_tit));
        licenseOpenLayout.setVisibility(View.GONE);
        licenseLabelImage.setVisibility(View.VISIBLE);
        settingOpenLayout.setVisibility(View.GONE);
        settingLabelImage.setVisibility(View.VISIBLE);
    }

    /**
     * Seeds the preferences on the very first launch: a trial end date, default schedule strings,
     * timestamps, block and web flags, and the FirstRun marker. It then logs device info on a
     * background thread and broadcasts a first-run action carrying type_change 1.
     */
    public void initFirstRun()
    {
        // Thirty days in milliseconds: 60*60*24*30 is 2,592,000 as an int, and multiplying by a
        // long 1000 gives 2,592,000,000. The cast matters because that product exceeds
        // Integer.MAX_VALUE (2,147,483,647) and would overflow in int arithmetic.
        long dateEnd = Calendar.getInstance().getTimeInMillis()
                + (60 * 60 * 24 * 30 * (long) 1000);
        settingsManager.setDateEnd(dateEnd);
        // Storing FirstRun = 1 moves getFirstRun(-1) off its -1 sentinel, so onCreate's first-run
        // branches run only once per install.
        PrefsHelper.save(settingsManager.preferences, "FirstRun", 1);
        PrefsHelper.save(settingsManager.preferences, "textview_daily_hour", getString(R.string._12_00_pm));
        PrefsHelper.save(settingsManager.preferences, "textview_weekly_day", getString(R.string.thu2));
        settingsManager.preferences.edit().putString("textview_weekly_hour", getString(R.string._12_00_pm)).commit();
        Date currentDate = new Date();
        settingsManager.setLastTimeUpdate(AppUtils.formatDate(currentDate));
        settingsManager.preferences.edit().putLong("START_INSTALL_DATE_MILISECOND", System.currentTimeMillis()).commit();
        // The trusted-phone reminder is on only when the stored phone number is longer than the
        // stored country code. For example, a 3-character number against a 3-character code, or
        // both empty, gives false, while 10 against 3 gives true.
        if (settingsManager.preferences.getString("HavePhoneNumber", "").length()
                <= settingsManager.preferences.getString("countrycode", "").length())
        {
            PrefsHelper.save(settingsManager.preferences, "REMIND_TRUSTED_PHONE", false);
        } else
        {
            PrefsHelper.save(settingsManager.preferences, "REMIND_TRUSTED_PHONE", true);
        }
        PrefsHelper.save(settingsManager.preferences, "except_block_contact", true);
        settingsManager.setExperied(false);
        settingsManager.setBlukc(0);
        PrefsHelper.save(settingsManager.preferences, "enablesafeweb", true);
        settingsManager.setTimeBlukc(0);
        // Device info is logged off the main thread so that onCreate does not wait for it.
        new Thread()
        {
            @Override
            public void run()
            {
                AppUtils.logDeviceInfo(getApplicationContext());
            }
        }.start();
        Bundle bundle = new Bundle();
        bundle.putInt("type_change", 1);
        Intent intent = new Intent("bkav.antispam.action.FIRST_RUN");
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    /**
     * Reuses the spam fragment if the fragment manager already holds one in this container, as it
     * does after the activity is recreated and its fragments are restored; only otherwise is a new
     * one added, so the container never gets a second copy. commit schedules the transaction
     * rather than running it at once, so a new fragment's views do not exist immediately.
     */
    public final void addSpamFragment()
    {
        spamFragment = (SearchPanel) getSupportFragmentManager()
                .findFragmentById(R.id.fl_layout_spam_fragment);
        if (spamFragment == null)
        {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            spamFragment = new SearchPanel();
            transaction.add(R.id.fl_layout_spam_fragment, spamFragment, "fragment_anti_spam");
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            transaction.commit();
        }
    }

    /**
     * Same reuse-or-add pattern as addSpamFragment, for the backup container; onResume calls it
     * again before opening the backup panel and keeps any fragment already found.
     */
    public final void addBackupFragment()
    {
        backupFragment = (BackupFragment)getSupportFragmentManager()
                .findFragmentById(R.id.fl_layout_backup_fragment);
        if(backupFragment == null)
        {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            backupFragment = new BackupFragment();
            transaction.add(R.id.fl_layout_backup_fragment, backupFragment, "fragment_backup");
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            transaction.commit();
        }
    }

    /**
     * Reuse-or-add for the license container, as in addSpamFragment.
     */
    public final void addLicenseFragment()
    {
        licenseFragment = (LicenseFragment)getSupportFragmentManager()
                .findFragmentById(R.id.fl_layout_license_fragment);
        if(licenseFragment == null)
        {
            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            licenseFragment = new LicenseFragment();
            ft.add(R.id.fl_layout_license_fragment, licenseFragment, "fragment_license");
            ft.setTransition(FragmentTransaction.TRANSIT_NONE);
            ft.commit();
        }
    }

    /**
     * Reuse-or-add for the settings container; onActivityResult skips requests 1191 and 1192 while
     * settingFragment is still null.
     */
    public final void addSettingFragment()
    {
        settingFragment = (SettingFragment)getSupportFragmentManager()
                .findFragmentById(R.id.fl_layout_setting_fragment);
        if(settingFragment == null)
        {
            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            settingFragment = new SettingFragment();
            ft.add(R.id.fl_layout_setting_fragment, settingFragment, "fragment_setting");
            ft.setTransition(FragmentTransaction.TRANSIT_NONE);
            ft.commit();
        }
    }

    /**
     * Routes successful results by request code. For 9191, all panels collapse when the
     * is_deny_goto_back extra is 1. For 1191 and 1192, the returned phone number goes to the
     * settings fragment, either as a phone dialog with a combined reminder or as code
     * verification. Cancelled results, null data and empty numbers are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9191 && resultCode == RESULT_OK)
        {
            if (data != null)
            {
                // getIntExtra defaults to 0, so a missing extra leaves the panels as they are.
                int isDeny = data.getIntExtra("is_deny_goto_back", 0);
                //check if login denied.
                if (isDeny == 1)
                {
                    resetPanels();
                }
            }
        } else if (requestCode == 1191 && resultCode == RESULT_OK)
        {
            if (data != null)
            {
                String mPhoneNumber = data.getStringExtra("contact_add_phone_number");
                if(settingFragment!=null && mPhoneNumber!=null&& mPhoneNumber.length()>0)
                {
                    // The dialog message joins the two reminder strings with a single space.
                    String message = settingFragment.getString(R.string.remind_enter_for_more_secure) + " "
                            + settingFragment.getString(R.string.second_number_note);
                    new ContactInfoUpdater(settingFragment.getActivity(), settingFragment.secondPhoneValue,
                            settingFragment.emailValue).showPhoneDialog(settingFragment.getActivity(), message, mPhoneNumber);
                }
            }

        }
        else if (requestCode == 1192 && resultCode == RESULT_OK)
        {
            if (data != null)
            {
                String mPhoneNumber = data.getStringExtra("contact_add_phone_number");
                if(settingFragment!=null && mPhoneNumber!=null&& mPhoneNumber.length()>0)
                {
                    settingFragment.verifyCode(mPhoneNumber);
                }
            }
        }
    }

    /**
     * Unwinds one level per press. It first returns a spam sub-list to its menu, then lets the
     * backup fragment close a sub-panel, then collapses any open panel. Only when everything is
     * closed does it clear the login flag and let the activity exit.
     */
    @Override
    public void onBackPressed()
    {
        boolean checkSpamPanelSlited;
        checkSpamPanelSlited = (spamOpenLayout.getVisibility() == View.VISIBLE);
        if (spamFragment != null && checkSpamPanelSlited)
        {
            // The condition reduces to this: the menu is hidden and at least one of the blacklist,
            // whitelist, content-block or time-block layouts is visible. The menu-visible term
            // inside the parentheses cannot be true once the first test has passed.
            if (spamFragment.MenuLayout.getVisibility() != View.VISIBLE
                    && (spamFragment.MenuLayout.getVisibility() == View.VISIBLE
                    || spamFragment.BlacklistLayout.getVisibility() == View.VISIBLE
                    || spamFragment.WhitelistLayout.getVisibility() == View.VISIBLE
                    || spamFragment.ContentBlockLayout.getVisibility() == View.VISIBLE
                    || spamFragment.TimeBlockLayout.getVisibility() == View.VISIBLE))
            {
                // All four sub-layouts are hidden, not only the visible one, so the menu comes
                // back cleanly even if several were shown. The title and back button are reset to
                // the menu state, and the return consumes the press.
                spamFragment.BlacklistLayout.setVisibility(View.GONE);
                spamFragment.WhitelistLayout.setVisibility(View.GONE);
                spamFragment.ContentBlockLayout.setVisibility(View.GONE);
                spamFragment.TimeBlockLayout.setVisibility(View.GONE);
                spamFragment.MenuLayout.setVisibility(View.VISIBLE);
                spamFragment.OpenTitleText.setText(Html
                        .fromHtml(getString(R.string.spam_title)));
                spamFragment.BackButton.setVisibility(View.GONE);
                return;
            }
        }
        if(backupFragment != null && backupOpenLayout.getVisibility() == View.VISIBLE)
        {
            // A true result means the fragment consumed the press, so nothing else is collapsed;
            // false falls through to the panel check below.
            boolean needDestroy = backupFragment.hideSubPanels();
            if(needDestroy)
            {
                return;
            }
        }
        // Any open panel is collapsed instead of leaving; the press exits only when all four are
        // closed.
        if (backupOpenLayout.getVisibility() == View.VISIBLE
                || settingOpenLayout.getVisibility() == View.VISIBLE
                || spamOpenLayout.getVisibility() == View.VISIBLE
                || licenseOpenLayout.getVisibility() == View.VISIBLE)
        {
            resetPanels();
        }
        else
        {
            // Login state is cleared before the default back handling finishes the activity.
            settingsManager.setLoginOk(0);
            super.onBackPressed();
        }
    }

    /**
     * Startup order matters here. The preference wrapper is fetched before anything reads it,
     * first-run seeding happens before the views are bound, and the fragments are added last,
     * after every panel field is assigned.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        settingsManager = AppPrefs.getInstance(getApplicationContext());
        setContentView(R.layout.activity_main);

        // A full activation forces the active flag on and the expired flag off, overriding
        // whatever was stored.
        if (settingsManager.isFullActive(false))
        {
            settingsManager.setActive(true);
            settingsManager.setExperied(false);
        }

        AppUtils.createNotificationChannel(getApplicationContext());
        Context applicationContext = getApplicationContext();
        // Notification channels exist only from API 26 (O). The silent channel is looked up by id
        // and created only if absent, with low importance and a null sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationManager notificationManager = (NotificationManager) applicationContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager.getNotificationChannel("bms_notification_channel_silent") == null)
            {
                NotificationChannel channel = new NotificationChannel("bms_notification_channel_silent",
                        applicationContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
                channel.setDescription("no sound");
                channel.setSound(null, null);
                notificationManager.createNotificationChannel(channel);
            }
        }
        AppUtils.grantAppOps(getApplicationContext());

        // getFirstRun(-1) returns -1 until initFirstRun stores 1, so this separates a fresh
        // install from later launches. The language is updated before initFirstRun below stores
        // its localized default strings.
        if (settingsManager.getFirstRun(-1) == -1)
        {
            AppUtils.updateLanguage(getApplicationContext());
        } else
        {
            // On later launches, the safe-web preference (true when absent) is pushed into the
            // setting. A missing trial end date is recreated as now plus thirty days, the same
            // value initFirstRun computes.
            if (settingsManager.preferences.getBoolean("enablesafeweb", true))
            {
                settingsManager.setEnableSafeWeb(true);
            }
            if (settingsManager.getDateEnd(-1L) == -1L)
            {
                long dateEnd = Calendar.getInstance().getTimeInMillis()
                        + (60 * 60 * 24 * 30 * (long) 1000);
                settingsManager.setDateEnd(dateEnd);
            }
        }

        AppUtils.sdkInt = Build.VERSION.SDK_INT;
        AppUtils.deviceModel = Build.MODEL;

        if (settingsManager.getFirstRun(-1) == -1)
        {
            initFirstRun();
        }

        spamLabelImage = findViewById(R.id.iv_layout_spam_label);
        spamOpenLayout = findViewById(R.id.rl_layout_spam_open);
        spamTitle = findViewById(R.id.tv_layout_spam_title);
        spamOpenTitle = findViewById(R.id.tv_layout_spam_open_title);
        spamUpButton = findViewById(R.id.ib_layout_spam_up);
        spamHelpButton = findViewById(R.id.ib_layout_spam_help);
        // Each panel's title and up button get a listener built with this activity; only the spam
        // and backup panels have help buttons.
        spamTitle.setOnClickListener(new SpamTitleListener(this));
        spamUpButton.setOnClickListener(new SpamUpListener(this));
        spamHelpButton.setOnClickListener(new HelpClickListener(this));

        backupLabelImage = findViewById(R.id.iv_layout_backup_label);
        backupOpenLayout = findViewById(R.id.rl_layout_backup_open);
        backupTitle = findViewById(R.id.tv_layout_backup_title);
        backupOpenTitle= findViewById(R.id.tv_layout_backup_open_title);
        backupUpButton = findViewById(R.id.ib_layout_backup_up);
        backupHelpButton = findViewById(R.id.ib_layout_backup_help);
        backupTitle.setOnClickListener(new BackupTitleListener(this));
        backupUpButton.setOnClickListener(new BackupClickListener(this));
        backupHelpButton.setOnClickListener(new BackupHelpListener(this));

        licenseLabelImage = findViewById(R.id.iv_layout_license_label);
        licenseOpenLayout = findViewById(R.id.rl_layout_license_open);
        licenseTitle = findViewById(R.id.tv_layout_license_title);
        licenseOpenTitle= findViewById(R.id.tv_layout_license_open_title);
        licenseUpButton = findViewById(R.id.ib_layout_license_up);
        licenseTitle.setOnClickListener(new ToggleClickListener(this));
        licenseUpButton.setOnClickListener(new LicenseUpListener(this));

        settingLabelImage = findViewById(R.id.iv_layout_setting_label);
        settingOpenLayout = findViewById(R.id.rl_layout_setting_open);
        settingTitle = findViewById(R.id.tv_layout_setting_title);
        settingOpenTitle= findViewById(R.id.tv_layout_setting_open_title);
        settingUpButton = findViewById(R.id.ib_layout_setting_up);
        settingTitle.setOnClickListener(new SettingTitleListener(this));
        settingUpButton.setOnClickListener(new SwitchViewClickListener(this));

        underFootText = findViewById(R.id.tv_activity_main_under_foot);
        underFootText.setText(getString(R.string.under_foot));

        //********************************************************************************
        AntiSpamApplication.loaded = true;
        // The default display's pixel size is saved on every create, height through PrefsHelper
        // and width through a direct commit, so the stored values follow the display metrics at
        // that time.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        PrefsHelper.save(settingsManager.preferences, "screen_default_display_metric_height", metrics.heightPixels);
        settingsManager.preferences.edit().putInt("screen_default_display_metric_width", metrics.widthPixels).commit();
        AppUtils.setHomepageClickListener(this);
        //********************************************************************************
        addSpamFragment();
        addBackupFragment();
        addLicenseFragment();
        addSettingFragment();
    }

    /**
     * Clears the login flag whenever the activity is destroyed, matching the exit path in
     * onBackPressed; only a later onResume can set it again.
     */
    @Override
    public void onDestroy()
    {
        settingsManager.setLoginOk(0);
        super.onDestroy();
    }

    /**
     * Runs on every return to the foreground. It applies login extras, refreshes texts, and shows
     * at most one of the welcome, login-later or wrong-version outcomes. It may also open the
     * backup panel, counts down invites and, after a version change, can show the new-feature
     * dialog.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        // getIntent returns the intent that started the activity, so the same extras are read
        // again on every resume.
        Bundle b = this.getIntent().getExtras();

        if (b != null)
        {
            // getBoolean returns false when the extra is absent.
            boolean showBackup = b.getBoolean("backup");

            String phoneNumber = b.getString("phoneNumber");
            // Each credential is stored only when the incoming phone number is non-empty and that
            // key is still empty, so values saved earlier are never overwritten by extras.
            if (phoneNumber != null && phoneNumber.length() > 0
                    && settingsManager.preferences.getString("HavePhoneNumber", "").isEmpty())
            {
                settingsManager.setHavePhoneNumber(phoneNumber);
            }
            String plainTextPassword = b.getString("password");
            if (phoneNumber != null && phoneNumber.length() > 0
                    && settingsManager.preferences.getString("PLAIN_TEXT_PASS", "").isEmpty())
            {
                settingsManager.setPlainTextPass(plainTextPassword);
            }
            String password = b.getString("md5Pass");
            if (phoneNumber != null && phoneNumber.length() > 0
                    && settingsManager.preferences.getString("MD5Pass", "").isEmpty())
            {
                settingsManager.setMd5Pass(password);
            }

            // getInt returns 0 when the extra is missing, and the value is written on every resume
            // that has extras.
            int accountLocation = b.getInt("accountLocation");
            settingsManager.setAccountLocation(accountLocation);

            // Login is marked OK only when the phone number, MD5 password and plain password are
            // all stored, whether they came from these extras or were already present.
            if (settingsManager.preferences.getString("HavePhoneNumber", "").length() > 0
                    && settingsManager.preferences.getString("MD5Pass", "").length() > 0
                    && settingsManager.preferences.getString("PLAIN_TEXT_PASS", "").length() > 0)
            {
                settingsManager.setLoginOk(1);
            }
            // The backup panel is opened from extras only when it is currently closed, after
            // permissions are requested and all panels collapsed. checkAccountSetup may show a
            // reminder dialog instead and leave the panel closed.
            if (showBackup &&  backupOpenLayout.getVisibility() == View.GONE)
            {
                PermissionUtils.requestAppPermissions(this, false, 1);
                resetPanels();
                if(checkAccountSetup())
                {
                    addBackupFragment();
                    backupOpenLayout.setVisibility(View.VISIBLE);
                    backupLabelImage.setVisibility(View.INVISIBLE);
                    backupTitle.setText("");
                }
            }
        }
        // While that other package is installed, a help notice opens on every resume.
        if (AppUtils.isPackageInstalled("com.braverex.bphone.bms", getApplicationContext()))
        {
            openHelp(getString(R.string.sercurity_thongbao_title), getString(R.string.notify_fo_installing_on_bphone));
        }
        // The locale is applied before the titles are read again, so each getString below uses the
        // current language.
        AppUtils.applyLocale(BMSActivity.this);
        spamTitle.setText(Html.fromHtml(getString(R.string.spam_title)));
        spamOpenTitle.setText(Html.fromHtml(getString(R.string.spam_title)));
        backupOpenTitle.setText(getString(R.string.backupdata_tit));
        backupTitle.setText(getString(R.string.backupdata_tit));
        licenseTitle.setText(getString(R.string.lience));
        licenseOpenTitle.setText(getString(R.string.lience));
        settingTitle.setText(getString(R.string.settings));
        settingOpenTitle.setText(getString(R.string.settings));
        underFootText.setText(getString(R.string.under_foot));

        // On API levels above 17, a missing notification-listener grant opens the activation
        // screen with no transition animation.
        if (Build.VERSION.SDK_INT > 17)
        {
            if (!AppUtils.isNotificationListenerEnabled(getApplicationContext()))
            {
                Intent intent = new Intent(this, ServiceAdvanceActiveActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        }

        // These branches are exclusive. The welcome screen comes first; otherwise login-later only
        // cancels notification 1412, and a version mismatch clears its flag, the stored phone and
        // MD5 password, then explains the mismatch through help.
        if (!settingsManager.isWelcome(false))
        {
            Intent intent = new Intent(this, Welcome.class);
            startActivity(intent);
        } else if (settingsManager.preferences.getBoolean("LOGIN_LATER", false))
        {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nm.cancel(1412);
        } else if (settingsManager.isWrongCooperateVersion(false))
        {
            settingsManager.setWrongCooperateVersion(false);
            settingsManager.setCheckExistUserSuccess(false);
            settingsManager.setHavePhoneNumber("");
            settingsManager.setMd5Pass("");
            openHelp(getString(R.string.sercurity_thongbao_title), getString(R.string.wrong_cooperate_version));
        }

        // CAN_SHOW_BACKUP is a one-shot request: the backup panel opens and the flag is cleared.
        // Any exception is printed instead of crashing the resume.
        try
        {
            if (settingsManager.preferences.getBoolean("CAN_SHOW_BACKUP", false))
            {
                resetPanels();
                addBackupFragment();
                backupOpenLayout.setVisibility(View.VISIBLE);
                backupLabelImage.setVisibility(View.INVISIBLE);
                backupTitle.setText("");
                settingsManager.setCanShowBackup(false);
            }
        } catch (RuntimeException rte)
        {
            rte.printStackTrace();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        settingsManager.setShowNotify(false);

        // count_invite drops by one on each resume, and the invite thread starts only while the
        // count is still positive afterwards. A count of 2 becomes 1 and starts the thread; a
        // count of 1 becomes 0 and does not.
        if (settingsManager.getCountInvite(0) > 0)
        {
            PrefsHelper.save(settingsManager.preferences, "count_invite", settingsManager.getCountInvite(0) - 1);
        }

        if (settingsManager.getCountInvite(0) > 0)
        {
            new Thread(new InviteNotifyRunnable(BMSActivity.this)).start();
        }

        if (AppUtils.isGpsEnabled(getApplicationContext()))
        {
            settingsManager.setUseLockRemote(true);
        }

        // FirstRun is already 1 here because onCreate ran initFirstRun, so this check runs on
        // every resume. When compareVersions is positive for the bundled version against the
        // stored one, sale-off data is fetched and the reporting fields and dates are reset.
        if (settingsManager.getFirstRun(-1) != -1)
        {
            String currentVstr = getString(R.string.versionC);
            String prevVstr = settingsManager.getVersion("0.0.0.0");
            if (AppUtils.compareVersions(currentVstr, prevVstr) > 0)
            {
                NetworkTimerProcesser.fetchSaleOff();
                if (!settingsManager.getVersion("0.0.0.0").equals("0.0.0.0"))
                {
                    AntiSpamApplication.loaded = false;
                    new Thread(new SessionTimeoutTask(this)).start();
                    String titleInfo = getString(R.string.new_feature_title);
                    String messageInfo = getString(R.string.NEW_FEATURE_CONTENT);
                    final InfoDialog infoDialog = new InfoDialog(this, titleInfo, messageInfo,
                            true);
                    infoDialog.show();

                    FeatureUtils.markNewFeatures(getApplicationContext());
                }

                settingsManager.setVersion(getString(R.string.versionC));

                settingsManager.setReportVersion(false);
                settingsManager.setReportVersionCounter(3);
                settingsManager.setLastTimeUpdate(AppUtils.formatDate(new Date()));
                settingsManager.setStartInstallDate(System.currentTimeMillis());
            }
        }
        // The bundled version is stored on every resume, whether or not the block above ran.
        settingsManager.setVersion(getString(R.string.versionC));
        settingsManager.setSkipLogin(false);
    }

    /**
     * inBackground was set by the last onStop; if another app's task was on top, all panels are
     * collapsed before the activity shows again.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        boolean shouldReset = inBackground;
        if (shouldReset)
        {
            resetPanels();
        }
        // The background check runs only when the account location is not 3 and an MD5 password is
        // stored, keeping that work off the main thread.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                int account = settingsManager.getAccountLocation(0);
                if (account != 3)
                {
                    String password = settingsManager.preferences.getString("MD5Pass", "");
                    if (password.length() > 0)
                    {
                        AppUtils.checkServiceStatus(getApplicationContext());
                    }
                }
            }
        }).start();
    }

    /**
     * getRunningTasks(1) asks for the top task; inBackground becomes true when that task's base
     * activity name does not contain this app's package name. An empty list leaves the flag
     * unchanged, and errors are printed and ignored so that super.onStop still runs.
     */
    @Override
    public void onStop()
    {
        try
        {
            ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> l = activityManager.getRunningTasks(1);
            Iterator<ActivityManager.RunningTaskInfo> i = l.iterator();
            while (i.hasNext())
            {
                ActivityManager.RunningTaskInfo runningTaskInfo = i.next();

                ComponentName componentName = runningTaskInfo.baseActivity;
                boolean isActive = !componentName.toString().contains(this.getApplicationInfo().packageName);

                inBackground = isActive;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        super.onStop();
    }

    /**
     * Returns true only when a phone number is stored and the password is not both missing and
     * unverified. Otherwise it shows a two-button reminder, for the phone first and the password
     * second, and returns false so onResume keeps the backup panel closed.
     */
    public final boolean checkAccountSetup()
    {
        boolean accountReady = false;
        if(settingsManager.preferences.getString("HavePhoneNumber", "").isEmpty())
        {
            InfoDialog d = new InfoDialog(this, getString(R.string.enter_phonenumber_remind), 2);
            String yesBtnText = getString(R.string.ok);
            String noBtnText = getString(R.string.verify_later);
            d.okText = yesBtnText;
            d.cancelText = noBtnText;
            d.okCancelListener = new PhoneRemindListener(this);
            d.show();
        }
        else if(settingsManager.preferences.getString("MD5Pass", "").length() == 0 && settingsManager.isPassNotVerified(false))
        {
            // This reminder needs both an empty MD5 password and the pass-not-verified flag; an
            // empty password alone still counts as ready.
            InfoDialog d = new InfoDialog(this, getString(R.string.enter_pass_login_remind), 2);
            String yesBtnText = getString(R.string.ok);
            String noBtnText = getString(R.string.verify_later);
            d.okText = yesBtnText;
            d.cancelText = noBtnText;
            d.okCancelListener = new LoginNavigator(this);
            d.show();
        }
        else
        {
            accountReady = true;
        }
        return accountReady;
    }
}
