package unnamed;

import android.view.View;

import com.braverex.antispam.R;
import com.braverex.setup.VerifyPhoneNumberActivity;

/**
 * Runs when the "number rejected" dialog closes: the number field is editable again, the verify
 * layout is hidden and the button keeps the verify label (the resend button is shown for a retry).
 */
public class VerifyFailureCallback implements InfoDialog.OnCloseListener {

    public final VerifyPhoneNumberActivity activity;

    public VerifyFailureCallback(VerifyPhoneNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCloseClick() {
        activity.etPhoneNumber.setEnabled(true);
        activity.reVerifyProgress.setVisibility(View.INVISIBLE);
        activity.btVerifyPhoneNumber.setText(activity.getString(R.string.verify));
    }
}
