/*
 * Handles a click on an InfoDialog's OK button by notifying the dialog's optional listener and
 * then dismissing the dialog.
 */
package unnamed;

import android.view.View;

public class InfoDialogOkClickListener implements View.OnClickListener
{
	public final InfoDialog dialog;
	public InfoDialogOkClickListener(InfoDialog infoDialog)
	{
		super();
		this.dialog = infoDialog;
		return;
	}

	@Override
	public void onClick(View view)
	{
		// The listener may be absent, but the dialog is dismissed either way.
		if(dialog.okCancelListener != null)
			this.dialog.okCancelListener.onAddOkClick();
		dialog.dismiss();
		return;
	}
}
