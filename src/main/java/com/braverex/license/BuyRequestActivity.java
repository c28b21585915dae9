/*
 * Builds a screen that prompts the user to buy, choosing the order button's action and the message
 * text from the stored account location in AppPrefs. onCreate binds the views and wires the
 * listeners. It also computes the remaining license days into the static AppUtils.expireTime and
 * AppUtils.remainingDays fields, which GiaHanBMSPopupActivity later reads. The close button,
 * cancelButtonClick and sgtcRegister all end this activity with finish.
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

import java.util.Calendar;

import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.Logger;

public class BuyRequestActivity extends Activity {

    public TextView orderTitle;
    public TextView orderInfoTextView;
    public TextView btalkRequestTextView;
    public TextView sgtcContentTextView;
    public Button orderButton;
    public Button okButton;
    public Button cancelButton;
    public Button sgtcRegisterButton;

    public ImageButton closeButton;

    public AppPrefs settings = null;

    /**
     * Stays null when the activity was started without the MESSAGE_FROM_WHERE extra, so the
     * message branch below checks for null before comparing.
     */
    public String messageFromWhere = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.spam_expired_layout);

        Intent intent = getIntent();
        if (intent != null) {
            messageFromWhere = intent.getStringExtra("bms.main.MESSAGE_FROM_WHERE");
        }

        orderTitle = (TextView) findViewById(R.id.order_title);
        orderInfoTextView = (TextView) findViewById(R.id.order_info_textview);
        btalkRequestTextView = (TextView) findViewById(R.id.btalk_request);
        sgtcContentTextView = (TextView) findViewById(R.id.sgtc_content_textview);
        orderButton = (Button) findViewById(R.id.order_button);
        closeButton = (ImageButton) findViewById(R.id.close_mess);
        okButton = (Button) findViewById(R.id.ok_button);
        okButton.setText(getString(R.string.ok));
        cancelButton = (Button) findViewById(R.id.cancel_button);
        cancelButton.setText(getString(R.string.cancel));
        sgtcRegisterButton = (Button) findViewById(R.id.sgtc_register_button);
        
        settings = AppPrefs.getInstance(getApplicationContext());
        // Both sgtc views are hidden here, and nothing in this class makes them visible again.
        sgtcContentTextView.setVisibility(View.GONE);
        sgtcRegisterButton.setVisibility(View.GONE);

        orderTitle.setText(getString(R.string.notify1));
        btalkRequestTextView.setText(Html.fromHtml(getString(R.string.btalk_free)));

        btalkRequestTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://chat.example/bms"));
                startActivity(intent);
            }
        });

        // Any nonzero location opens BuyBMSActivity with a "Start from" extra naming this class.
        // Location 0 opens the app market instead.
        if (settings.getAccountLocation(0) != 0) {
            orderButton.setText(getString(R.string.datmua));
            orderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(BuyRequestActivity.this, BuyBMSActivity.class);
                    intent.putExtra("Start from", "BuyRequestActivity");
                    startActivity(intent);
                }
            });
        } else {
            orderButton.setText(getString(R.string.buy_online_lable));
            orderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        AppUtils.openMarket(BuyRequestActivity.this);
                    } catch (Exception e) {
                    }
                }
            });
        }

        final Calendar now = Calendar.getInstance();
        // expireTime is the value getTimerServer returns when called with the current device time
        // in milliseconds. remainingDays then starts as the milliseconds between that time and the
        // stored end date.
        AppUtils.expireTime = settings.getTimerServer(now
                .getTimeInMillis());
        AppUtils.remainingDays = settings.getDateEnd(0L) - AppUtils.expireTime;
        // Integer division drops any partial day, and a positive count is then raised by one.
        // Example: an end date 2.5 days ahead gives 216000000 ms, which is 2 after division and
        // stored as 3. An end date 0.5 days ahead, or one already past, stores 0.
        AppUtils.remainingDays = AppUtils.remainingDays / (24 * 60 * 60 * 1000);
        if (AppUtils.remainingDays > 0) {
            AppUtils.remainingDays++;
        } else {
            AppUtils.remainingDays = 0;
        }

        Long.toString(AppUtils.remainingDays);

        // Location 1 appends the stored preference text in bold red and picks the
        // luu_y_scan_advanced wording only when the caller passed
        // MESSAGE_FROM_SCAN_ADVANCED_CHECKBOX. Any other location shows the het_han_online and
        // license_buy_online strings.
        if (settings.getAccountLocation(-1) == 1) {
            if (messageFromWhere != null && messageFromWhere.equals("MESSAGE_FROM_SCAN_ADVANCED_CHECKBOX")) {
                // The preference text is placed inside the font tag before Html.fromHtml parses
                // it, so any markup it holds is rendered. A missing key adds an empty red block
                // after the two line breaks.
                orderInfoTextView
                        .setText(Html.fromHtml(Logger.newBuilder(" ").append(
                                getString(R.string.luu_y_scan_advanced))
                                .append("<br><br><b><font color='#fe4624'>")
                                .append(settings.prefs.getString("BKAV_SALEOFF_POPUP", ""))
                                .append("</font></b>").toString()));
            } else {
                orderInfoTextView
                        .setText(Html.fromHtml(Logger.newBuilder(" ").append(
                                getString(R.string.luu_y_2))
                                .append("<br><br><b><font color='#fe4624'>")
                                .append(settings.prefs.getString("BKAV_SALEOFF_POPUP", ""))
                                .append("</font></b>").toString()));
            }
        } else {
            orderInfoTextView
                    .setText(Html
                            .fromHtml(getString(R.string.het_han_online)
                                    + "<br><br>"
                                    + getString(R.string.license_buy_online)));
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

    /**
     * cancelButtonClick, okButtonClick and sgtcRegister take a single View, the signature Android
     * requires for handlers named in a layout's onClick attribute. No listener for them is set in
     * this class.
     */
    public void cancelButtonClick(View v) {
        finish();
    }

    public void okButtonClick(View v) {
    }

    /**
     * Starts MonthlyLicenseRecommendActivity and then finishes this one, so pressing back from
     * there does not return here.
     */
    public void sgtcRegister(View v) {
        Intent intent = new Intent(this, MonthlyLicenseRecommendActivity.class);

        startActivity(intent);

        finish();
    }
}
