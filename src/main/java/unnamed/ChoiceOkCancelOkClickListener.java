/*
 * Handles the OK click of a choice dialog by passing its states to the multi-choice callback, then
 * running the plain callback if either is set, and finally dismissing it.
 */
package unnamed;

import android.view.View;

public class ChoiceOkCancelOkClickListener implements View.OnClickListener {

    public final ChoiceDialogCallbacks dialog;

    public ChoiceOkCancelOkClickListener(ChoiceDialogCallbacks dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.multiChoiceCallback != null) {
            dialog.multiChoiceCallback.onChoiceChanged(dialog.states);
        }
        if (dialog.callback != null) {
            dialog.callback.doSomething();
        }
        // Dismissal comes last, after both callbacks have run.
        dialog.dismiss();
    }
}
