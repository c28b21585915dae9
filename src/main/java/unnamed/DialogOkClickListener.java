package unnamed;

import android.view.View;

public class DialogOkClickListener implements View.OnClickListener {

    public final SpamTypeDialog dialog;
    public DialogOkClickListener(SpamTypeDialog dlg) {
        dialog = dlg;
    }

    @Override
    public void onClick(View v) {
        if (dialog.state == 0) {
            if (dialog.selectListener != null) {
                dialog.selectListener.onSelect(1);
            }
            if (dialog.resultListener != null) {
                dialog.resultListener.onResult(dialog.items.get(1));
            }
            dialog.dismiss();
        }
    }
}
