/*
 * Handles a click in an EditTextDialog by passing the dialog's input field to its dismiss listener
 * and then closing the dialog.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

public class EditTextAddClickListener implements View.OnClickListener {
    public final EditTextDialog dialog;

    public EditTextAddClickListener(EditTextDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The listener is cast to ContactSearchTask, so any other listener type throws
        // ClassCastException.
        EditTextDialog.DismissListener dismissListener = dialog.dismissListener;
        if (dismissListener != null) {
            EditText editText = dialog.inputField;
            ((ContactSearchTask) dismissListener).onEditTextDismiss(editText);
        }
        // The dialog is dismissed even when no listener is set.
        dialog.dismiss();
    }
}
