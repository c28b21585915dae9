/*
 * Drives the license tab: it reads license state from AppPrefs, chooses which texts, buttons and
 * customer-info panel to show, and wires three purchase paths. The paths are an SMS renewal sent
 * through SendSMSService and confirmed by polling a shared flag, key registration through
 * KeyRequestActivity, and buying through Play billing (BillingHelper) or BuyBMSActivity. Results
 * arrive as string codes in Messages handled by KeyResultHandler, which writes prefs and updates
 * the views. Most views are static fields so the static handler can reach them. onCreateView must
 * bind them before updateLicenseView, onResume or the handler touch them, or they are null.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braverex.antispam.R;
import com.braverex.license.BuyBMSActivity;
import com.braverex.license.CustomerProInfoActivity;
import com.braverex.license.MonthlyLicenseRecommendActivity;
import com.braverex.setup.KeyRequestActivity;
import com.braverex.setup.VerifyPhoneNumberActivity;
import com.braverex.sms.SendSMSService;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class LicenseFragment extends Fragment {

    /**
     * Static so KeyResultHandler can reach it; it points at the button of whichever instance last
     * ran onCreateView.
     */
    public static Button buyButton = null;
    public Button updateInfoButton = null;
    public TextView infoTitleView = null;
    public TextView infoSubjectView = null;
    public TextView infoContentView = null;
    /**
     * Dismissed by KeyResultHandler, when non-null, after a new end date from a key result is
     * stored.
     */
    public static AlertDialog pendingDialog = null;
    public RelativeLayout customerInfoLayout;
    /**
     * Its click listener depends on country id: SMS renewal for id 3, key registration otherwise.
     */
    public static Button registerKeyButton = null;
    /**
     * Only hidden by the handler's "001" branch, and only when non-null and shown.
     */
    public static Button secondaryButton = null;
    public static TextView versionView = null;
    public static TextView titleView = null;
    public static TextView dayLeftView = null;
    public static TextView licenseKeyView = null;
    public static TextView appTitleView = null;
    public static TextView btalkInviteView = null;
    public static TextView sgtcContentView = null;
    public static Button sgtcRegisterButton = null;
    /**
     * Fetched in onCreate and fetched again in onCreateView and onResume.
     */
    public AppPrefs licenseStore;
    /**
     * Receives the "data" result codes that SmsPurchaseClickListener's timer sends.
     */
    public KeyResultHandler handler = new KeyResultHandler(this);
    public BillingHelper.QueryInventoryListener queryListener = new BillingHelper.QueryInventoryListener() {
    };

    /**
     * Passed to consumeAsync once a purchase of SKU_PRODUCT passes the payload check.
     */
    public BillingHelper.ConsumeListener consumeListener = new BillingHelper.ConsumeListener() {
    };


    /**
     * Callback given to launchPurchaseFlow in startPurchase. A failed result or a payload mismatch
     * shows a message and makes the main layout visible again, undoing the hide done when the flow
     * started.
     */
    public BillingHelper.PurchaseListener purchaseListener = new BillingHelper.PurchaseListener() {
        public void onPurchaseFinished(IabResult result, PurchaseInfo purchase) {
            // billingHelper is created only when country id is not 1, so callbacks without a
            // helper are dropped.
            if (billingHelper == null) return;

            if (!result.isSuccess()) {
                showMessage("Error purchasing: " + result);
                setMainLayoutVisible(false);
                return;
            }
            else if (!isPurchaseAuthentic(purchase)) {
                AppUtils.showMessageDialog(getActivity(), "Error purchasing. Authenticity verification failed.");
                setMainLayoutVisible(false);
                return;
            }
            if (purchase.productId.equals(SKU_PRODUCT)) {
                billingHelper.consumeAsync(purchase, consumeListener);
            }
        }
    };
    public BillingHelper billingHelper;
    /**
     * Used both to launch the purchase and to decide which finished purchases get consumed.
     */
    private static final String SKU_PRODUCT = "bms.main.annual_purchase";
    public ImageButton backButton;

    /**
     * startPurchase sends the "HavePhoneNumber" pref as the developer payload, so this matches
     * only if that pref is unchanged between launch and callback.
     */
    public boolean isPurchaseAuthentic(PurchaseInfo purchase) {
        String developerPayload = purchase.developerPayload;
        String payload = licenseStore.prefs.getString("HavePhoneNumber", "");
        if (developerPayload.equals(payload)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Recomputes the remaining days, then picks one of three layouts: full active, active and not
     * expired, or neither. Example: an end date 2.5 days after the server time gives 2 by integer
     * division, then 3 after the +1; an end date already passed gives 0.
     */
    public void updateLicenseView() {
        // The results go into static AppUtils fields, which onResume and KeyResultHandler read
        // without recomputing.
        AppUtils.expireTime = licenseStore.getTimerServer(Calendar.getInstance().getTimeInMillis());
        AppUtils.remainingDays = (licenseStore.getDateEnd(0L) - AppUtils.expireTime) / (1000 * 60 * 60 * 24);
        if (AppUtils.remainingDays > 0) {
            // Counts the current partial day, so any positive remainder shows at least 1.
            AppUtils.remainingDays += 1;
        } else {
            AppUtils.remainingDays = 0;
        }
        String day = Long.toString(AppUtils.remainingDays);
        // A full license hides every purchase control and the customer panel.
        if (licenseStore.isFullActive(false)) {
            appTitleView.setText(getString(R.string.title) + " Pro");
            dayLeftView.setVisibility(View.GONE);
            licenseKeyView.setText(getString(R.string.license_device_base));
            registerKeyButton.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);
            customerInfoLayout.setVisibility(View.GONE);
            btalkInviteView.setVisibility(View.GONE);
        } else if (licenseStore.isActive(false) && !licenseStore.isExperied(false)) {
            appTitleView.setText(getString(R.string.title) + " Pro");
            dayLeftView.setText(getString(R.string.have) + day + getString(R.string.use_days));
            String string = getString(R.string.license_active);

            licenseKeyView.setText(Html.fromHtml(string));
            int countryId = licenseStore.getCountryId(0);
            // Country id 3 renews by SMS, so the buy button is hidden and the register button is
            // rebound to the SMS listener until isRenewedThailand is set.
            if (countryId == 3) {
                buyButton.setVisibility(View.GONE);
                if (licenseStore.isRenewedThailand(false) == true) {
                    registerKeyButton.setVisibility(View.GONE);
                } else {
                    registerKeyButton.setVisibility(View.VISIBLE);
                    registerKeyButton.setOnClickListener(new SmsPurchaseClickListener());
                }
            } else {
                // The default here is -1 rather than 0, so a missing value reaches the
                // customer-info branch, while an explicit 0 hides the buy button and day count.
                if (licenseStore.getCountryId(-1) == 0) {
                    buyButton.setVisibility(View.GONE);
                    dayLeftView.setVisibility(View.GONE);
                } else {


                    //Hien thi thong tin khach hang
                    SharedPreferences prefs = licenseStore.prefs;
                    String customerName = prefs.getString("customerProInfoName", "");
                    String customerAddress = prefs.getString("customerProInfoAddress", "");
                    String customerEmail = prefs.getString("customerProInfoEmail", "");
                    // Newlines are flattened so each field stays on one row, lining up with the
                    // six labels in infoSubjectView.
                    customerName = customerName.replace("\n", " ");
                    customerAddress = customerAddress.replace("\n", " ");
                    customerEmail = customerEmail.replace("\n", " ");
                    String customerCard = prefs.getString("customerProInfoCard", "");
                    long currentDateEnd = licenseStore.getDateEnd(0L);
                    String strDateEnd = AppUtils.formatMillisDate(currentDateEnd);
                    String customerPhoneNmber = prefs.getString("customerProInfoPhoneNumber", "");

                    // Field order (name, card, end date, address, phone, email) must match the
                    // label order set in onCreateView and onResume.
                    infoContentView.setText(customerName + "\n" + customerCard + "\n" + strDateEnd
                            + "\n" + customerAddress + "\n" + customerPhoneNmber + "\n" + customerEmail);
                    customerInfoLayout.setVisibility(View.VISIBLE);
                    updateInfoButton.setVisibility(View.VISIBLE);
                    // Renewal controls appear only in the last 30 days of an active license.
                    if (AppUtils.remainingDays <= 30) {
                        buyButton.setVisibility(View.VISIBLE);
                        registerKeyButton.setVisibility(View.VISIBLE);
                    } else {
                        buyButton.setVisibility(View.GONE);
                        registerKeyButton.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // Neither full nor a current active license: the "Home" title, with no day count.
            appTitleView.setText(getString(R.string.title) + " Home");
            dayLeftView.setVisibility(View.GONE);

            if (licenseStore.getCountryId(0) == 3) {
                buyButton.setVisibility(View.GONE);
                if (licenseStore.isRenewedThailand(false) == true) {
                    licenseKeyView.setText(getString(R.string.license_active));
                    registerKeyButton.setVisibility(View.GONE);
                } else {
                    registerKeyButton.setVisibility(View.VISIBLE);
                    registerKeyButton.setOnClickListener(new SmsPurchaseClickListener());
                    licenseKeyView.setText(getString(R.string.renew_thailand));
                }
            } else {
                int mobileServicesId = licenseStore.getCountryId(-1);
                // Id 1 shows the note text plus, when the "BKAV_SALEOFF_POPUP" pref is non-empty,
                // that text in bold red below it.
                if (mobileServicesId == 1) {
                    String luuy = getString(R.string.luu_y_2);
                    if (licenseStore.prefs.getString("BKAV_SALEOFF_POPUP", "").length() > 0) {
                        luuy += "<br><br><b><font color='#fe4624'>" + licenseStore.prefs.getString("BKAV_SALEOFF_POPUP", "") + "</font></b>";
                    }

                    licenseKeyView.setText(Html.fromHtml((luuy)));
                } else {
                    buyButton.setVisibility(View.GONE);
                    licenseKeyView.setText(Html.fromHtml(getString(R.string.licence_free_version)));
                }
                if (licenseStore.getCountryId(-1) == 0) {
                    registerKeyButton.setVisibility(View.VISIBLE);
                } else {
                    registerKeyButton.setVisibility(View.VISIBLE);
                }
                customerInfoLayout.setVisibility(View.GONE);
                updateInfoButton.setVisibility(View.GONE);
            }
        }
        // These two views are hidden after every branch, so nothing earlier leaves them visible.
        sgtcContentView.setVisibility(View.GONE);
        sgtcRegisterButton.setVisibility(View.GONE);
    }

    /**
     * Hides the buy button only when the license is active and not expired; otherwise the button
     * is left as it is.
     */
    public void hideBuyButtonIfActive() {
        if (licenseStore.isExperied(false) || !licenseStore.isActive(false)) {
        } else {
            buyButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1191 is the request code EditInfoClickListener uses. On RESULT_OK the info text is
        // rebuilt from prefs 500 ms later on the main thread, in the same field order as
        // updateLicenseView.
        if (requestCode == 1191) {
            if (resultCode == Activity.RESULT_OK) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SharedPreferences prefs = licenseStore.prefs;
                        String customerName = prefs.getString("customerProInfoName", "");
                        String customerAddress = prefs.getString("customerProInfoAddress", "");
                        String customerEmail = prefs.getString("customerProInfoEmail", "");

                        customerName = customerName.replace("\n", " ");
                        customerAddress = customerAddress.replace("\n", " ");
                        customerEmail = customerEmail.replace("\n", " ");

                        String customerCard = prefs.getString("customerProInfoCard", "");
                        long currentDateEnd = licenseStore.getDateEnd(0L);
                        String strDateEnd = AppUtils.formatMillisDate(currentDateEnd);
                        String customerPhoneNmber = prefs.getString("customerProInfoPhoneNumber", "");

                        infoContentView.setText(customerName + "\n" + customerCard + "\n" + strDateEnd
                                + "\n" + customerAddress + "\n" + customerPhoneNmber + "\n" + customerEmail);
                    }
                }, 500);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set here so onCreateView can read license state as soon as it runs.
        licenseStore = AppPrefs.getInstance(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_license, container, false);

        // Looked up in the host activity's layout by resource name, not in this fragment's view,
        // so the host must contain this id or setOnClickListener fails.
        backButton = (ImageButton) getActivity().findViewById(getResources().getIdentifier("ib_layout_license_back",
                "id", getContext().getPackageName()));
        backButton.setOnClickListener(new CloseClickListener());

        TextView textOpen = (TextView) getActivity().findViewById(getResources().getIdentifier("tv_layout_license_open_title",
                "id", getContext().getPackageName()));

        registerKeyButton = (Button) view.findViewById(R.id.registerKey);
        buyButton = (Button) view.findViewById(R.id.datmua);
        btalkInviteView = (TextView) view.findViewById(R.id.btalk_invite);
        licenseKeyView = (TextView) view.findViewById(R.id.licenseKey);
        EditText tmp = (EditText) view.findViewById(R.id.anchor_edittext);
        appTitleView = (TextView) view.findViewById(R.id.textview_app_title);
        customerInfoLayout = (RelativeLayout) view.findViewById(R.id.customer_info_layout);
        infoTitleView = (TextView) view.findViewById(R.id.info_title);
        infoTitleView.setText(getString(R.string.customer_pro_info_title));

        infoSubjectView = (TextView) view.findViewById(R.id.info_subject);
        // Six labels, one per line, in the order infoContentView fills its values.
        infoSubjectView.setText(getString(R.string.customer_pro_info_name) + "\n" + getString(R.string.customer_pro_info_card)
                + "\n" + getString(R.string.customer_pro_info_date_end) + "\n" + getString(R.string.custimer_pro_info_address)
                + "\n" + getString(R.string.customer_pro_info_phonenumber) + "\n" + getString(R.string.customer_pro_info_email));

        infoContentView = (TextView) view.findViewById(R.id.info_content);
        updateInfoButton = (Button) view.findViewById(R.id.update_info_button);
        updateInfoButton.setText(getString(R.string.chage_infomation));
        updateInfoButton.setOnClickListener(new EditInfoClickListener());
        dayLeftView = (TextView) view.findViewById(R.id.dayleftTExtview);
        versionView = (TextView) view.findViewById(R.id.version_license);
        versionView.setText(getString(R.string.version));
        sgtcContentView = (TextView) view.findViewById(R.id.sgtc_license_tab_content_textview);
        sgtcRegisterButton = (Button) view.findViewById(R.id.sgtc_license_tab_register_button);
        sgtcRegisterButton.setOnClickListener(new RecommendClickListener());

        // Country id 3 takes the SMS renewal path with no buy button; every other id gets key
        // registration, the invite link and the buy-online button.
        if (licenseStore.getCountryId(0) == 3) {
            buyButton.setVisibility(View.GONE);
            registerKeyButton.setOnClickListener(new SmsPurchaseClickListener());
        } else {
            registerKeyButton.setOnClickListener(new RegisterKeyClickListener());
            btalkInviteView.setText(Html.fromHtml(getString(R.string.btalk_free)));
            btalkInviteView.setOnClickListener(new OpenSiteClickListener(this));
            buyButton.setOnClickListener(new BuyOnlineClickListener());
        }

        // Runs only after every view field above is bound, since it writes to all of them.
        updateLicenseView();
        licenseStore = AppPrefs.getInstance(getContext());

        // Play billing is set up for every country id except 1.
        if (licenseStore.getCountryId(0) != 1) {

            // Built once and cached in a static field, so later views reuse it.
            if (ServerUrls.googlePlayKey == null) {
                ServerUrls.googlePlayKey = UrlBuilder.build("HNJY/afQm3PcMQA6eJI3srUhjKB6i9j2TRAZ0NlL4CSEkfn4BOr81tkmgoZCYyOBgIK+HGex8Bm4vIN9GnMpYaIKIAfRmV6vHRjZMpRMOD4gIKueH52B0qGlcm5XMZ2emOIcmMVTLO3hb0v6yLoUKPVj5Ge/2S0Mwx5EJXnccHkJf6Mq33eEAiBFQwwrqPFsuCfCxchD+C25WYbIGkse5yi1CXiqp6lG/zHLyNvVoWFUdJvvmyKi1yhLO1TcTerZP/X82NBM5Tv64s+ILZkHhThzh3Lm+hfOnSVzywK9Dxx6RdprjGjuOK75vU5yG7XEAqZgWwmQ4OyCcrvZryBha7qfbbRQTdCYRel1BCl33+b933DRlMjiUWU3nSAdslajgf8P1BfgRz/CXf7XGrGdTY3ft9qAomk2PIfGfbUHV7lUDbWk6L9PSeQe3OiFC8e2wiUe+Wg6s/fBe0cLSmHpFBm+75VdyHAvt2fKmkiUm5eJ9Hf7eJOJu2crqceey0iRQELC8D07FqTtCynvASRf5Q==");
            }

            billingHelper = new BillingHelper(getActivity(), ServerUrls.googlePlayKey);
            billingHelper.checkState();
            billingHelper.debugLogging = false;

            // start the billing setup and bind the Play billing service
            SetupCallback setupCallback = new SetupCallback(this);
            billingHelper.checkState();
            if (billingHelper.setupDone) {
                throw new IllegalStateException("IAB helper is already set up.");
            }
            // The connection gets setupCallback, which receives the billing setup outcome once the
            // service connects.
            billingHelper.serviceConnection = new BillingServiceConnection(billingHelper, setupCallback);
            try {
                Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                serviceIntent.setPackage("com.android.vending");
                // Binds only if the Play Store resolves the bind intent; flag 1 is
                // Context.BIND_AUTO_CREATE. Otherwise nothing is bound and the helper is never set
                // up.
                if (!billingHelper.context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
                    billingHelper.context.bindService(serviceIntent, billingHelper.serviceConnection, 1);
                } else if ("Billing service unavailable on device.".trim().length() == 0) {
                    BillingHelper.describeResponse(3);
                } else {
                    String message = "Billing service unavailable on device. (response: " + BillingHelper.describeResponse(3) + ")";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    /**
     * Refreshes labels and license text using the remainingDays stored by the last
     * updateLicenseView, then calls updateLicenseView last. Its visibility and text choices
     * override the earlier ones wherever they overlap; labels it never sets, such as the register
     * and buy button texts, keep the values set here.
     */
    @Override
    public void onResume() {
        super.onResume();
        String day = Long.toString(AppUtils.remainingDays);
        // More than 30 days left on an active license shows only the "active" text.
        if (AppUtils.remainingDays > 30 && licenseStore.isActive(false) == true) {
            licenseKeyView.setText(getString(R.string.license_active));
        } else {
            int countryId = licenseStore.getCountryId(0);
            if (countryId == 3) {
                if (licenseStore.isRenewedThailand(false) == true) {
                    licenseKeyView.setText(getString(R.string.license_active));
                } else {
                    licenseKeyView.setText(getString(R.string.renew_thailand));
                }
            } else {
                int mobileServicesId = licenseStore.getCountryId(-1);
                if (mobileServicesId == 1) {
                    String luuy = getString(R.string.luu_y_2);
                    if (licenseStore.prefs.getString("BKAV_SALEOFF_POPUP", "").length() > 0) {
                        luuy += "<br><br><b><font color='#fe4624'>" + licenseStore.prefs.getString("BKAV_SALEOFF_POPUP", "") + "</font></b>";
                    }
                    licenseKeyView.setText(Html.fromHtml((luuy)));
                } else {
                    buyButton.setVisibility(View.GONE);
                    licenseKeyView.setText(Html.fromHtml(getString(R.string.licence_free_version)));
                }
            }
        }
        String string = getString(R.string.have) + day + getString(R.string.use_days);
        dayLeftView.setText(string);

        btalkInviteView.setText(Html.fromHtml(getString(R.string.btalk_free)));
        updateInfoButton.setText(getString(R.string.chage_infomation));
        infoTitleView.setText(getString(R.string.customer_pro_info_title));
        infoSubjectView.setText(getString(R.string.customer_pro_info_name) + "\n" + getString(R.string.customer_pro_info_card)
                + "\n" + getString(R.string.customer_pro_info_date_end) + "\n" + getString(R.string.custimer_pro_info_address)
                + "\n" + getString(R.string.customer_pro_info_phonenumber) + "\n" + getString(R.string.customer_pro_info_email));


        registerKeyButton.setText(getString(R.string.dang_ky));
        String titel = "";


        // Country id 0 gets the buy-online label; any other id gets the standard purchase label.
        int version = licenseStore.getCountryId(0);
        if (version != 0) {
            titel = getString(R.string.datmua);
            buyButton.setText(titel);
        } else {
            titel = getString(R.string.buy_online_lable);
            buyButton.setText(titel);
        }


        String daysLeft = Long.toString(AppUtils.remainingDays);


        licenseStore = AppPrefs.getInstance(getContext());
        int countryId = licenseStore.getCountryId(0);
        if (countryId == 3) {
            if (licenseStore.isRenewedThailand(false) == true) {
                licenseKeyView.setText(getString(R.string.license_active));
            } else {
                licenseKeyView.setText(getString(R.string.renew_thailand));
            }
        } else {
            int mobileServicesId = licenseStore.getCountryId(-1);
            if (mobileServicesId == 1) {
                String luuy = getString(R.string.luu_y_2);
                if (licenseStore.prefs.getString("BKAV_SALEOFF_POPUP", "").length() > 0) {
                    luuy += "<br><br><b><font color='#fe4624'>" + licenseStore.prefs.getString("BKAV_SALEOFF_POPUP", "") + "</font></b>";
                }
                licenseKeyView.setText(Html.fromHtml((luuy)));
            } else {
                buyButton.setVisibility(View.GONE);
                licenseKeyView.setText(Html.fromHtml(getString(R.string.licence_free_version)));
            }
        }
        String dayLeftText = getString(R.string.have) + daysLeft + getString(R.string.use_days);
        dayLeftView.setText(dayLeftText);

        // Inside the last 30 days the buy button is hidden for every country id, and the register
        // button is hidden only for id 3 once renewed.
        if (AppUtils.remainingDays <= 30) {
            if (licenseStore.getCountryId(0) == 3) {
                buyButton.setVisibility(View.GONE);
                if (licenseStore.isRenewedThailand(false) == true) {
                    registerKeyButton.setVisibility(View.GONE);
                } else {
                    registerKeyButton.setVisibility(View.VISIBLE);
                }
            } else {
                buyButton.setVisibility(View.GONE);
                registerKeyButton.setVisibility(View.VISIBLE);
            }
        } else {
            // check license is actived ?
            if (licenseStore.isActive(false) == true) {
                licenseKeyView.setText(getString(R.string.license_active));
                if (licenseStore.getCountryId(0) == 3) {
                    buyButton.setVisibility(View.GONE);
                    if (licenseStore.isRenewedThailand(false) == true) {
                        registerKeyButton.setVisibility(View.GONE);
                    } else {
                        registerKeyButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    buyButton.setVisibility(View.VISIBLE);
                    registerKeyButton.setVisibility(View.VISIBLE);
                }
            }
        }

        updateLicenseView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Static, and holds the fragment weakly, so queued messages do not keep a destroyed fragment
     * alive; views are read through the static fields. The message bundle must carry a non-null
     * "data" string, since the equals calls below dereference it.
     */
    public static class KeyResultHandler extends Handler {
        public final WeakReference<LicenseFragment> activityRef;

        public KeyResultHandler(LicenseFragment activity) {
            this.activityRef = new WeakReference<LicenseFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LicenseFragment activity = activityRef.get();
            if (activity != null) {
                Bundle bundle = msg.getData();
                String data = bundle.getString("data");
                if ("-2".equals(data)) {
                    AppUtils.showVerifyAgainHelp(activity.getContext());
                } else if (data.equals("-1")) {
                    activity.showMessage(activity.getString(R.string.connection_error));
                } else if (data.equals("0")) {
                    activity.showMessage(activity.getString(R.string.key_Invalid));
                } else if (data.equals("3")) {
                    activity.showMessage(activity.getString(R.string.key_not_accept));
                } else if (data.equals("5")) {
                    activity.showMessage(activity.getString(R.string.key_duplicated));
                }

                // A second chain, independent of the error chain above. "001" is success and "000"
                // is failure. "2", "4" and the two phone-change codes are ignored, and any longer
                // string is a new end date.
                if (data.equals("001")) {
                    // For country id 3 the success came from the SMS flow, which already extended
                    // the end date before sending "001".
                    if (activity.licenseStore.getCountryId(0) == 3) {
                        activity.showMessage(activity.getString(R.string.register_thailand_successfull));
                        if (registerKeyButton != null && registerKeyButton.isShown()) {
                            registerKeyButton.setVisibility(View.GONE);
                        }
                        if (secondaryButton != null && secondaryButton.isShown()) {
                            secondaryButton.setVisibility(View.GONE);
                        }
                        String day = Long.toString(AppUtils.remainingDays);
                        licenseKeyView.setText(activity.getString(R.string.license_active));
                        String string = activity.getString(R.string.have) + day + activity.getString(R.string.use_days);
                        dayLeftView.setText(string);
                    } else {
                        activity.showMessage(activity.getString(R.string.buy_success));
                    }
                } else if (data.equals("000")) {
                    activity.showMessage(activity.getString(R.string.buy_error));
                } else if (data.equals("2") || data.equals("4")
                        || data.equals("changePhoneFailure") || data.equals("changePhoneSuccess")) {

                } else if (data.length() > 7) {
                    try {
                        activity.licenseStore.setUseWipeRemote(true);
                        activity.licenseStore.setUseLockRemote(true);
                        activity.licenseStore.prefs.edit().putBoolean("BackupDataMode", true).commit();
                        // The flags are cleared and features enabled before the new end date is
                        // stored.
                        activity.licenseStore.setExperied(false);
                        activity.licenseStore.setDateEnd(Long.parseLong(data));
                        activity.licenseStore.setOlderDayTime(0L);
                        AppUtils.checkServiceStatus(activity.getContext());
                        activity.showMessage(activity.getString(R.string.enter_key_ok));

                        // remainingDays is not recomputed here, so it still holds the value from
                        // the last updateLicenseView or SMS timer.
                        if (AppUtils.remainingDays <= 30) {
                            if (activity.licenseStore.getCountryId(0) == 3) {
                                buyButton.setVisibility(View.GONE);
                                if (activity.licenseStore.isRenewedThailand(false) == true) {
                                    registerKeyButton.setVisibility(View.GONE);
                                } else {
                                    registerKeyButton.setVisibility(View.VISIBLE);
                                }
                            } else {
                                buyButton.setVisibility(View.VISIBLE);
                                registerKeyButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (activity.licenseStore.isActive(false)) {
                                licenseKeyView.setText(activity.getString(R.string.license_active));
                                buyButton.setVisibility(View.GONE);
                                registerKeyButton.setVisibility(View.GONE);
                            }
                        }
                        if (pendingDialog != null) {
                            pendingDialog.dismiss();
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    // Runs whether or not the try block succeeded; titleView must be non-null
                    // here.
                    buyButton.invalidate();
                    registerKeyButton.invalidate();
                    licenseKeyView.invalidate();
                    titleView.invalidate();
                }
            }
        }
    }

    /**
     * Needs a verified phone number. It sends the SMS through SendSMSService, then polls
     * AppUtils.billingActive, which this listener clears and other code sets, every 500 ms for 20
     * s.
     */
    public class SmsPurchaseClickListener implements View.OnClickListener {

        public ProgressDialog progressDialog;
        /**
         * Once set, later ticks skip the success work, since onTick keeps firing after the first
         * hit.
         */
        public boolean finished = false;

        @Override
        public void onClick(View v) {
            if (licenseStore.prefs.getString("HavePhoneNumber", "").length() == 0) {
                Intent intent = new Intent(getContext(), VerifyPhoneNumberActivity.class);
                startActivity(intent);
                return;
            }
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.progress));
            progressDialog.show();

            // Cleared before sending so a leftover true from an earlier run is not taken as
            // confirmation.
            AppUtils.billingActive = false;
            AppUtils.blockingEnabled = true;
            AppUtils.lastCheckTime = Calendar.getInstance().getTimeInMillis();

            Intent intent = new Intent(getContext(), SendSMSService.class);
            intent.putExtra("phone number", "5550123");
            intent.putExtra("content", "BK");
            getContext().startService(intent);

            // 20000 ms at 500 ms intervals gives about 40 polls before onFinish.
            new CountDownTimer(20000, 500) {
                public void onTick(long millisUntilFinished) {
                    if (AppUtils.billingActive && !finished) {
                        finished = true;
                        progressDialog.dismiss();
                        AppUtils.blockingEnabled = false;
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putCharSequence("data", "001");

                        licenseStore.setRenewedThailand(true);
                        licenseStore.setExperied(false);
                        licenseStore.setUseLockRemote(true);
                        licenseStore.setUseWipeRemote(true);
                        licenseStore.prefs.edit().putBoolean("BackupDataMode", true).commit();

                        // Extends from whichever is later, the stored end or now. Example: an end
                        // 10 days ahead moves to 40 days ahead and remainingDays grows by 30; an
                        // end 5 days past becomes now plus 30 days and remainingDays is set to 30.
                        long currentTime = licenseStore.getDateEnd(0L);
                        long nowTime = Calendar.getInstance().getTimeInMillis();
                        //kiem tra expire chua
                        if (currentTime < nowTime) {
                            currentTime = nowTime;
                            AppUtils.remainingDays = 30;
                        } else {
                            AppUtils.remainingDays += 30;
                        }
                        // The L keeps this in long arithmetic: 2,592,000,000 ms is larger than the
                        // int maximum of 2,147,483,647.
                        currentTime += 30L * 24 * 60 * 60 * 1000;

                        licenseStore.setDateEnd(currentTime);

                        message.setData(bundle);
                        // "001" takes the handler's success branch, which shows the renewal
                        // message for country id 3.
                        handler.sendMessage(message);

                    }
                }

                // Also runs after a success, but then billingActive is true and no failure is
                // sent.
                public void onFinish() {
                    AppUtils.blockingEnabled = false;
                    if (!AppUtils.billingActive) {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putCharSequence("data", "000");
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                }
            }.start();

        }
    }

    /**
     * Without a stored phone number it opens phone verification, and it then opens
     * KeyRequestActivity in both cases.
     */
    public class RegisterKeyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            if (licenseStore.prefs.getString("HavePhoneNumber", "").length() == 0) {
                Intent intent = new Intent(getContext(), VerifyPhoneNumberActivity.class);
                startActivity(intent);
            }
            Intent intent = new Intent(getContext(), KeyRequestActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Country id 0 buys through Play billing. Other ids need a phone number, then set order type
     * "02" with failureCount 2 when expired, or "01" with 1 otherwise, before opening
     * BuyBMSActivity.
     */
    public class BuyOnlineClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            int countryId = licenseStore.getCountryId(0);
            if (countryId == 0) {
                startPurchase();
            } else {
                if (licenseStore.prefs.getString("HavePhoneNumber", "").length() == 0) {
                    Intent intent = new Intent(getContext(), VerifyPhoneNumberActivity.class);
                    startActivity(intent);
                } else {
                    if (licenseStore.isExperied(false)) {
                        licenseStore.setOrderType("02");
                        AppUtils.failureCount = 2;
                    } else {
                        AppUtils.failureCount = 1;
                        licenseStore.setOrderType("01");
                    }

                    Intent intent = new Intent(getContext(), BuyBMSActivity.class);
                    startActivity(intent);

                }
            }
        }
    }

    /**
     * Reached only for country id 0, where onCreateView has created billingHelper. It hides the
     * main layout for the purchase flow, uses request code 1991, and sends the phone number as the
     * payload that isPurchaseAuthentic checks later.
     */
    public void startPurchase() {
        try {
            if (!licenseStore.isExperied(false)) {
                AppUtils.failureCount = 1;
            } else {
                AppUtils.failureCount = 2;
            }
            setMainLayoutVisible(true);
            String payload = licenseStore.prefs.getString("HavePhoneNumber", "");
            billingHelper.launchPurchaseFlow(getActivity(), SKU_PRODUCT, 1991, purchaseListener, payload);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * The flag is inverted: true hides the main layout and false shows it. A missing activity or
     * view is ignored.
     */
    public void setMainLayoutVisible(boolean b) {
        try {
            if (getActivity() != null) {
                getActivity().findViewById(R.id.Main_layout)
                        .setVisibility(b ? View.GONE : View.VISIBLE);
            }
        } catch (Exception e) {
            /* Ignore */
        }
    }

    public void showMessage(String message) {
        AppUtils.showMessageDialog(getActivity(), message);
    }

    /**
     * Opens the customer-info editor with request code 1191; onActivityResult refreshes the shown
     * info on RESULT_OK.
     */
    public class EditInfoClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), CustomerProInfoActivity.class);
            startActivityForResult(intent, 1191);
        }
    }

    public class RecommendClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), MonthlyLicenseRecommendActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Only hides the back button; the panel itself stays as it is.
     */
    public class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            backButton.setVisibility(View.GONE);
        }
    }

}
