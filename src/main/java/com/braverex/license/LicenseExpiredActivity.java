/*
 * Shows a screen that offers buying or registering, choosing the order button, message text and
 * register button from the stored account location. The order button opens BuyBMSActivity for
 * location 1, is hidden for 3 and opens the app market for 0. For any other nonzero value it keeps
 * the layout's look with no listener set here. The btalk_invite text and the close button are
 * wired the same way for every location.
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

import unnamed.AppPrefs;
import unnamed.AppUtils;

public class LicenseExpiredActivity extends Activity {

    public TextView orderTitle;

    public TextView orderInfoTextView;

    public TextView btalkInviteTextView;

    public Button orderButton;

    public Button registerButton;

    public ImageButton closeButton;

    public AppPrefs settings = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lisence_expired_layout);

        orderTitle = (TextView) findViewById(R.id.order_title);
        orderInfoTextView = (TextView) findViewById(R.id.order_info_textview);
        btalkInviteTextView = (TextView) findViewById(R.id.btalk_invite);
        orderButton = (Button) findViewById(R.id.order_button);
        registerButton = (Button) findViewById(R.id.register_button);
        closeButton = (ImageButton) findViewById(R.id.close_mess);

        settings = AppPrefs.getInstance(getApplicationContext());

        orderTitle.setText(getString(R.string.datmua));
        registerButton.setText(getString(R.string.dang_ky));

        btalkInviteTextView.setText(Html
                .fromHtml(getString(R.string.btalk_free)));

        btalkInviteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The stored HavePhoneNumber value is appended after tk= in the address. An empty
                // value leaves tk= with nothing after it.
                intent.setData(Uri.parse("http://chat.example/bms?tk="
                        + settings.prefs.getString("HavePhoneNumber", "")));
                startActivity(intent);
            }
        });

        if (settings.getAccountLocation(0) != 0) {
            if (settings.getAccountLocation(0) == 1) {
                orderButton.setText(getString(R.string.datmua));
                orderButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Unlike BuyRequestActivity, this intent to BuyBMSActivity carries no
                        // "Start from" extra.
                        Intent intent = new Intent(LicenseExpiredActivity.this,
                                BuyBMSActivity.class);
                        startActivity(intent);
                    }
                });
            } else if(settings.getAccountLocation(0) == 3) {
                orderButton.setVisibility(View.GONE);
            }
        } else {
            orderButton.setText(getString(R.string.buy_online_lable));
            orderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        AppUtils.openMarket(LicenseExpiredActivity.this);
                    } catch (Exception e) {
                    }
                }
            });
        }

        // Only locations 1 and 3 attach a listener to the register button. Every other value hides
        // the button, so neither listener class can be reached.
        if (settings.getAccountLocation(-1) == 1) {
            orderInfoTextView.setText(Html.fromHtml(getString(R.string.het_han)
                    + "<br>" + getString(R.string.license_key)));
            registerButton.setOnClickListener(new RegisterClickListener());
        } else if (settings.getAccountLocation(-1) == 3) {
            orderInfoTextView.setText(Html.fromHtml(getString(R.string.renew_thailand)));
            registerButton.setOnClickListener(new RenewThailandListener());
        } else {
            orderInfoTextView.setText(Html.fromHtml(getString(R.string.het_han_online)
                    + "<br><br>" + getString(R.string.license_buy_online)));
            registerButton.setVisibility(View.GONE);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public class RegisterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // With no stored phone number, VerifyPhoneNumberActivity is started and
            // KeyRequestActivity right after it, so both launch. With a number, only
            // KeyRequestActivity starts.
            if ((settings.prefs.getString("HavePhoneNumber", "")).length() == 0) {
                Intent intent = new Intent(LicenseExpiredActivity.this,
                        VerifyPhoneNumberActivity.class);
                startActivity(intent);
            }
            Intent intent = new Intent(LicenseExpiredActivity.this,
                    KeyRequestActivity.class);
            startActivity(intent);
        }
    }

    public class RenewThailandListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

        }
    }
}
