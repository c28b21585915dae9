/*
 * Shows a license upgrade screen whose buttons depend on the stored account location. A nonzero
 * location turns the order button into an in-app order that opens BuyBMSActivity, and zero makes
 * it open the app store. Only location 1 shows the sale text and an active register button, which
 * leads to phone verification and key entry. Other locations hide the register button. A separate
 * link opens a web page carrying the stored phone number, and the close button finishes the
 * activity.
 */
package com.braverex.license;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.braverex.antispam.R;
import com.braverex.setup.KeyRequestActivity;
import com.braverex.setup.VerifyPhoneNumberActivity;

import unnamed.AppUtils;
import unnamed.AppPrefs;

public class UpgradeBMSPro extends Activity {
	public Button orderButton;
	public Button registerButton;
	public TextView orderTitle;
	public TextView orderInfo;
	public TextView btalkInvite;
	public ImageButton closeButton;
	public AppPrefs settings = null;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lisence_expired_layout);
	
		orderTitle = (TextView) findViewById(R.id.order_title);
		orderInfo = (TextView) findViewById(R.id.order_info_textview);
		btalkInvite = (TextView) findViewById(R.id.btalk_invite);
		orderButton = (Button) findViewById(R.id.order_button);
		registerButton = (Button) findViewById(R.id.register_button);
		closeButton = (ImageButton) findViewById(R.id.close_mess);

		settings = AppPrefs.getInstance(getApplicationContext());

		orderTitle.setText(getString(R.string.recommendation));
		btalkInvite.setText(Html.fromHtml(getString(R.string.btalk_free)));
		btalkInvite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The stored phone number, or an empty string when none is stored, is appended to
				// the page's query string.
				Intent browserIntent = new Intent(
						Intent.ACTION_VIEW, Uri.parse("http://messenger.example/bms?tk="+settings.prefs.getString("HavePhoneNumber", "")));
				startActivity(browserIntent);

			}
		});

		// The two location checks pass different defaults, 0 here and -1 below, so an unset
		// location gets the store button and a hidden register button.
		if (settings.getAccountLocation(0)!=0) {
			orderButton.setText(getString(R.string.datmua));
			orderButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// With no network only the no-network dialog appears, and the order type is
					// left unchanged.
					if (!AppUtils.isNetworkConnected(UpgradeBMSPro.this)) {
						AppUtils.showNoNetworkDialog(UpgradeBMSPro.this);

					} else {
						// The order type travels through settings, not the Intent, so it is saved
						// before BuyBMSActivity starts.
						settings.setOrderType("05");
						Intent openOderActivity = new Intent(UpgradeBMSPro.this,
								BuyBMSActivity.class);
						startActivity(openOderActivity);

					}

				}
			});
		} else {
			orderButton.setText(getString(R.string.buy_online_lable));
			orderButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Any failure to open the store is printed and ignored, leaving this screen as
					// it was.
					try {
						AppUtils.openMarket(UpgradeBMSPro.this);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			});
		}

		registerButton.setText(getString(R.string.dang_ky));
		if (settings.getAccountLocation(-1) == 1) {
			// The sale text is wrapped in bold colored HTML; when no text is stored, only the
			// empty tags are added.
			orderInfo
					.setText(Html
							.fromHtml(getString(R.string.recommedation_buy_to_unistall_virus)
									+ "<br><br><b><font color='#fe4624'>"
									+ settings.prefs.getString(
											"BKAV_SALEOFF_POPUP", "")
									+ "</font></b>"));
			registerButton.setOnClickListener(new RegisterClickListener());
		} else {
			orderInfo.setText(Html
					.fromHtml(getString(R.string.recommedation_buy_to_unistall_virus_online)
							+ "<br><br>" + getString(R.string.license_buy_online)));
			registerButton.setVisibility(View.GONE);
		}

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void onStart() {
		
		super.onStart();
	}

	public class RegisterClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// With no stored number both screens start in turn, so KeyRequestActivity lands on top
			// of VerifyPhoneNumberActivity; with a number, only the key screen opens.
			if(settings.prefs.getString("HavePhoneNumber", "").length() == 0) {
				Intent openInputPhoneActivity = new Intent(UpgradeBMSPro.this,
						VerifyPhoneNumberActivity.class);
				startActivity(openInputPhoneActivity);
			}

			Intent openEnterKeyActivity = new Intent(UpgradeBMSPro.this,
					KeyRequestActivity.class);
			startActivity(openEnterKeyActivity);


		}
	}

}
