/*
 * Text watcher that enables the panel's add-to-whitelist control only while the input is
 * non-empty. After each change it stores the typed number in the panel's preferences.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

public class WhitelistInputWatcher implements TextWatcher {

    public final SearchPanel owner;

    /**
     * Initializes a new instance of the class.
     *
     * @param ownerPanel Owning panel
     */
    public WhitelistInputWatcher(final SearchPanel ownerPanel) {
        this.owner = ownerPanel;
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        if (editable.toString().length() > 0) {
            this.owner.AddWhitelistImage.setEnabled(true);
        } else {
            this.owner.AddWhitelistImage.setEnabled(false);
        }

        // Text from the first '(' onward is dropped, so "0123 (Home)" stores "0123 " with its
        // trailing space. Text without '(' is stored whole.
        if (editable.toString().contains("(")) {
            // Store the text before the parenthesis
            this.owner.prefs.setSelectedNumber(
                    editable.toString().substring(0, editable.toString().indexOf("(")));
        } else {
            this.owner.prefs.setSelectedNumber(editable.toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence cs, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(final CharSequence cs,
            final int start,
            final int count,
            final int after) {
    }
}
