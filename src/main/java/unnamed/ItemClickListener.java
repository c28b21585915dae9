package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.braverex.util.ui.ContactsActivity;

public class ItemClickListener implements AdapterView.OnItemClickListener {
    public final ContactsActivity activity;

    public ItemClickListener(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Mode 4 picks one contact and returns at once; the other modes tick rows for the add
        // button.
        if (this.activity.addMode == 4) {
            this.activity.returnContactAt(position);
        } else {
            this.activity.toggleContact(view, position);
        }
    }
}
