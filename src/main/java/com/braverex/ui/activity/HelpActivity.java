/*
 * Shows a help or notice screen whose title and HTML body come from intent extras; the body text
 * decides whether a verify button, a try-again button or no button appears, and how the back
 * button and back key behave. The try-again path shows a progress dialog and sends an
 * existing-user check through UrlBuilder with this activity's ResultHandler, which later receives
 * a result code string. Each code updates flags in the shared AppPrefs instance, shows a toast or
 * alert, and usually finishes the screen. onResume reads the same preferences to close a waiting
 * screen once a check has succeeded.
 */
package com.braverex.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.braverex.antispam.R;
import com.braverex.setup.VerifyPhoneNumberActivity;

import java.lang.ref.WeakReference;

import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.UrlBuilder;

public class HelpActivity extends Activity {

	public Button checkButton;
	public AppPrefs settings;
	/**
	 * Set from intent extras in onCreate and never null afterwards.
	 */
	public String title;
	/**
	 * The body text is matched against string resources to choose the button, back-key and resume
	 * behaviour.
	 */
	public String content;
	/**
	 * Created when the try-again button is pressed; the result handler dismisses it when the
	 * server answer arrives.
	 */
	public ProgressDialog progressDialog = null;

	/**
	 * Holds the activity weakly so a pending server reply does not keep a closed screen in memory;
	 * if the activity is gone, the message is dropped.
	 */
	public static class ResultHandler extends Handler {

		public final WeakReference<HelpActivity> activityRef;

		public ResultHandler(HelpActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message message) {
			HelpActivity activity = activityRef.get();
			if (activity != null) {
				try {
					if (activity.progressDialog.isShowing()) {
						activity.progressDialog.dismiss();
					}
					// The reply code arrives as the "data" string in the message bundle. The
					// branches below are separate ifs, but they compare against distinct values,
					// so at most one runs.
					String dataRes = message.getData().getString("data");
					if ("-1".equals(dataRes)) {
						// Service lỗi hoặc không sẵn sàng.
						String betaNotice = activity
								.getString(R.string.sercurity_thongbao_title);
						String helpText = activity
								.getString(R.string.check_exist_user_later);

						// Example for -1: a fresh HelpActivity opens with the
						// check_exist_user_later text as content, so its button reads try_again
						// and the user can retry, while this instance finishes.
						Intent i = new Intent(activity, HelpActivity.class);
						i.putExtra("bms.main.help_content", helpText);
						i.putExtra("bms.main.help_title", betaNotice);
						activity.startActivity(i);

						AppUtils.showToast(activity,
								activity.getString(R.string.connection_error),
								Toast.LENGTH_LONG);
						activity.finish();
					}
					if ("-2".equals(dataRes)) {
						activity.finish();
					}
					if ("0".equals(dataRes)) {
						// Hiển thị thông báo và thoát khỏi chức năng Check
						// Exits
						// User
						AppUtils.showToast(activity,
								activity.getString(R.string.unsuccess),
								Toast.LENGTH_LONG);
						activity.finish();
					}
					// Xử lý khi code trả về là 2 (LOGIN FAIL)
					if ("2".equals(dataRes)) {
						// Hiển thị thông báo và thoát khỏi chức năng Check
						// Exits
						// User
						AppUtils.showToast(activity,
								activity.getString(R.string.login_failed),
								Toast.LENGTH_LONG);
						activity.finish();
					}

					// Giá trị trả về 3, user tồn tại trên hệ thống.
					if ("3".equals(dataRes)) {
						// Code 3 clears the conflict and failure flags, records success and resets
						// the stored day time to 0. The success flag is what onResume checks to
						// close a waiting screen.
						activity.settings
								.setUserRegisteredWithOtherNumber(false);
						activity.settings.setVerifyNumberFailure(false);
						activity.settings.setAccountConflict(false);
						activity.settings.setCheckExistUserSuccess(true);
						activity.settings.setOlderDayTime(0L);
						// Account location 3 routes to the billing status check and any other
						// value to the service status check; the same split picks the request in
						// the try-again button.
						if (activity.settings.getAccountLocation(0) != 3) {
							// Eset
							AppUtils.checkServiceStatus(activity);
						} else {
							// Billing
							AppUtils.checkBillingStatus(activity);
						}
						// The activity is not finished here; showAlert closes it when OK is
						// pressed, because the message equals the user_existed text.
						activity.showAlert(activity
								.getString(R.string.user_existed));
					}
					// Codes 4 and 5 show the connection error, blank all seven REG_AGAIN_ entries
					// with one commit each, then close.
					if (dataRes.equals("4")
							|| dataRes.equals("5")) {
						AppUtils.showToast(activity.getApplicationContext(),
								activity.getString(R.string.connection_error),
								Toast.LENGTH_LONG);
						// Xóa hết dữ liệu đã lưu trong setting về đăng ký lại
						activity.settings.preferences
								.edit()
								.putString("REG_AGAIN_USERNAME", "")
								.commit();
						activity.settings.preferences
								.edit()
								.putString("REG_AGAIN_PASSWORD", "")
								.commit();
						activity.settings.preferences
								.edit()
								.putString("REG_AGAIN_EMAIL", "")
								.commit();
						activity.settings.preferences
								.edit()
								.putString("REG_AGAIN_CUSTOMER_NAME", "")
								.commit();
						activity.settings.preferences
								.edit()
								.putString("REG_AGAIN_PHONE", "")
								.commit();
						activity.settings.preferences
								.edit()
								.putString("REG_AGAIN_EMEI", "")
								.commit();
						activity.settings.preferences
								.edit()
								.putString("REG_AGAIN_REPASSWORD", "")
								.commit();

						activity.finish();
					}
					if ("6".equals(dataRes)) {
						// user hết hạn sử dụng dịch vụ
						activity.settings.setExperied(true);
						// Code 6 stamps the expiry start with the current clock time and marks the
						// account as conflicting and registered with another number before
						// closing.
						activity.settings.setUserBeginExpiredTime(System
								.currentTimeMillis());
						activity.settings.setAccountConflict(true);
						activity.settings
								.setUserRegisteredWithOtherNumber(true);
						activity.finish();
					}
					// Code 10 only re-runs the status check with the application context and
					// leaves the screen open.
					if ("10".equals(dataRes)) {
						if (activity.settings.getAccountLocation(0) != 3) {
							// Eset
							AppUtils.checkServiceStatus(activity
									.getApplicationContext());
						} else {
							// Billing
							AppUtils.checkBillingStatus(activity
									.getApplicationContext());
						}
					}
					// xử lý đăng ký khi hợp tác sai nhà cung cấp
					if ("wrong_cooperate".equals(dataRes)) {
						// wrong_cooperate changes flags without closing the screen or showing
						// anything.
						activity.settings.setWrongCooperateVersion(true);
						activity.settings.setExperied(true);
						activity.settings.setUserBeginExpiredTime(System
								.currentTimeMillis());
					}
				} catch (Exception e) {
				}
			}
		}
	};
	public ResultHandler handler = new ResultHandler(HelpActivity.this);

