/*
 * Click listener that closes the SpamTypeDialog it was built with, whichever view was clicked.
 */
package unnamed;

import android.view.View;

public class DismissOnClickListener implements View.OnClickListener {
    public final SpamTypeDialog dialog;

    public DismissOnClickListener(SpamTypeDialog spamTypeDialog) {
        this.dialog = spamTypeDialog;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
