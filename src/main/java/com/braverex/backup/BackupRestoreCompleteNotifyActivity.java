/*
 * Shows the result screen after a backup or restore finishes. onCreate reads the mode, the three
 * item counts and the upload result from the intent extras. In backup mode, showStatus picks the
 * status lines from the server and SD-card settings. In restore mode, the title shows a success
 * message with the file name. Either dismiss button runs one listener: on Android 4.4 and later,
 * if this app is the default SMS app, it shows a dialog and then asks the system to switch back to
 * the package saved under "old_default_sms_package" with request code 100. onActivityResult
 * handles the answer to that request.
 */
package com.braverex.backup;

import com.braverex.antispam.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.BackupSettings;
import unnamed.InfoDialog;
import unnamed.LayoutResources;
import unnamed.SmsBackupUtils;

public class BackupRestoreCompleteNotifyActivity extends Activity {
	public BackupSettings settings;
	/**
	 * Only the value 1 takes the backup branch in onCreate; any other value is treated as a
	 * restore.
	 */
	public int backupOrRestore = 0; //0: restore, 1: backup
	/**
	 * Filled from the intent extras and shown as plain text next to the contact, SMS and call-log
	 * titles.
	 */
	public String contactNumber = "", smsNumber = "", callLogNumber = "";
	/**
	 * Static, and overwritten from the "upload_ok" extra each time onCreate runs.
	 */
	public static boolean uploadOk;
	/**
	 * Read only by the restore branch of onCreate; a null or empty value gives the plain success
	 * title with no file name.
	 */
	public static String restorePath = "";
	
	/**
	 * Maps status codes to the layout: 1 means both destinations were chosen but the upload
	 * failed, 2 means both succeeded, 3 means SD card only, 4 means server only and succeeded, 5
	 * means server only and failed. Any other code leaves the layout as inflated.
	 */
	public final void showStatus(int status) {
		TextView status_line_1 = (TextView) this.findViewById(R.id.tv_activity_backup_restore_complete_notify_title_status);
		TextView status_line_2 = (TextView) this.findViewById(R.id.tv_activity_backup_restore_complete_notify_title_status_2);
		TextView tv_status_info = (TextView) this.findViewById(R.id.tv_activity_backup_restore_complete_notify_status_info);
		if (status == 1) {
			status_line_1.setText(getString(R.string.backup_server_not_complete));
			status_line_2.setText(getString(R.string.backup_sdcard_complete));
			tv_status_info.setText(getString(R.string.backup_folder));
		} else if (status == 2) {
			status_line_1.setText(getString(R.string.backup_server_complete));
			status_line_2.setText(getString(R.string.backup_sdcard_complete));
			// With a non-empty SmsBackupUtils.lastError the folder line stays visible; with an
			// empty one the info line is hidden.
			if (!SmsBackupUtils.lastError.equals("")){
				tv_status_info.setText(getString(R.string.backup_folder));
			}else {
				tv_status_info.setVisibility(View.GONE);
			}
		} else if (status == 3) {
			status_line_1.setText(getString(R.string.backup_sdcard_complete));
			status_line_2.setVisibility(View.GONE);
			if (!SmsBackupUtils.lastError.equals("")){
				tv_status_info.setText(getString(R.string.backup_folder));
			}else {
				tv_status_info.setVisibility(View.GONE);
			}
		} else if (status == 4) {
			status_line_1.setText(getString(R.string.backup_server_complete));
			status_line_2.setVisibility(View.GONE);
			tv_status_info.setVisibility(View.GONE);
		} else if (status == 5) {
			status_line_1.setVisibility(View.GONE);
			status_line_2.setVisibility(View.GONE);
			tv_status_info.setText(getString(R.string.upload_backup_file_fail));
			((LinearLayout)this.findViewById(R.id.ll_activity_backup_restore_complete_notify_content)).setVisibility(View.GONE);
		}
	}
	
