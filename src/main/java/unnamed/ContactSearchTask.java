package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.braverex.util.ui.ContactsActivity;

/**
 * Buttons of the trusted-phone dialog of ContactInfoUpdater: OK hands the typed number to the
 * phone check, Add picks the number from the contacts instead. The picked number comes back to
 * the activity as request 1192, which opens the dialog again with it.
 */
public class ContactSearchTask implements EditTextDialog.DismissListener {
    public final ContactInfoUpdater outer;
    public final Activity activity;
    public final EditTextDialog.OnDismissListener phoneListener;

    public ContactSearchTask(ContactInfoUpdater outer, Activity activity, EditTextDialog.OnDismissListener phoneListener) {
        this.outer = outer;
        this.activity = activity;
        this.phoneListener = phoneListener;
    }

    public void onEditTextDismiss(EditText editText) {
        AppUtils.hideKeyboard(outer.context, editText);
        phoneListener.onDismiss("", editText.getText().toString());
    }

    public void onDismiss(EditText editText) {
        AppUtils.hideKeyboard(outer.context, editText);
        Intent intent = new Intent(activity, ContactsActivity.class);
        // 4 picks a single contact and returns its number as a String extra.
        intent.putExtra("contacts_add", 4);
        activity.startActivityForResult(intent, 1192);
    }
}
