/*
 * Drives a screen that backs up and restores SMS, contacts and call log. A menu panel switches to
 * either a backup panel or a restore panel, and the back button returns to the menu. Most backup
 * choices are written to BackupSettings as soon as their checkbox changes, and the start button
 * checks those stored values before running a BackupRunnable on a new thread with a
 * BackupProgressHandler. Restore goes through startTransfer, either straight from local files or
 * after a download thread whose status codes reach ProgressHandler on the UI thread, which then
 * starts a RestoreTask. Static flags in SmsBackupUtils let onResume reopen the matching panel and
 * rebind the static progress views, and static helpers compute, format and cancel the weekly
 * schedule alarm.
 */
package unnamed;

import com.braverex.antispam.R;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.braverex.backup.BackupScheduleService;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * View fields are filled in onCreateView and used by the inner listeners, so no listener may run
 * before the view has been created.
 */
public class BackupFragment extends Fragment {
	public ImageButton backButton;
	public TextView titleText, restoreWhatText, restoreFromText, backupWhatText, backupToText, restoreFileTypeText,
			restoreCountText, openTitleText, restoreButtonText, backupButtonText;
	/**
	 * These are static, so each onCreateView overwrites them and every instance sees the views of
	 * the last one created.
	 */
	public static TextView backupFileTypeText, backupCountText;
	public CheckBox smsCheckBox, contactsCheckBox, callLogCheckBox, monthlyCheckBox, saveSdCheckBox,
			saveServerCheckBox, mergeCheckBox, restoreSmsCheckBox, restoreContactsCheckBox, restoreCallLogCheckBox;

