/*
 * Finishes the given ContactsActivity whenever the attached view is clicked, closing that screen.
 */
package unnamed;

import android.view.View;

import com.braverex.util.ui.ContactsActivity;

public class FinishOnCancelClickListener implements View.OnClickListener {

    public final ContactsActivity activity;
    public FinishOnCancelClickListener(ContactsActivity contactsActivity) {
        activity = contactsActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