	/**
	 * Pressing OK finishes the activity only when the message is the user_existed text; otherwise
	 * the dialog just closes.
	 */
	public void showAlert(final String message) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setTitle(getString(R.string.title));
		alertbox.setMessage(message);
		alertbox.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (message.equals(getString(R.string.user_existed))) {
							finish();
						}
					}
				});
		alertbox.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Settings are loaded first so the click listeners and onResume can read them.
		settings = AppPrefs.getInstance(getApplicationContext());
		setContentView(R.layout.help_layout_conflict);

		try {
			title = getIntent().getStringExtra("bms.main.help_title");
			content = getIntent().getStringExtra("bms.main.help_content");
		} catch (Exception e) {
		}

		// Missing extras become empty strings, so the equals comparisons below and in onKeyDown
		// and onResume never meet null.
		if (title == null)
			title = "";
		if (content == null)
			content = "";

		((TextView) findViewById(R.id.tv_banner_bms_notice_title))
				.setText(title);
		((TextView) findViewById(R.id.help_textview)).setText(Html
				.fromHtml(content));
		checkButton = (Button) findViewById(R.id.check_again);
		checkButton.setVisibility(View.VISIBLE);
		// The content text picks one of three modes: the re-verify text shows a verify button, the
		// check-later text shows a try-again button, and anything else hides the button.
		if (content.equals(getString(R.string.xac_thuc_lai_tai_khoan))) {
			checkButton.setText(getString(R.string.verify));
			checkButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Stored customer data is cleared before phone verification starts again, and
					// this screen closes so back does not return to it.
					AppUtils.clearCustomerInfo(getApplicationContext());
					Intent verifyPhoneIntent = new Intent(
							getApplicationContext(),
							VerifyPhoneNumberActivity.class);
					startActivity(verifyPhoneIntent);
					finish();
				}
			});
		} else if (content.equals(getString(R.string.check_exist_user_later))) {
			checkButton.setText(getString(R.string.try_again));
			checkButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The dialog is kept in the field so ResultHandler can dismiss it when the
					// reply arrives through handler.
					progressDialog = new ProgressDialog(HelpActivity.this);
					progressDialog.setMessage(getString(R.string.check_user));
					progressDialog.show();
					if (settings.getAccountLocation(0) != 3) {
						// ESET
						UrlBuilder.checkExistUser(HelpActivity.this, handler);
					} else {
						// Billing
						UrlBuilder.checkExistUserBilling(HelpActivity.this, handler);
					}
				}
			});
		} else {
			checkButton.setVisibility(View.GONE);
		}

		ImageButton backButton = (ImageButton) findViewById(R.id.ib_banner_bms_notice_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			@SuppressLint("InlinedApi")
			public void onClick(View v) {
				// Under the security-notice title, only the register-later and check-later texts
				// simply close and other contents go to the home screen. Under any other title,
				// the re-verify text goes home and everything else closes.
				if (title.equals(getString(R.string.sercurity_thongbao_title))) {
					// Chỉ những trường hợp này mới đóng màn hình, còn lại về
					// màn hình chính
					if (content.equals(getString(R.string.register_user_later))
							|| content
									.equals(getString(R.string.check_exist_user_later))) {
						finish();
					} else {
						Intent i = new Intent(Intent.ACTION_MAIN);
						i.addCategory(Intent.CATEGORY_HOME);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(i);
					}
				} else {
					if (content.equals(getString(R.string.xac_thuc_lai_tai_khoan))) {
						Intent i = new Intent(Intent.ACTION_MAIN);
						i.addCategory(Intent.CATEGORY_HOME);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(i);
					} else {
						finish();
					}
				}
			}

		});

		AppUtils.createNotificationChannel(HelpActivity.this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On the re-verify screen the back key returns false before finish() or the default
			// handling run, so this method does not close it. Elsewhere back finishes, then falls
			// through to super.
			if (content.equals(getString(R.string.xac_thuc_lai_tai_khoan))) {
				return false;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		// A check-later screen closes on returning to the foreground once the stored success flag
		// is set, for example after a reply with code 3.
		if (content.equals(getString(R.string.check_exist_user_later))) {
			if (settings.isCheckExistUserSuccess(false)) {
				finish();
			}
		}
		super.onResume();
	}
}
