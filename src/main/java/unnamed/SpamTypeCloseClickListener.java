package unnamed;

import android.view.View;

/**
 * ClickListener của nút Thoát trong dialog
 *
 */

public class SpamTypeCloseClickListener implements View.OnClickListener {
    public final SpamTypeDialog dialog;

    /**
     * Khởi tạo
     *
     * @param dialog dialog cần gán listener
     */
    public SpamTypeCloseClickListener(SpamTypeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.callback != null) {
            dialog.callback.onClose();
        }

        dialog.dismiss();
    }
}
