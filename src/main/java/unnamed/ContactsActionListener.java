/*
 * Dialog listener for a GetContacts screen: OK simply finishes it, while Add first resets the
 * static selectedNumber to empty, then finishes.
 */
package unnamed;

import com.braverex.setting.GetContacts;

public class ContactsActionListener implements InfoDialog.OnAddButtonListener {
    public final GetContacts contacts;

    public ContactsActionListener(GetContacts contacts) {
        this.contacts = contacts;
    }

    @Override
    public void onAddOkClick() {
        contacts.finish();
    }

    @Override
    public void onAddAddClick() {
        GetContacts.selectedNumber = "";
        contacts.finish();
    }
}