	public void finish() {
		super.finish();
		// Passing 0, 0 right after super.finish() removes the closing animation.
		overridePendingTransition(0, 0);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 comes from the change-default-SMS request started in dismissListener.
		// RESULT_OK closes the screen. Any other result sends the same request again, this time
		// without asking for a result.
		if (requestCode == 100)
			if (resultCode == RESULT_OK)
				finish();
			else {
				// Telephony.Sms.Intents exists only from API 19, so older devices skip the
				// request.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
					Intent intent = new  Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
					intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,settings.prefs.getString("old_default_sms_package", ""));
					startActivity(intent);
				}
			}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = BackupSettings.getInstance(this.getApplicationContext());
		// getExtras() is dereferenced directly, so the starting intent must carry extras.
		backupOrRestore = this.getIntent().getExtras().getInt("backup_or_restore");
		contactNumber = this.getIntent().getExtras().getString("number_contact");
		smsNumber = this.getIntent().getExtras().getString("number_sms");
		callLogNumber = this.getIntent().getExtras().getString("number_call");
		uploadOk = this.getIntent().getExtras().getBoolean("upload_ok");
		
		// This must come before setContentView, because Android rejects window features requested
		// after content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_backup_restore_complete_notify);

		// Full width, height wrapped to the content, so the window looks like a dialog.
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		if (backupOrRestore == 1) {
			SmsBackupUtils.isCanceled = false;
			// If the server is on and the SD card is on, the code is 1 or 2 depending on uploadOk.
			// If only the server is on, it is 5 or 4. If the server is off, it is 3, whatever the
			// SD-card setting.
			if (settings.isSaveFileInServer(false)) {
				if (settings.isSaveFileInSdcard(false))
					if (!uploadOk)
						this.showStatus(1);
					else
						this.showStatus(2);
				else if (!uploadOk)
					this.showStatus(5);
				else
					this.showStatus(4);
			} else {
				this.showStatus(3);
			}
		} else {
			SmsBackupUtils.isRestoring = false;
			TextView status_line_1 = (TextView) this.findViewById(R.id.tv_activity_backup_restore_complete_notify_title_status);
			
			// For "/sdcard/bk/a.bms" the last slash is at an index above 0, so the title ends with
			// "(a.bms)". For "a.bms" the index is -1, and since the path ends in .bms the whole
			// path is shown. "/a.bms" has the slash at index 0, so it also falls to the .bms check
			// and shows "(/a.bms)".
			if (restorePath != null && restorePath.length() > 0)
				{
					int index = restorePath.lastIndexOf("/");
					if (index > 0)
						status_line_1.setText(getString(R.string.restore_success) + " (" + restorePath.substring(index+1) + ")");
					else
						if (restorePath.endsWith(".bms"))
							status_line_1.setText(getString(R.string.restore_success) + " (" + restorePath + ")");
						else
							status_line_1.setText(getString(R.string.restore_success));
				}
			else {
				status_line_1.setText(getString(R.string.restore_success));
			}
			
			// The same variable is reused to hide the second status line and the info line, which
			// restore mode does not use.
			status_line_1 = (TextView) this.findViewById(R.id.tv_activity_backup_restore_complete_notify_title_status_2);
			status_line_1.setVisibility(View.GONE);
			
			status_line_1 = (TextView) this.findViewById(R.id.tv_activity_backup_restore_complete_notify_status_info);
			status_line_1.setVisibility(View.GONE);
		}
		
		((TextView) this.findViewById(R.id.tv_activity_backup_restore_complete_notify_contact_title)).setText(getString(R.string.contact));
		((TextView) this.findViewById(R.id.tv_activity_backup_restore_complete_notify_sms_title)).setText(getString(R.string.sms));
		((TextView) this.findViewById(R.id.tv_activity_backup_restore_complete_notify_call_log_title)).setText(getString(R.string.call_log));
		
		((TextView) this.findViewById(R.id.tv_activity_backup_restore_complete_notify_number_contact)).setText(contactNumber);
		((TextView) this.findViewById(R.id.tv_activity_backup_restore_complete_notify_number_sms)).setText(smsNumber);
		((TextView) this.findViewById(R.id.tv_activity_backup_restore_complete_notify_number_call_log)).setText(callLogNumber);
		
		Button ok = (Button) this.findViewById(R.id.b_activity_backup_restore_complete_notify_ok);
		ok.setText(getString(R.string.ok));
		// The OK button and the close button share dismissListener, so both follow the same path
		// back to the previous default SMS app.
		ok.setOnClickListener(dismissListener);
		
		Button close = (Button) this.findViewById(R.id.b_dialog_info_close);
		close.setOnClickListener(dismissListener);
	}
	
	public View.OnClickListener dismissListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
				try {
					String smsPackageName = Telephony.Sms.getDefaultSmsPackage(getApplicationContext());
		
					// The prompt appears only while this app holds the default SMS role; in every
					// other case the screen simply closes.
					if (getApplicationContext().getPackageName().equals(smsPackageName)) {
					  if(AppPrefs.getInstance(getApplicationContext()).isBuildBackupLog(false))
							AppUtils.writeAntiSpamLog("Phuc hoi xong, tra quen sms");
		
						AppUtils.showTitledDialog(BackupRestoreCompleteNotifyActivity.this, "", getString(R.string.reset_default_sms_app),
								new InfoDialog.OnCloseListener() {
									@Override
									public void onCloseClick() {
										// The package name falls back to "" when the preference is
										// missing. Result code 100 lets onActivityResult decide
										// whether to close.
										Intent intent = new  Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
										intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,settings.prefs.getString("old_default_sms_package", ""));
										startActivityForResult(intent, 100);
									}
								});
		
					} else
						finish();
				} catch (Exception e) {
				}
			} else {
				// Before API 19 there is no default SMS app to hand back, so the screen closes at
				// once.
				finish();
			}
		}
		
	};
}
