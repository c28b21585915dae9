/*
 * When the button it listens to becomes checked, it unchecks the owner dialog's first and second
 * checkboxes, so only one choice stays on; unchecking does nothing.
 */
package unnamed;

import android.widget.CompoundButton;

public class CheckedExclusiveListener implements CompoundButton.OnCheckedChangeListener {
    public final SpamTypeDialog owner;

    public CheckedExclusiveListener(SpamTypeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            owner.firstCheckBox.setChecked(false);
            owner.secondCheckBox.setChecked(false);
        }
    }
}
