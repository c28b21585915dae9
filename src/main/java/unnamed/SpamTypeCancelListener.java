/*
 * Cancel-button handler for a SpamTypeDialog. When the dialog has a dismissListener, it finishes
 * the activity that listener holds. It always dismisses the dialog.
 */
package unnamed;

import android.view.View;

import com.braverex.antispam.call.SelectSpamTypeActivity;

public class SpamTypeCancelListener implements View.OnClickListener {
    public final SpamTypeDialog dialog;

    public SpamTypeCancelListener(SpamTypeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.dismissListener != null) {
            ((SelectSpamTypeActivity.SpamTypeSelectionListener) dialog.dismissListener).activity.finish();
        }
        dialog.dismiss();
    }
}
