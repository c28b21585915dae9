/*
 * Confirms a selection in a SpamTypeDialog. The index of the first checked box among three is
 * passed to the dialog's select and result listeners. Then the dialog is dismissed.
 */
package unnamed;

import android.view.View;
import android.widget.CompoundButton;

import com.braverex.antispam.call.SelectSpamTypeActivity;

public class DialogOkClickListener implements View.OnClickListener {

    public final SpamTypeDialog dialog;
    public DialogOkClickListener(SpamTypeDialog dlg) {
        dialog = dlg;
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing unless the dialog is in state 0.
        if (dialog.state == 0) {
            CompoundButton[] boxes = {dialog.firstCheckBox, dialog.secondCheckBox,
                    (CompoundButton) dialog.findViewById(ViewIds.cb_dialog_radio_choose_layout_radio_button_3)};
            // The loop stops at the first checked box, so index i also picks the matching entry of
            // dialog.items.
            for (int i = 0; i < boxes.length; i++) {
                if (boxes[i].isChecked()) {
                    if (dialog.selectListener != null) {
                        dialog.selectListener.onSelect(i);
                    }
                    if (dialog.resultListener != null) {
                        dialog.resultListener.onResult(dialog.items.get(i));
                    }
                    break;
                }
            }
            // A non-null dismiss listener must be a
            // SelectSpamTypeActivity.SpamTypeSelectionListener, or the cast throws. Its activity
            // is finished before the dialog closes.
            if (dialog.dismissListener != null) {
                ((SelectSpamTypeActivity.SpamTypeSelectionListener) dialog.dismissListener).activity.finish();
            }
            dialog.dismiss();
        }
    }
}
