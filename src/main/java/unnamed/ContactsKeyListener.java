package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.braverex.setting.GetContacts;

/** The back key on GetContacts' number dialog: drops the selection, closes the dialog and the screen. */
public class ContactsKeyListener implements DialogInterface.OnKeyListener {
    public final GetContacts contacts;

    public ContactsKeyListener(GetContacts contacts) {
        this.contacts = contacts;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            GetContacts.selectedNumber = "";
            dialog.dismiss();
            contacts.finish();
            return true;
        }
        return false;
    }
}
