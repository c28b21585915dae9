/*
 * Runnable that refreshes the contacts screen after a load. It tells the activity's contact
 * adapter that its data changed. It then sets the empty-list label to the no-contact string when
 * the list is null or has no items, and blanks the label otherwise.
 */
package unnamed;

import com.braverex.antispam.R;

import android.widget.TextView;

import com.braverex.util.ui.ContactsActivity;

public class ContactsEmptyUpdater implements Runnable {
    public final ContactsActivity.ContactLoadTask adapterHolder;

    public ContactsEmptyUpdater(ContactsActivity.ContactLoadTask adapterHolder) {
        this.adapterHolder = adapterHolder;
    }


    @Override
    public void run() {
        adapterHolder.activity.contactAdapter.notifyDataSetChanged();
        // The null test comes first, so size() is never called on a null list.
        if (adapterHolder.activity.contacts == null || adapterHolder.activity.contacts.size() == 0) {

            ((TextView) adapterHolder.activity.findViewById(ViewIds.tv_activity_contacts_list_empty)).setText(R.string.dont_have_contact);
        } else {
            ((TextView) adapterHolder.activity.findViewById(ViewIds.tv_activity_contacts_list_empty)).setText("");
        }
    }
}