	public static ProgressBar backupProgressBar;
	public ProgressBar restoreProgressBar;
	public RadioButton restoreSdRadio, restoreServerRadio;
	public ImageButton backupButton, restoreButton;
	public Button startBackupButton, startRestoreButton, weeklyHourButton, weeklyDayButton;
	public RelativeLayout backupNotifyLayout, restoreNotifyLayout, restoreLayout, backupLayout, menuLayout, openLayout;
	public LinearLayout scheduleLayout;
	/**
	 * Stays null until startTransfer creates it for the first server restore; sendStatusCode posts
	 * through it.
	 */
	public ProgressHandler progressHandler;
	public static int restoreMode = 2;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 100 is handled. RESULT_OK writes a log line when backup logging is on
		// in AppPrefs and then starts the restore through startTransfer. Any other result only
		// writes the log line, and no restore starts.
		if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK) {
				boolean writeLog;
				writeLog = AppPrefs.getInstance(getActivity()).isBuildBackupLog(false);
				if (writeLog) {
					AppUtils.writeAntiSpamLog("Chon Acme lam trinh tin nhan mac dinh");
				}
				startTransfer();
			} else {
				boolean writeLog;
				writeLog = AppPrefs.getInstance(getActivity()).isBuildBackupLog(false);
				if (writeLog) {
					AppUtils.writeAntiSpamLog("Khong chon Acme lam trinh tin nhan mac dinh");
				}
			}
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_backup, container, false);

		// These three views belong to the host activity's layout, not to the inflated fragment
		// view, and are found by resource name. The activity must already contain them, because a
		// missing id returns null and the listener call below would then throw.
		backButton = (ImageButton) getActivity()
				.findViewById(getResources().getIdentifier("ib_layout_backup_back", "id", getActivity().getPackageName()));
		backButton.setOnClickListener(new BackClickListener());

		openTitleText = (TextView) getActivity().findViewById(
				getResources().getIdentifier("tv_layout_backup_open_title", "id", getActivity().getPackageName()));

		titleText = (TextView) getActivity()
				.findViewById(getResources().getIdentifier("tv_layout_backup_title", "id", getActivity().getPackageName()));

		openLayout = (RelativeLayout) getActivity()
				.findViewById(getResources().getIdentifier("rl_layout_backup_open", "id", getActivity().getPackageName()));

		// The lookups from here on search the fragment's own inflated view.
		menuLayout = (RelativeLayout) view.findViewById(R.id.rl_menu_layout);
		backupButton = (ImageButton) view.findViewById(R.id.backup_button);
		restoreButton = (ImageButton) view.findViewById(R.id.restore_button);
		backupButtonText = (TextView) view.findViewById(R.id.backupDataButtonTextview);
		restoreButtonText = (TextView) view.findViewById(R.id.restoreDataButtonTextview);
		backupButton.setOnClickListener(new BackupClickListener());
		restoreButton.setOnClickListener(new RestoreViewClickListener());
		openTitleText.setText(getString(R.string.backupdata_tit));

		backupLayout = (RelativeLayout) view.findViewById(R.id.backup_button_layout);
		scheduleLayout = (LinearLayout) view.findViewById(R.id.ll_fragment_backup_schedule);
		weeklyHourButton = (Button) view.findViewById(R.id.b_fragment_backup_schedule_weekly_backup_hour);
		weeklyDayButton = (Button) view.findViewById(R.id.b_fragment_backup_schedule_weekly_backup_day);

		backupWhatText = (TextView) view.findViewById(R.id.backupWhatTextView);
		backupToText = (TextView) view.findViewById(R.id.backupToTextView);

		startBackupButton = (Button) view.findViewById(R.id.backup_process_button);
		smsCheckBox = (CheckBox) view.findViewById(R.id.backupSMS_checkbox);
		contactsCheckBox = (CheckBox) view.findViewById(R.id.backupContacts_checkbox);
		callLogCheckBox = (CheckBox) view.findViewById(R.id.backupCallLog_checkbox);

		saveSdCheckBox = (CheckBox) view.findViewById(R.id.save_file_SD_checkbox);
		saveServerCheckBox = (CheckBox) view.findViewById(R.id.save_file_Server_checkbox);
		monthlyCheckBox = (CheckBox) view.findViewById(R.id.monthly_backup_checkbox);
		mergeCheckBox = (CheckBox) view.findViewById(R.id.backupMergeDataCheckbox);

		// Each of these listeners writes its box's state straight to BackupSettings, so later
		// setChecked calls (as in BackupClickListener) also cause these writes.
		saveSdCheckBox.setOnCheckedChangeListener(new SdSaveListener());
		saveServerCheckBox.setOnCheckedChangeListener(new ServerSaveListener());
		contactsCheckBox.setOnCheckedChangeListener(new ContactsBackupListener());
		smsCheckBox.setOnCheckedChangeListener(new SmsBackupListener());
		callLogCheckBox.setOnCheckedChangeListener(new CallLogBackupListener());
		// The merge box uses a click listener rather than a change listener, so setChecked calls
		// from code never open its confirmation dialog.
		mergeCheckBox.setOnClickListener(new MergeDataClickListener());
		monthlyCheckBox.setOnCheckedChangeListener(new WeeklyScheduleListener());
		startBackupButton.setOnClickListener(new StartBackupClickListener());

		backupNotifyLayout = (RelativeLayout) view.findViewById(R.id.backup_process_notify_layout);
		backupProgressBar = (ProgressBar) view.findViewById(R.id.backup_progress);
		backupFileTypeText = (TextView) view.findViewById(R.id.current_type_file_backup);
		backupCountText = (TextView) view.findViewById(R.id.number_backup);

		restoreLayout = (RelativeLayout) view.findViewById(R.id.restore_button_layout);
		restoreWhatText = (TextView) view.findViewById(R.id.tv_frament_backup_title_restore_what);
		restoreSmsCheckBox = (CheckBox) view.findViewById(R.id.cb_frament_backup_restore_sms);
		restoreContactsCheckBox = (CheckBox) view.findViewById(R.id.cb_frament_backup_restore_contacts);
		restoreCallLogCheckBox = (CheckBox) view.findViewById(R.id.cb_frament_backup_restore_call_log);
		restoreSdRadio = (RadioButton) view.findViewById(R.id.restore_fromSD_radio);
		restoreServerRadio = (RadioButton) view.findViewById(R.id.restore_fromServer_radio);
		startRestoreButton = (Button) view.findViewById(R.id.restore_process_button);

		restoreFromText = (TextView) view.findViewById(R.id.restoreFromTextView);
		restoreFileTypeText = (TextView) view.findViewById(R.id.current_type_file_restore);
		restoreProgressBar = (ProgressBar) view.findViewById(R.id.restore_progress);
		restoreCountText = (TextView) view.findViewById(R.id.number_restore);
		restoreNotifyLayout = (RelativeLayout) view.findViewById(R.id.restore_process_notify_layout);

		restoreSdRadio.setOnCheckedChangeListener(new RestoreSdCheckListener());
		restoreServerRadio.setOnCheckedChangeListener(new RestoreServerCheckListener());
		startRestoreButton.setOnClickListener(new RestoreClickListener());

		return view;
	}

	/*
	 * This listener is made for backup mode activity back button
	 */
	public class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			hideSubPanels();
		}
	}

	/*
	 * Hide sub panels (backup, restore)
	 */
	public boolean hideSubPanels() {
		// A panel counts as open when its layout is VISIBLE. If neither panel is open, nothing
		// changes and false is returned. Otherwise both panels are hidden, the menu and its title
		// return, and true is returned.
		boolean isBackup = (backupLayout.getVisibility() == View.VISIBLE ? true : false);
		boolean isRestore = (restoreLayout.getVisibility() == View.VISIBLE ? true : false);
		if (isBackup || isRestore) {
			backupLayout.setVisibility(View.GONE);
			restoreLayout.setVisibility(View.GONE);
			menuLayout.setVisibility(View.VISIBLE);
			openTitleText.setText(getString(R.string.backupdata_tit));
			titleText.setText("");
			backButton.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	/*
	 * This listener is made for Backup button, switch to backup mode activity
	 */
	public class BackupClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Shows only the backup panel and then copies every stored backup option onto its
			// checkbox. Where a box changes state, its change listener runs and stores the same
			// value again. A weekly box going from checked to unchecked runs
			// WeeklyScheduleListener's disable branch, which hides the schedule row and cancels
			// the alarm.
			menuLayout.setVisibility(View.GONE);
			restoreLayout.setVisibility(View.GONE);
			backupLayout.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.VISIBLE);
			openTitleText.setText(getString(R.string.backup_data));
			titleText.setText("");
			final BackupSettings backupSettings = BackupSettings.getInstance(getActivity());

			if (backupSettings.isSaveFileInSdcard(false)) {
				saveSdCheckBox.setChecked(true);
			} else {
				saveSdCheckBox.setChecked(false);
			}
			if (backupSettings.isSaveFileInServer(false)) {
				saveServerCheckBox.setChecked(true);
			} else {
				saveServerCheckBox.setChecked(false);
			}

			if (backupSettings.isWeeklySmsBackup()) {
				monthlyCheckBox.setChecked(true);
			} else {
				monthlyCheckBox.setChecked(false);
			}

			if (backupSettings.isBackupContact()) {
				contactsCheckBox.setChecked(true);
			} else {
				contactsCheckBox.setChecked(false);
			}

			if (backupSettings.isBackupSms()) {
				smsCheckBox.setChecked(true);
			} else {
				smsCheckBox.setChecked(false);
			}

			if (backupSettings.isBackupCallLog()) {
				callLogCheckBox.setChecked(true);
			} else {
				callLogCheckBox.setChecked(false);
			}
			if (backupSettings.isBackupMergeDataEnabled()) {
				mergeCheckBox.setChecked(true);
			} else {
				mergeCheckBox.setChecked(false);
			}

			// Re-enabled each time the panel opens, because starting a backup disables it.
			startBackupButton.setEnabled(true);
		}// end onClick()
	}// end class BackupClickListener

	public class RestoreViewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Picks local storage as the source every time; RestoreSdCheckListener then unchecks
			// the server radio.
			menuLayout.setVisibility(View.GONE);
			backupLayout.setVisibility(View.GONE);
			restoreLayout.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.VISIBLE);
			restoreSdRadio.setChecked(true);
			openTitleText.setText(getString(R.string.restore_data));
			titleText.setText("");
		}
	}

	public class WeeklyScheduleListener implements CompoundButton.OnCheckedChangeListener {
		public final BackupFragment fragment = BackupFragment.this;

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			final BackupSettings backupSettings = BackupSettings.getInstance(getActivity());
			// Both values are true when the box is re-checked to match a schedule that is already
			// stored, for example from BackupClickListener. In that case only the day and hour
			// button texts are refreshed from prefs, and no dialog opens.
			if (backupSettings.isWeeklySmsBackup() && isChecked) {
				weeklyHourButton.setText(backupSettings.prefs.getString("textview_backup_weekly_hour", ""));
				weeklyDayButton.setText(backupSettings.prefs.getString("textview_backup_weekly_day", ""));
			} else {
				// The new state is stored first. Each failed check below undoes it and unchecks
				// the box, which calls this listener again with false and so reaches the disable
				// branch.
				backupSettings.setWeeklySmsBackup(isChecked);
				if (isChecked) {
					// Requires a destination (local or server) and then at least one content type,
					// in the same order as the checks in StartBackupClickListener.
					if (!(backupSettings.isSaveFileInSdcard(false) || backupSettings.isSaveFileInServer(false))) {
						AppUtils.showMessageDialog(getActivity(), getString(R.string.select_place_to_save));
						backupSettings.setWeeklySmsBackup(false);
						monthlyCheckBox.setChecked(false);
					} else if (!(backupSettings.isBackupContact() || backupSettings.isBackupSms() || backupSettings.isBackupCallLog())) {
						AppUtils.showMessageDialog(getActivity(), getString(R.string.select_content_to_save));
						backupSettings.setWeeklySmsBackup(false);
						monthlyCheckBox.setChecked(false);
					} else {
						// show set alarm weekly schedule
						LayoutInflater inflater = getActivity().getLayoutInflater();
						View alarmDialog = inflater.inflate(R.layout.weekly_alarm_dialog,
								(ViewGroup) getActivity().findViewById(R.id.root_weekly_alarm_dialog), false);

						Button cancelButton = (Button) alarmDialog.findViewById(R.id.cancel_weekly);
						Button okButton = (Button) alarmDialog.findViewById(R.id.set_time_weekly);
						TimePicker timePicker = (TimePicker) alarmDialog.findViewById(R.id.choose_time_weekly);
						Spinner spinner = (Spinner) alarmDialog.findViewById(R.id.choice_day_scan_weekly);
						// When no day is stored, the default -1 falls to spinner index 0 in
						// toWeekdayIndex.
						final int dayOfWeek = BackupSettings.getInstance(getActivity()).prefs.getInt("backupday", -1);
						final int timeOfDay = BackupSettings.getInstance(getActivity()).getSchedulerBackupWeeklyHour(-1);
						// The stored time is minutes since midnight: 510 gives hour 8 and minute
						// 30. The default -1 gives hour 0, because integer division truncates
						// toward zero, and minute -1, which the check below replaces with the
						// current time.
						int hour = (int) (timeOfDay / 60);
						int minute = (int) (timeOfDay - (hour * 60));
						if (minute < 0 || hour < 0) {
							timePicker.setCurrentHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
							timePicker.setCurrentMinute(Calendar.getInstance().get(Calendar.MINUTE));
						} else {
							timePicker.setCurrentHour(hour);
							timePicker.setCurrentMinute(minute);
						}
						// Seven day labels whose positions are the indexes returned by
						// toWeekdayIndex.
						List<String> list = new ArrayList<String>();
						list.add(getString(R.string.thu2));
						list.add(getString(R.string.thu3));
						list.add(getString(R.string.thu4));
						list.add(getString(R.string.thu5));
						list.add(getString(R.string.thu6));
						list.add(getString(R.string.thu7));
						list.add(getString(R.string.thu8));
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
								list);
						adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
						spinner.setAdapter(adapter);

						cancelButton.setText(getString(R.string.cancel));
						okButton.setText(getString(R.string.ok));
						timePicker.setIs24HourView(true);
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setTitle(getString(R.string.set_time));
						builder.setView(alarmDialog);

						final AlertDialog alertDialog = builder.create();
						spinner.setSelection(toWeekdayIndex(dayOfWeek));

						// disable dialog background touch
						alertDialog.setCancelable(false);
						alertDialog.show();

						// Because of setCancelable(false), neither the back key nor a touch
						// outside closes the dialog. The handlers attached here each receive this
						// listener, and the two button handlers also receive the dialog.
						cancelButton.setOnClickListener(new DisableClickListener(this, alertDialog));
						timePicker.setOnTimeChangedListener(new TimeChangeListener(this));
						okButton.setOnClickListener(new WeeklyOkClickListener(this, alertDialog));
						spinner.setOnItemSelectedListener(new WeeklyDaySelectedListener(this));
					}
				} else {
					// Unchecking hides the schedule row, writes a log line and removes the pending
					// weekly alarm, which also resets the stored next run time to 0.
					scheduleLayout.setVisibility(View.GONE);
					AppUtils.writeAntiSpamLog("ALARM:Check change to NO");
					cancelWeeklyAlarm(getActivity().getApplicationContext());
				}
			}
		}
	}

	public class ServerSaveListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// commit() writes synchronously, so the value is already stored when
			// StartBackupClickListener or WeeklyScheduleListener reads it back.
			BackupSettings.getInstance(getActivity()).prefs.edit().putBoolean("SaveFileInServer", isChecked)
					.commit();
		}
	}

	public class SdSaveListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The checked state is stored before validation. If storage is not ready, the box is
			// unchecked below, which runs this listener again with false and stores false.
			BackupSettings.getInstance(getActivity()).setSaveFileInSdcard(isChecked);
			if (isChecked) {
				String externalStroageState = Environment.getExternalStorageState();
				if (Environment.MEDIA_MOUNTED.equals(externalStroageState)) {
					// The SMS and contact subfolders are created only when the app's root folder
					// on external storage is missing, and mkdirs also creates that root. If the
					// root already exists, nothing is created here.
					String bkavPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BKAV/";
					File bkavFolder = new File(bkavPath);
					if (!bkavFolder.exists()) {
						File smsPath = new File(bkavPath + "SMS");
						if (!smsPath.exists()) {
							smsPath.mkdirs();
						}
						File contactPath = new File(bkavPath + "CONTACT");
						if (!contactPath.exists()) {
							contactPath.mkdirs();
						}
					}
				} else {
					// The general not-ready message always appears, followed by a more specific
					// one for read-only, unmounted or removed media. Any other state gets only the
					// general message.
					AppUtils.showMessageDialog(getActivity(), getString(R.string.sdcard_not_ready));
					if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(externalStroageState)) {
						AppUtils.showMessageDialog(getActivity(), getString(R.string.sdcard_read_only));
					}
					if (Environment.MEDIA_UNMOUNTED.equals(externalStroageState)) {
						AppUtils.showMessageDialog(getActivity(), getString(R.string.sdcard_not_mounting));
					}
					if (Environment.MEDIA_REMOVED.equals(externalStroageState)) {
						AppUtils.showMessageDialog(getActivity(), getString(R.string.sdcard_removed));
					}
					saveSdCheckBox.setChecked(false);
				}
			}
		}
	}

	public class MergeDataClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// By the time this runs, the click has already toggled the box. Turning merge on is
			// saved at once. Turning it off asks for confirmation: OK stores false, and the other
			// button stores true and re-checks the box. Until a button is chosen, the stored value
			// does not change.
			if (!mergeCheckBox.isChecked()) {
				AppUtils.showTitledDialog(getActivity(), getString(R.string.recommendation),
						getString(R.string.confirm_merge_data_checkbox_uncheck), new InfoDialog.OnAddButtonListener() {
							@Override
							public void onAddOkClick() {
								BackupSettings.getInstance(getActivity()).setBackupMergeData(false);
							}

							@Override
							public void onAddAddClick() {
								BackupSettings.getInstance(getActivity()).setBackupMergeData(true);
								mergeCheckBox.setChecked(true);
							}
						});
			} else {
				BackupSettings.getInstance(getActivity()).setBackupMergeData(mergeCheckBox.isChecked());
			}
		}// end onClick()
	}// end class MergeDataClickListener

	public class ContactsBackupListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			BackupSettings.getInstance(getActivity()).prefs.edit().putBoolean("backup_contact", isChecked)
					.commit();
		}
	}

	public class SmsBackupListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			BackupSettings.getInstance(getActivity()).prefs.edit().putBoolean("backup_sms", isChecked).commit();
		}
	}

	public class CallLogBackupListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			BackupSettings.getInstance(getActivity()).prefs.edit().putBoolean("backup_callog", isChecked).commit();
		}
	}

	/**
	 * This listener handle start backup event
	 */
	public class StartBackupClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// smsCount is reset before the checks, even when a check then fails and no backup
			// starts.
			BackupSettings backupSettings = BackupSettings.getInstance(getActivity());
			SmsBackupUtils.smsCount = 0;
			// The checks run in this order: a destination, at least one content type, and then,
			// for server saves, a network connection and a stored phone number. Each failure shows
			// its own message and starts nothing.
			if (backupSettings.isSaveFileInSdcard(false) || backupSettings.isSaveFileInServer(false)) {
				if (backupSettings.isBackupContact() || backupSettings.isBackupSms() || backupSettings.isBackupCallLog()) {
					if (backupSettings.isSaveFileInServer(false)) {
						if (AppUtils.isNetworkConnected(getActivity().getApplicationContext())) {
							String phonenumber = AppPrefs.getInstance(getActivity()).prefs.getString("HavePhoneNumber", "");
							// An empty stored phone number counts as not logged in. OK opens the
							// login activity by class name, and the other button does nothing.
							if (phonenumber.length() <= 0) {
								// show login activity
								AppUtils.showSimpleDialog(getActivity(), getString(R.string.login_before), new InfoDialog.OnAddButtonListener() {
									@Override
									public void onAddOkClick() {
										Intent intent = new Intent();
										intent.setComponent(new ComponentName(getActivity().getApplicationContext(),
												"com.braverex.setup.LoginActivity"));
										startActivity(intent);
									}

									@Override
									public void onAddAddClick() {
									}
								});
							} else {
								// The button stays disabled while the backup runs, and the
								// BackupProgressHandler receives it along with the progress views.
								// Setting isCanceled to true here is what onResume checks to
								// reopen the backup panel and rebind those views to the current
								// instance.
								startBackupButton.setEnabled(false);
								backupProgressBar.setMax(100);
								SmsBackupUtils.isCanceled = true;
								final BackupRunnable backupRunnable = new BackupRunnable(
										getActivity().getApplicationContext(), new BackupProgressHandler(
												getActivity().getApplicationContext(), backupProgressBar,
												backupFileTypeText, backupCountText, backupNotifyLayout, startBackupButton));
								new Thread(backupRunnable).start();
							}
						} else {
							AppUtils.showNoNetworkDialog(getActivity());
						}
					} else {
						// A local-only backup skips the network and login checks but starts the
						// same way.
						startBackupButton.setEnabled(false);
						backupProgressBar.setMax(100);
						SmsBackupUtils.isCanceled = true;
						final BackupRunnable backupRunnable = new BackupRunnable(
								getActivity().getApplicationContext(), new BackupProgressHandler(
										getActivity().getApplicationContext(), backupProgressBar, backupFileTypeText,
										backupCountText, backupNotifyLayout, startBackupButton));
						new Thread(backupRunnable).start();
					}
				} else {
					AppUtils.showMessageDialog(getActivity(), getString(R.string.select_content_to_save));
				}
			} else {
				AppUtils.showMessageDialog(getActivity(), getString(R.string.select_place_to_save));

			}
		}
	}// end class StartBackupClickListener

	/**
	 * This listener handle restore from restore mode
	 */
	public class RestoreClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// At least one restore item must be checked; otherwise only a message is shown.
			if (restoreSmsCheckBox.isChecked() || restoreCallLogCheckBox.isChecked() || restoreContactsCheckBox.isChecked()) {
				SmsBackupUtils.isRunning = false;
				if (restoreSmsCheckBox.isChecked()) {
					// Only API 19 and later check the default SMS app. Older versions start the
					// restore directly.
					if (Build.VERSION.SDK_INT >= 19) {
						try {
							// When no default SMS package is set, the null becomes an empty
							// string, which differs from this app's package name and so also leads
							// to the dialog.
							String defaultSmsApp = Telephony.Sms.getDefaultSmsPackage(getActivity());
							if (defaultSmsApp == null) {
								defaultSmsApp = "";
							}
							boolean writeLog = AppPrefs.getInstance(getActivity()).isBuildBackupLog(false);
							if (writeLog) {
								AppUtils.writeAntiSpamLog("defaultSmsApp: " + defaultSmsApp);

							}
							BackupSettings backupSettings = BackupSettings.getInstance(getActivity());
							if (!defaultSmsApp.equals(getActivity().getPackageName())) {
								// The previous default package is saved under
								// old_default_sms_package before asking, and DefaultSmsAction
								// handles the dialog's buttons.
								backupSettings.prefs.edit().putString("old_default_sms_package", defaultSmsApp).commit();
								AppUtils.showTitledDialog(getActivity(), "", getString(R.string.change_default_sms_app),
										new DefaultSmsAction(BackupFragment.this));
							} else {
								startTransfer();
							}

						} catch (Exception e) {
							// An exception from the default-app check is only printed, and the
							// restore does not start.
							e.printStackTrace();
						}
					} else {
						startTransfer();
					}
				} else {
					startTransfer();
				}
			} else {
				AppUtils.showMessageDialog(getActivity(), getString(R.string.select_content_restore));
			}
		}
	}

	/*
	 * Make restore flags
	 */
	public final int restoreFlags() {
		// Builds a bit mask with 1 for SMS, 2 for call log and 4 for contacts. Each else branch
		// masks off that item's bit, which stays clear because flags starts at 0. For example,
		// with SMS and contacts checked: 0|1 = 1, then 1&5 = 1, then 1|4 = 5.
		int flags = 0;
		if (restoreSmsCheckBox.isChecked()) {
			flags = flags | 1;
		} else {
			flags = flags & 6;
		}
		if (restoreCallLogCheckBox.isChecked()) {
			flags = flags | 2;
		} else {
			flags = flags & 5;
		}
		if (restoreContactsCheckBox.isChecked()) {
			flags = flags | 4;
		} else {
			flags = flags & 3;
		}
		return flags;
	}

	/**
	 * Handles messages on the thread that created it; startTransfer creates it from a UI callback,
	 * so the download thread can update views through it. Each message carries a message_code from
	 * sendStatusCode: 2 means the download started, 1 means it succeeded and -1 means it failed.
	 */
	public class ProgressHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			int msgKey = data.getInt("message_code");
			if (msgKey == 2) {
				restoreNotifyLayout.setVisibility(View.VISIBLE);
				restoreProgressBar.setVisibility(View.VISIBLE);
				restoreFileTypeText.setText(getString(R.string.downloadding_data_from_Bkav_server));
			} else if (msgKey == 1) {
				// file backup tai server
				String path = Environment.getExternalStorageDirectory().toString() + "/BKAV/BACKUP/SERVER/";
				// The restore starts if at least one selected type has its file in the server
				// download folder, and that file may be left over from an earlier download. The
				// task gets 1 and true here, while the local restore in startTransfer passes 2 and
				// false.
				if (((new File(path + "Clg.bkm").exists()) && (restoreCallLogCheckBox
						.isChecked()))
						|| ((new File(path + "Cts.bkm").exists()) && (restoreContactsCheckBox
								.isChecked()))
						|| ((new File(path + "Mse.bkm").exists()) && (restoreSmsCheckBox
								.isChecked()))) {

					SmsBackupUtils.isRestoring = true;
					final Runnable mTRestoreTask = RestoreTask.create(getActivity(), restoreFlags(),
							new RestoreProgressHandler(getActivity(), restoreProgressBar, restoreFileTypeText, restoreCountText,
									restoreNotifyLayout, startRestoreButton), 1, true);
					Thread restoreThread = new Thread(mTRestoreTask);
					restoreThread.start();
				} else {
					// khong co file
					startRestoreButton.setEnabled(true);
					SmsBackupUtils.isRestoring = false;
					restoreNotifyLayout.setVisibility(View.INVISIBLE);
					AppUtils.showMessageDialog(getActivity(), getString(R.string.non_file_to_restore));
				}
			} else if (msgKey == -1) {
				// A failed download resets the same state as a missing file: the button is enabled
				// again, isRestoring is cleared and the progress area is hidden.
				startRestoreButton.setEnabled(true);
				SmsBackupUtils.isRestoring = false;
				restoreNotifyLayout.setVisibility(View.INVISIBLE);
				AppUtils.showMessageDialog(getActivity(), getString(R.string.connection_error));
			}

		}

	}

	/**
	 * Puts the code in a Bundle under message_code and posts it to the fragment's progressHandler,
	 * which must already be set. startTransfer assigns it before starting the thread that calls
	 * this.
	 */
	public static void sendStatusCode(BackupFragment fragment, int code) {
		Message message = fragment.progressHandler.obtainMessage();
		final Bundle data = new Bundle();
		data.putInt("message_code", code);
		message.setData(data);
		fragment.progressHandler.sendMessage(message);
	}

	@Override
	public void onResume() {
		super.onResume();
		BackupSettings backupSettings = BackupSettings.getInstance(getActivity());
		// Every label is set again from resources on each resume.
		backupButtonText.setText(getString(R.string.backup_data));
		restoreButtonText.setText(getString(R.string.restore_data));
		backupWhatText.setText(getString(R.string.backup_what));
		smsCheckBox.setText(getString(R.string.sms));
		contactsCheckBox.setText(getString(R.string.contact));
		callLogCheckBox.setText(getString(R.string.call_log));
		backupToText.setText(getString(R.string.backup_data_to));
		saveSdCheckBox.setText(getString(R.string.saveinSD));
		saveServerCheckBox.setText(getString(R.string.saveinServer));
		startBackupButton.setText(getString(R.string.backup_data));
		monthlyCheckBox.setText(getString(R.string.monthly_backup));
		mergeCheckBox.setText(getString(R.string.merge_with_old_data));
		restoreWhatText.setText(getString(R.string.restore_what));
		restoreSmsCheckBox.setText(getString(R.string.sms));
		restoreContactsCheckBox.setText(getString(R.string.contact));
		restoreCallLogCheckBox.setText(getString(R.string.call_log));
		restoreFromText.setText(getString(R.string.restore_from));
		restoreSdRadio.setText(getString(R.string.saveinSD));
		restoreServerRadio.setText(getString(R.string.saveinServer));
		startRestoreButton.setText(getString(R.string.restore_data));

		// When a weekly schedule is stored and the day button is empty, the button takes the
		// stored day label, or the first spinner label if none is stored, and that label is saved
		// back. A non-empty button text is kept as it is.
		if (backupSettings.isWeeklySmsBackup()) {
			String textviewWeeklyHour = weeklyDayButton.getText().toString();
			if (textviewWeeklyHour != null && textviewWeeklyHour.length() == 0) {
				textviewWeeklyHour = getString(R.string.thu2);
				textviewWeeklyHour = backupSettings.prefs.getString("textview_backup_weekly_day", textviewWeeklyHour);
				backupSettings.setTextviewBackupWeeklyDay(textviewWeeklyHour);
			}
			weeklyDayButton.setText(textviewWeeklyHour);
			scheduleLayout.setVisibility(View.VISIBLE);
		} else {
			scheduleLayout.setVisibility(View.GONE);
		}

		// The header title shows only while the activity's open layout is hidden.
		if (openLayout.getVisibility() == View.GONE) {
			titleText.setText(getString(R.string.backupdata_tit));
		} else {
			titleText.setText("");
		}

		if (backupLayout.getVisibility() == View.VISIBLE) {
			openTitleText.setText(getString(R.string.backup_data));
		} else if (restoreLayout.getVisibility() == View.VISIBLE) {
			openTitleText.setText(getString(R.string.restore_data));
		}
		// If a restore from an earlier view is still running, the restore panel reopens and the
		// static RestoreProgressHandler views are pointed at this instance's views, so later
		// progress updates reach the views now on screen.
		if (SmsBackupUtils.isRestoring) {
			menuLayout.setVisibility(View.GONE);
			backupLayout.setVisibility(View.GONE);
			restoreLayout.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.VISIBLE);
			restoreSdRadio.setChecked(true);
			openTitleText.setText(getString(R.string.restore_data));
			titleText.setText("");
			RestoreProgressHandler.progressBar = restoreProgressBar;
			RestoreProgressHandler.progressLayout = restoreNotifyLayout;
			RestoreProgressHandler.detailText = restoreCountText;
			RestoreProgressHandler.titleText = restoreFileTypeText;
			RestoreProgressHandler.progressLayout.setVisibility(View.VISIBLE);
			RestoreProgressHandler.progressBar.setVisibility(View.VISIBLE);
			RestoreProgressHandler.titleText.setText(getString(R.string.restore_prepare));
		} else {
			restoreNotifyLayout.setVisibility(View.INVISIBLE);
		}

		// Does the same for a backup flagged through SmsBackupUtils.isCanceled, which
		// StartBackupClickListener sets to true when a backup starts. If both flags are set, this
		// block runs last, so the backup panel is the one shown.
		if (SmsBackupUtils.isCanceled) {
			menuLayout.setVisibility(View.GONE);
			backupLayout.setVisibility(View.VISIBLE);
			restoreLayout.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			openTitleText.setText(getString(R.string.backup_data));
			titleText.setText("");
			BackupProgressHandler.progressBar = backupProgressBar;
			BackupProgressHandler.progressLayout = backupNotifyLayout;
			BackupProgressHandler.detailText = backupCountText;
			BackupProgressHandler.titleText = backupFileTypeText;
			BackupProgressHandler.progressLayout.setVisibility(View.VISIBLE);
			BackupProgressHandler.progressBar.setVisibility(View.VISIBLE);
			BackupProgressHandler.progressBar.setMax(100);
		}
	}// end onResume()

	public class RestoreSdCheckListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checking either radio unchecks the other, while unchecking does nothing, so these
			// listeners leave at most one of the two checked.
			if (isChecked) {
				restoreServerRadio.setChecked(false);
			}
		}
	}

	public class RestoreServerCheckListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				restoreSdRadio.setChecked(false);
			}
		}
	}

	/*
	 * Maps a Calendar day of week to its position in the weekday spinner (Monday first)
	 */
	public final int toWeekdayIndex(int day) {
		// Spinner positions start with the Monday slot, so Calendar.SUNDAY (1) maps to 6 and
		// Calendar.TUESDAY (3) maps to 1. Monday and any other value, including the -1 used when
		// no day is stored, map to 0.
		switch (day) {
		case Calendar.SUNDAY:
			return 6;
		case Calendar.TUESDAY:
			return 1;
		case Calendar.WEDNESDAY:
			return 2;
		case Calendar.THURSDAY:
			return 3;
		case Calendar.FRIDAY:
			return 4;
		case Calendar.SATURDAY:
			return 5;
		default:
			return 0;
		}
	}

	public static void cancelWeeklyAlarm(Context context) {
		// The intent names the same service with request code 0 and no flags, and
		// AlarmManager.cancel removes any alarm whose intent matches it. The stored next run time
		// is then reset to 0.
		Intent intent = new Intent(context, BackupScheduleService.class);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		BackupSettings.getInstance(context).setNextTimeAutoBackupWeekly(0L);
	}

	public static long nextAlarmTime(int weekday, int hour, int minutes) {
		Calendar calendar = Calendar.getInstance();
		// weekday uses the same Calendar numbering as DAY_OF_WEEK, from SUNDAY 1 to SATURDAY 7.
		int realDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		int date = calendar.get(Calendar.DATE);
		// A target day earlier in the week wraps to next week: on a Friday (6) with target Monday
		// (2), date grows by 2 - 1 + 7 - 5 = 3. A later day adds the plain difference. On the same
		// day, today's target time is built, and a week is added if that time has already passed.
		if (realDayOfWeek > weekday) {
			date += weekday - 1 + 7 - (realDayOfWeek - 1);
		} else if (realDayOfWeek < weekday) {
			date += weekday - realDayOfWeek;
		} else if (realDayOfWeek == weekday) {
			Calendar hourCurrent = Calendar.getInstance();
			hourCurrent.set(Calendar.DATE, date);
			hourCurrent.set(Calendar.HOUR, hour);
			if (hour < 12) {
				hourCurrent.set(Calendar.HOUR, hour);
				hourCurrent.set(Calendar.AM_PM, Calendar.AM);
			} else {
				hourCurrent.set(Calendar.HOUR, hour - 12);
				hourCurrent.set(Calendar.AM_PM, Calendar.PM);
			}
			hourCurrent.set(Calendar.MINUTE, minutes);
			hourCurrent.set(Calendar.SECOND, 0);
			if (System.currentTimeMillis() > hourCurrent.getTimeInMillis()) {
				date += 7;
			}
		} else {
			date = 0;
		}
		// A DATE past the end of the month rolls into the next month under Calendar's default
		// lenient mode: day 30 + 3 in a 31-day month becomes the 2nd. The 24-hour value is split
		// into HOUR and AM_PM, so 14 becomes 2 PM and 9 stays 9 AM.
		Calendar result = Calendar.getInstance();
		result.set(Calendar.DATE, date);
		if (hour < 12) {
			result.set(Calendar.HOUR, hour);
			result.set(Calendar.AM_PM, Calendar.AM);
		} else {
			result.set(Calendar.HOUR, hour - 12);
			result.set(Calendar.AM_PM, Calendar.PM);
		}
		result.set(Calendar.MINUTE, minutes);
		result.set(Calendar.SECOND, 0);

		return result.getTimeInMillis();
	}

	public static String formatTime(int hour, int minutes) {
		// Builds a 12-hour label with two-digit minutes and a leading space when the shown hour
		// has one digit: (9, 5) gives " 9:05 AM", (11, 40) gives "11:40 AM", (14, 30) gives " 2:30
		// PM" and (23, 0) gives "11:00 PM".
		String min = "";
		if (minutes < 10) {
			min = ":0" + Integer.toString(minutes);
		} else {
			min = ":" + Integer.toString(minutes);
		}
		if (hour < 10) {
			return " " + Integer.toString(hour) + min + " AM";
		}
		if (hour < 12) {
			return Integer.toString(hour) + min + " AM";
		}
		if (hour < 22) {
			return " " + Integer.toString(hour - 12) + min + " PM";
		}
		return Integer.toString(hour - 12) + min + " PM";
	}

	public final String dayName(int dayNumber) {
		// dayNumber uses Calendar numbering, so Sunday (1) gets the label that is last in the
		// spinner list and Monday (2) gets the first. Values outside 1 to 7 give an empty string.
		switch (dayNumber) {
		case 1:
			return getString(R.string.thu8);
		case 2:
			return getString(R.string.thu2);
		case 3:
			return getString(R.string.thu3);
		case 4:
			return getString(R.string.thu4);
		case 5:
			return getString(R.string.thu5);
		case 6:
			return getString(R.string.thu6);
		case 7:
			return getString(R.string.thu7);
		default:
			return "";
		}
	}

	public final void startTransfer() {
		// The restore button is disabled first. On the local path the RestoreProgressHandler
		// receives the button, and each early exit on the server path enables it again.
		startRestoreButton.setEnabled(false);
		if (restoreSdRadio.isChecked()) {
			// The local restore starts at once. isRestoring lets onResume reattach the progress
			// views if the view is recreated.
			SmsBackupUtils.isRestoring = true;
			final Runnable mTRestoreTask = RestoreTask.create(getActivity(), restoreFlags(), new RestoreProgressHandler(getActivity(),
					restoreProgressBar, restoreFileTypeText, restoreCountText, restoreNotifyLayout, startRestoreButton),
					2, false);
			Thread restoreThread = new Thread(mTRestoreTask);
			restoreThread.start();
		} else if (restoreServerRadio.isChecked()) {
			if (AppUtils.isNetworkConnected(getActivity())) {
				// A non-empty stored MD5Pass counts as logged in; without it, the login activity
				// is offered instead.
				String MD5Pass = AppPrefs.getInstance(getActivity()).prefs.getString("MD5Pass", "");
				if (MD5Pass.length() != 0) {
					// Created here on the UI thread, so the status codes that the download thread
					// sends are handled there.
					progressHandler = new ProgressHandler();
					Thread mDownLoadThread = new Thread() {
						@Override
						public void run() {
							sendStatusCode(BackupFragment.this, 2);
							// Each selected type is downloaded into this folder under its own
							// fixed file name, and the folder is created first if it is missing.
							String path = Environment.getExternalStorageDirectory().toString() + "/BKAV/BACKUP/SERVER/";
							File directory = new File(path);
							if (!directory.exists()) {
								directory.mkdirs();
							}
							int restoreFlags = restoreFlags();
							// only the result of the last requested download decides the outcome
							boolean downloaded = (restoreFlags & 4) > 0
									? SmsBackupUtils.downloadBackupFile(getActivity(), directory.getAbsolutePath(), "Cts.bkm",
											SmsBackupUtils.ctsTypeName)
									: true;
							downloaded = (restoreFlags & 1) > 0
									? SmsBackupUtils.downloadBackupFile(getActivity(), directory.getAbsolutePath(), "Mse.bkm",
											SmsBackupUtils.smsTypeName)
									: downloaded;
							// For example, with flags 5 (SMS and contacts), the SMS result
							// replaces the contacts result, and because call log is not selected,
							// the SMS result alone decides between status 1 and -1.
							if ((restoreFlags & 2) > 0
									? SmsBackupUtils.downloadBackupFile(getActivity(), directory.getAbsolutePath(), "Clg.bkm",
											SmsBackupUtils.clgTypeName)
									: downloaded) {
								sendStatusCode(BackupFragment.this, 1);
							} else {
								sendStatusCode(BackupFragment.this, -1);
							}

						}
					};
					mDownLoadThread.start();
				} else {
					startRestoreButton.setEnabled(true);
					AppUtils.showSimpleDialog(getActivity(), getString(R.string.login_before), new InfoDialog.OnAddButtonListener() {
						@Override
						public void onAddOkClick() {
							Intent intent = new Intent();
							intent.setClassName(getActivity(), "com.braverex.setup.LoginActivity");
							startActivity(intent);
						}

						@Override
						public void onAddAddClick() {
						}
					});
				}
			} else {
				startRestoreButton.setEnabled(true);
				AppUtils.showNoNetworkDialog(getActivity());
			}
		}
	}

}
