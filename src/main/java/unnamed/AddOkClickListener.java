package unnamed;

import android.view.View;

/**
 * The first button of a three-button InfoDialog: onAddOkClick, then dismisses.
 */
public class AddOkClickListener implements View.OnClickListener {
    public final InfoDialog dialog;

    public AddOkClickListener(InfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.addButtonListener != null) {
            dialog.addButtonListener.onAddOkClick();
        }
        dialog.dismiss();
    }
}
