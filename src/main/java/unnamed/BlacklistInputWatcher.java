package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

public class BlacklistInputWatcher implements TextWatcher {

    public final SearchPanel owner;

    public BlacklistInputWatcher(final SearchPanel ownerPanel) {
        this.owner = ownerPanel;
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        // The add button is enabled only while the field holds at least one character.
        if (editable.toString().length() > 0) {
            this.owner.AddBlacklistImage.setEnabled(true);
        } else {
            this.owner.AddBlacklistImage.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence cs, int start, int before, int count) {
    }
}
