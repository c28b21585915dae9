package unnamed;

import android.view.View;

import com.braverex.util.ui.ContactsActivity;

/**
 * Add button of the contact picker: returns the ticked contacts.
 */
public class ContactsAddClickListener implements View.OnClickListener {
    public final ContactsActivity activity;

    public ContactsAddClickListener(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.returnSelectedContacts();
    }
}
