/*
 * Shows a two-step popup that can appear over the lock screen, with the day count from the static
 * AppUtils.remainingDays inserted into its message. In the first step, notifyLayout either closes
 * the popup or swaps to okLayout and records the choice with setExtensionOk(true). In the second
 * step both buttons store order details in AppPrefs, call BuyBMSActivity.submitOrder and finish.
 * Confirm uses validated typed values with order type 07, and cancel uses stored account values
 * with order type 08.
 */
package com.braverex.license;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.braverex.antispam.R;

import unnamed.AppPrefs;
import unnamed.AppUtils;

public class GiaHanBMSPopupActivity extends Activity {
    public TextView messageTextView;
    public TextView titleTextView;
    public TextView nameLabelTextView;
    public TextView phoneLabelTextView;
    public TextView nameErrorTextView;
    public TextView phoneErrorTextView;
    
    public EditText nameEditText;
    public EditText phoneEditText;

    public Button giaHanOkButton;
    public Button giaHanCancelButton;
    public Button confirmButton;
    public Button cancelConfirmButton;

    public ScrollView notifyLayout;
    public ScrollView okLayout;

    // Lưu trữ cấc biến lưu BMS
    public AppPrefs settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // These flags let the window show above the keyguard, turn the screen on, and keep it on
        // while the popup is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // setFinishOnTouchOutside exists from API level 11. Passing false stops a touch outside
        // the popup from closing it, so a button must be used.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            setFinishOnTouchOutside(false);
        }
        setContentView(R.layout.giahan_popup_layout);

        settings = AppPrefs.getInstance(getApplicationContext());

        notifyLayout = (ScrollView) findViewById(R.id.notify_layout);
        okLayout = (ScrollView) findViewById(R.id.ok_layout);
        messageTextView = (TextView) findViewById(R.id.tv_giahan_message);
        giaHanOkButton = (Button) findViewById(R.id.bt_giahan_ok);
        giaHanCancelButton = (Button) findViewById(R.id.bt_giahan_cancel);
        titleTextView = (TextView) findViewById(R.id.tv_giahan_title);
        nameLabelTextView = (TextView) findViewById(R.id.tv_name);
        phoneLabelTextView = (TextView) findViewById(R.id.tv_phone);
        nameEditText = (EditText) findViewById(R.id.ed_name);
        phoneEditText = (EditText) findViewById(R.id.ed_phone);
        confirmButton = (Button) findViewById(R.id.bt_ok);
        cancelConfirmButton = (Button) findViewById(R.id.bt_cancel);

        // Every XXX in the message becomes the day count as a decimal string; for example,
        // remainingDays 3 puts 3 in its place. The value is whatever was last stored in the static
        // field, such as by BuyRequestActivity.onCreate.
        messageTextView.setText(Html.fromHtml(getString(R.string.gia_han_messsage)
                .replace("XXX", AppUtils.remainingDays + "")));        
        giaHanOkButton.setText(getString(R.string.ok));
        giaHanCancelButton.setText(getString(R.string.cancel));
        nameLabelTextView.setText(getString(R.string.fullname_order));
        phoneLabelTextView.setText(getString(R.string.account_name) + ":");
        confirmButton.setText(getString(R.string.ok));
        cancelConfirmButton.setText(getString(R.string.cancel));
        titleTextView.setText(Html.fromHtml(getString(R.string.gia_han_title)));
        nameErrorTextView = (TextView) findViewById(R.id.tv_name_error);
        phoneErrorTextView = (TextView) findViewById(R.id.tv_phone_error);
        
        giaHanCancelButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        giaHanOkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                notifyLayout.setVisibility(View.GONE);
                okLayout.setVisibility(View.VISIBLE);
                // Lưu true lại nghĩa là click vào nút ok rồi.
                settings.setExtensionOk(true);
            }
        });
        
        confirmButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                boolean nameOK = false;
                boolean phoneOK = false;

                // Both checks run on every press, so each error label is shown or hidden on its
                // own. The name needs at least 2 characters and the phone at least 9. Example:
                // "An" with "12345678" passes the name check but shows the phone error.
                if (nameEditText.getText().length() < 2) {
                    nameErrorTextView.setText(getString(R.string.fullname_required));
                    nameErrorTextView.setVisibility(View.VISIBLE);
                } else {
                    nameOK = true;
                    nameErrorTextView.setVisibility(View.GONE);
                }

                if (phoneEditText.getText().length() < 9) {
                    phoneErrorTextView.setText(getString(R.string.phonenumber_required));
                    phoneErrorTextView.setVisibility(View.VISIBLE);
                } else {
                    phoneOK = true;
                    phoneErrorTextView.setVisibility(View.GONE);
                }

                if (nameOK && phoneOK) {
                    // The order fields are written to settings before submitOrder is called, which
                    // receives only a Context.
                    settings.setOrderStatus(1);
                    settings.setOrderName(nameEditText.getText().toString());
                    settings.setOrderPhone(phoneEditText.getText().toString());
                    settings.setOrderType("07");
                    BuyBMSActivity.submitOrder(getApplicationContext());
                    finish();
                }
            }
        });
        
        cancelConfirmButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // Cancel still submits an order, using the stored Account's name and
                // HavePhoneNumber values instead of typed ones. Empty strings are used when those
                // keys are absent.
                settings.setOrderStatus(1);
                settings.setOrderName(settings.prefs.getString(
                        "Account's name", ""));
                settings.setOrderPhone(settings.prefs.getString(
                        "HavePhoneNumber", ""));
                settings.setOrderType("08");
                BuyBMSActivity.submitOrder(getApplicationContext());
                finish();
            }
        });
    }
}
