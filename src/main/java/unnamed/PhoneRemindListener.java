package unnamed;

import android.content.Intent;

import com.braverex.setup.VerifyPhoneNumberActivity;
import com.braverex.ui.activity.BMSActivity;

/** The "enter your phone number" reminder of the main screen: OK opens the phone verification. */
public class PhoneRemindListener implements InfoDialog.OnAddButtonListener {

    public final BMSActivity activity;

    public PhoneRemindListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAddOkClick() {
        activity.startActivity(new Intent(activity, VerifyPhoneNumberActivity.class));
    }

    @Override
    public void onAddAddClick() {

    }
}
