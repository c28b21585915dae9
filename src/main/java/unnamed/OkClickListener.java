package unnamed;

import android.view.View;

/**
 * The OK button of a one-button InfoDialog: tells the close listener, then dismisses.
 */
public class OkClickListener implements View.OnClickListener {
    public final InfoDialog dialog;

    public OkClickListener(InfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.onCloseListener != null) {
            dialog.onCloseListener.onCloseClick();
        }
        dialog.dismiss();
    }
}
