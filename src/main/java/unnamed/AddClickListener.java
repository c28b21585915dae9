package unnamed;

import android.view.View;

/**
 * The second button of a three-button InfoDialog: onAddAddClick, then dismisses.
 */
public class AddClickListener implements View.OnClickListener {
    public final InfoDialog dialog;

    public AddClickListener(InfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.addButtonListener != null) {
            dialog.addButtonListener.onAddAddClick();
        }
        dialog.dismiss();
    }
}
