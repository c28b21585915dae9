package unnamed;

import android.view.View;

public class HideKeyboardDismissListener implements View.OnClickListener {

    public final EditTextDialog dialog;

    /**
     * Initializes a new instance of the class.
     *
     * @param owner Owning dialog
     */
    public HideKeyboardDismissListener(final EditTextDialog owner) {
        this.dialog = owner;
    }

    @Override
    public void onClick(final View view) {
        // Hide the soft keyboard before dismissing the dialog.
        EditTextDialog.DismissListener listener = this.dialog.dismissListener;
        // The keyboard is hidden only when a listener is set, and that listener must be a
        // ContactSearchTask or the cast throws. The dialog is dismissed either way.
        if (listener != null) {
            AppUtils.hideKeyboard(
                    ((ContactSearchTask) listener).outer.context,
                    this.dialog.inputField);
        }

        this.dialog.dismiss();
    }
}
