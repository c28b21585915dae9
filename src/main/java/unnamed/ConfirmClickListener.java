/*
 * Confirm-button handler for an EditTextDialog: hides the keyboard, passes the input field to the
 * dialog's validator, then dismisses the dialog.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

public class ConfirmClickListener implements View.OnClickListener
{
    public final EditTextDialog myDialog;

    public ConfirmClickListener(EditTextDialog aDialog)
    {
        this.myDialog = aDialog;
    }

    @Override
    public void onClick(View view)
    {
        if (this.myDialog.clickListener != null)
        {
            final EditTextDialog.ClickListener listener = this.myDialog.clickListener;
            EditText input = this.myDialog.inputField;
            // The cast assumes the dialog's click listener is an EmailInputListener; any other
            // type throws ClassCastException here.
            AppUtils.hideKeyboard(((EmailInputListener) listener).host.context, input);
        }
        if (this.myDialog.inputValidator != null)
        {
            final EditTextDialog.InputValidator validator = this.myDialog.inputValidator;
            validator.onInputConfirmed(this.myDialog.inputField);
        }
        this.myDialog.dismiss();
    }
}
