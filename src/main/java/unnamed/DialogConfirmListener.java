package unnamed;

import android.view.View;
import android.widget.EditText;

/**
 * Passes the entered text (or "" when there is no input field) to the dialog's
 * callback, then dismisses the dialog.
 */
public class DialogConfirmListener implements View.OnClickListener {
    public final EditTextDialog dialog;

    public DialogConfirmListener(EditTextDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (this.dialog.textCallback != null) {

            EditText inputField = this.dialog.inputField;
            if (inputField == null) {
                this.dialog.textCallback.onTextEntered("");
            } else {
                String input = inputField.getText().toString();
                this.dialog.textCallback.onTextEntered(input);
            }
        }

        dialog.dismiss();
    }
}
