package unnamed;

import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;

import com.braverex.antispam.R;
import com.braverex.setup.VerifyPhoneNumberActivity;

/**
 * Polls LicenseState.stateCode on every tick to drive the verify screen; UI changes are posted to
 * the activity's UI thread.
 */
public class VerifyCountDownTimer extends CountDownTimer {
	public final VerifyPhoneNumberActivity activity;
	public final String phone;

	public VerifyCountDownTimer(VerifyPhoneNumberActivity activity, long totalMillis, long countDownIntervalMillis,
			String phone) {
		super(totalMillis, countDownIntervalMillis);
		this.activity = activity;
		this.phone = phone;
	}

	public long secondsLeft = 0L;

	@Override
	public final void onFinish() {
		try {
			activity.isRequesting = false;
			activity.btVerifyPhoneNumber.setEnabled(true);
			activity.etPhoneNumber.setEnabled(true);
			activity.detectAccountLocation();

			// Code 31 marks success; any other code at timeout shows the failure message.
			if (LicenseState.stateCode != 31) {
				VerifyPhoneNumberActivity.showVerifyFailure(activity);
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.writeAntiSpamLog(activity.logTag + "CountDownTimer::onFinish()::Exception = " + e.getLocalizedMessage());
		}
	}

	@Override
	public final void onTick(long leftTimeInMillis) {
		try {
			// Có lỗi xảy ra trong quá trình gửi otp
			if (LicenseState.stateCode == 13 || LicenseState.stateCode == 23) {
				AppUtils.writeAntiSpamLog(activity.logTag + "otp fail");
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						VerifyPhoneNumberActivity.showVerifyError(activity, activity.getString(R.string.connection_error));
					}
				});
				// dừng quá trình đếm
				this.cancel();
			}

			// Cancelling above does not end this tick, so the checks below still run; under 100
			// seconds left only a log line is written.
			if (leftTimeInMillis < 100000) {
				if (!(LicenseState.stateCode == 21)
						&& (!activity.isRequesting || !VerifyPhoneNumberActivity.allowNavigation)) {
					AppUtils.writeAntiSpamLog(activity.logTag + "call verify");
				}
			}

			// Each handled code is reset (11 and 22 to 2, 21 to 3) so its UI action runs once, not
			// on every tick.
			if (LicenseState.stateCode == 11) {
				LicenseState.stateCode = 2;
				activity.btVerifyPhoneNumber.setClickable(true);
				// Có OTP
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.etOTP.setVisibility(View.VISIBLE);
						activity.btVerifyPhoneNumber.setText(activity.getString(R.string.verify));
						activity.tvVerifyProgress.setText(activity.getString(R.string.phone_verify_otp_sending));
						activity.etOTP.requestFocus();
						AppUtils.showKeyboardDelayed(activity, activity.etOTP);
					}
				});
			}
			if (LicenseState.stateCode == 22) {
				LicenseState.stateCode = 2;
				// OTP lỗi
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AppUtils.showMessageDialog(activity, activity.getString(R.string.phone_verify_otp_error));
					}
				});
			}
			if (LicenseState.stateCode == 21) {
				LicenseState.stateCode = 3;
				// otp đúng
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.tvVerifyProgress.setText(activity.getString(R.string.check_user));
					}
				});
				// Cập nhật lưu trữ thông tin về
				// số điện thoại đã đăng ký
				if (phone.startsWith("+")) {
					// The leading plus is dropped, so +123 is stored as 123.
					activity.settings.setHavePhoneNumber(phone.substring(1));
				} else {
					activity.settings.setHavePhoneNumber(phone);
				}

				activity.detectAccountLocation();
				int location = activity.settings.getAccountLocation(0);
				// Location 3 goes to login; any other value, including the default 0, goes to the
				// account screen.
				if (location != 3) {
					ParcelUtil.startAccountActivity(activity, activity.handler);
				} else {
					ParcelUtil.startLoginActivity(activity, activity.handler);
				}
				AppUtils.writeAntiSpamLog(activity.logTag + "verify ok");
			}
			// cancel() stops further ticks and onFinish, so the failure message is not shown after
			// success.
			if (LicenseState.stateCode == 31) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.tvActivityContent.setText("");
						activity.tvCountdownTime.setText("");
					}
				});
				AppUtils.writeAntiSpamLog(activity.logTag + "verify ok");
				this.cancel();
			} else {
				// Stored in a field for the posted Runnable; integer division, so 59999 ms gives
				// 59.
				secondsLeft = leftTimeInMillis / 1000L;
				// cập nhật tgian kết noi
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.tvCountdownTime.setText(Html.fromHtml(activity.getString(R.string.con)
								+ "<font color='#EB7025'> " + secondsLeft + "</font> " + activity.getString(R.string.seconds)));
						// Dots cycle with the seconds: 59 % 3 = 2 gives one dot, 58 gives two, 57
						// gives three.
						int i = (int) (2 - (secondsLeft % 3));
						String text;
						switch (i) {
							case 0:
								text = ".";
								break;
							case 1:
								text = "..";
								break;
							case 2:
								text = "...";
								break;
							default:
								text = ".";
								break;
						}
						activity.tvActivityContent.setText(text);
					}
				});
			}
		} catch (Exception e) {
			AppUtils.writeAntiSpamLog(activity.logTag + "Exception: " + e.getLocalizedMessage());
		}

	}
}
