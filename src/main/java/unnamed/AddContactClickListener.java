package unnamed;

import android.view.View;

public class AddContactClickListener implements
        View.OnClickListener {

    public final EditTextDialog dialog;

    public AddContactClickListener(EditTextDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // the listener hides the keyboard and opens ContactsActivity for a result
        if (dialog.dismissListener != null) {
            dialog.dismissListener.onDismiss(dialog.inputField);
        }
        // The listener runs before dismiss, so it sees the dialog still open. With no listener,
        // the dialog just closes.
        dialog.dismiss();
    }

}
