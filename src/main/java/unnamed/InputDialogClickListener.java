package unnamed;

import android.view.View;
import android.widget.EditText;

public class InputDialogClickListener implements View.OnClickListener {
	public final EditTextDialog dialog;

	public InputDialogClickListener(EditTextDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// A failing validator returns early and leaves the dialog open, before the host is told.
		if (dialog.inputValidator != null) {
			if (!dialog.inputValidator.validate(dialog.inputField)) {
				return;
			}
		}
		// The host gets the text, or an empty string when there is no input field.
		if (dialog.clickListener != null) {
			EditText input = dialog.inputField;
			EmailInputListener listener = (EmailInputListener) dialog.clickListener;
			if (input != null) {
				ContactInfoUpdater.changeEmailFor(listener.host, input.getText().toString());
			} else {
				ContactInfoUpdater.changeEmailFor(listener.host, "");
			}
			AppUtils.hideKeyboard(listener.host.context, input);
		}
		dialog.dismiss();
	}
}
