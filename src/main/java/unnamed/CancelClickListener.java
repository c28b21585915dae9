/*
 * Click handler for an InfoDialog button: it calls onAddAddClick on the dialog's okCancelListener
 * when one is set, then dismisses the dialog.
 */
package unnamed;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {

    public final InfoDialog dialog;

    public CancelClickListener(InfoDialog infoDialog) {
        this.dialog = infoDialog;
    }

    public void onClick(View view) {
        InfoDialog.OnAddButtonListener onAddButtonListener = this.dialog.okCancelListener;
        // With no listener there is no callback, but the dialog is still dismissed.
        if (onAddButtonListener != null) {
            onAddButtonListener.onAddAddClick();
        }
        this.dialog.dismiss();
    }
}
