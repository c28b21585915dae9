/*
 * Hosts a Dialog built elsewhere inside a DialogFragment. The caller assigns the public dialog
 * field and, optionally, cancelListener before show. onCreateDialog then hands back that dialog,
 * and a cancel is passed on to the listener.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public class CancelableDialogFragment extends DialogFragment {

    public Dialog dialog = null;
    public DialogInterface.OnCancelListener cancelListener = null;

	@Override
	public void onCancel(DialogInterface dialog) {
		// When no listener is set, cancelling only closes the dialog and nothing else runs.
		if (cancelListener != null) {
			cancelListener.onCancel(dialog);
        }
	}
	
	public CancelableDialogFragment() {
		super();
	}
	
	@Override
	public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (dialog == null) {
            // With no preset dialog, the fragment stops acting as a dialog, so the framework
            // treats it as a plain fragment instead of trying to show a null Dialog.
            setShowsDialog(false);
        }
        return dialog;
    }

}
