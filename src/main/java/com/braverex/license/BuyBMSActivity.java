package com.braverex.license;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.braverex.antispam.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.UrlBuilder;

/**
 * The order form: the buyer's name and phone go to the server with the order type the opening
 * screen stored (01/02 licence panel, 05 upgrade, 06 spam diary, 07/08 renewal popup), and the
 * seller calls back. An order is kept as pending (order_status 1) until the server takes it;
 * {@link #a(Context)} sends a pending order again when the network comes back. An order buys
 * nothing by itself: the licence comes with the key the seller sends.
 */
public class BuyBMSActivity extends Activity {
    public EditText nameEditText;
    public EditText phoneEditText;
    public TextView nameErrorTextView;
    public TextView phoneErrorTextView;
    public AppPrefs settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_bms_layout);
        settings = AppPrefs.getInstance(getApplicationContext());

        nameEditText = (EditText) findViewById(R.id.ed_name);
        phoneEditText = (EditText) findViewById(R.id.ed_phone);
        nameErrorTextView = (TextView) findViewById(R.id.tv_name_error);
        phoneErrorTextView = (TextView) findViewById(R.id.tv_phone_error);
        ((TextView) findViewById(R.id.tv_phone)).setText(getString(R.string.account_name) + ":");
        nameEditText.setText(settings.prefs.getString("Account's name", ""));
        phoneEditText.setText(settings.prefs.getString("HavePhoneNumber", ""));

        ((Button) findViewById(R.id.bt_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((Button) findViewById(R.id.bt_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean nameOK = nameEditText.getText().length() >= 2;
                boolean phoneOK = phoneEditText.getText().length() >= 9;
                nameErrorTextView.setText(getString(R.string.fullname_required));
                nameErrorTextView.setVisibility(nameOK ? View.GONE : View.VISIBLE);
                phoneErrorTextView.setText(getString(R.string.phonenumber_required));
                phoneErrorTextView.setVisibility(phoneOK ? View.GONE : View.VISIBLE);
                if (nameOK && phoneOK) {
                    settings.setOrderStatus(1);
                    settings.setOrderName(nameEditText.getText().toString());
                    settings.setOrderPhone(phoneEditText.getText().toString());
                    submitOrder(getApplicationContext());
                    AppUtils.showToast(getApplicationContext(), getString(R.string.order_sent), Toast.LENGTH_LONG);
                    finish();
                }
            }
        });
    }

    /** Sends the stored order; the server's result:1 clears the pending mark. */
    public static void submitOrder(final Context context) {
        new Thread() {
            @Override
            public void run() {
                AppPrefs settings = AppPrefs.getInstance(context);
                String params;
                try {
                    params = "username=" + URLEncoder.encode(settings.prefs.getString("HavePhoneNumber", ""), "utf-8")
                            + "&imei=" + URLEncoder.encode(AppUtils.getImei(context), "utf-8")
                            + "&order_name=" + URLEncoder.encode(settings.prefs.getString("order_name", ""), "utf-8")
                            + "&order_phone=" + URLEncoder.encode(settings.prefs.getString("order_phone", ""), "utf-8")
                            + "&order_type=" + URLEncoder.encode(settings.prefs.getString("order_type", ""), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    return;
                }
                String result = AppUtils.postEncryptedRequest(context, UrlBuilder.build(""), params);
                if (result != null && result.contains("result:1")) {
                    settings.setOrderStatus(0);
                }
            }
        }.start();
    }

    /** Sends a pending order again (ConnectivityReceiver, when the network changes). */
    public static void resendPendingOrder(Context context) {
        if (AppPrefs.getInstance(context).prefs.getInt("order_status", 0) == 1
                && AppUtils.isNetworkConnected(context)) {
            submitOrder(context);
        }
    }
}
