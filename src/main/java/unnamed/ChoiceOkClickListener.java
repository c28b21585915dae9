/*
 * On click, passes the dialog's choice states to its multi-choice callback, then runs its plain
 * callback, each only when set, and dismisses the dialog even if neither is set.
 */
package unnamed;

import android.view.View;

public class ChoiceOkClickListener implements View.OnClickListener {
  public final ChoiceDialogCallbacks dialog;

  public ChoiceOkClickListener(ChoiceDialogCallbacks dialog) {
    this.dialog = dialog;
  }

  public void onClick(View v) {
    if (dialog.multiChoiceCallback != null) {
      dialog.multiChoiceCallback.onChoiceChanged(dialog.states);
    }
    if (dialog.callback != null) {
      dialog.callback.doSomething();
    }
    dialog.dismiss();
  }
}
