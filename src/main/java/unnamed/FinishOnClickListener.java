/*
 * Click listener that finishes the ContactsActivity it was built with, whichever view was clicked.
 */
package unnamed;

import android.view.View;

import com.braverex.util.ui.ContactsActivity;

public class FinishOnClickListener implements View.OnClickListener {
    public final ContactsActivity activity;

    public FinishOnClickListener(ContactsActivity contactsActivity) {
        this.activity = contactsActivity;
    }

    public void onClick(View view) {
        this.activity.finish();
    }
}
