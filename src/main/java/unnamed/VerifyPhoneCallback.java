package unnamed;

import android.view.View;

import com.braverex.antispam.R;
import com.braverex.setup.VerifyPhoneNumberActivity;

public class VerifyPhoneCallback implements InfoDialog.OnCloseListener {

    public final VerifyPhoneNumberActivity activity;

    /**
     * Initializes a new instance of the class.
     *
     * @param outer Owning activity
     */
    public VerifyPhoneCallback(final VerifyPhoneNumberActivity outer) {
        activity = outer;
    }

    /**
     * Runs when the info dialog closes. It puts the verify screen back into its input state: the
     * field is editable, the verify layout is hidden, and the button has its plain label.
     */
    @Override
    public void onCloseClick() {
        // Re-enable user input and controls.
        this.activity.etPhoneNumber.setEnabled(true);
        this.activity.reVerifyProgress.setVisibility(View.INVISIBLE);
        this.activity.btVerifyPhoneNumber.setText(this.activity.getString(R.string.verify));
    }
}
