/*
 * Click listener that dismisses the InfoDialog it was built with, whichever view was clicked.
 */
package unnamed;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final InfoDialog dialog;

    public DismissClickListener(InfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
