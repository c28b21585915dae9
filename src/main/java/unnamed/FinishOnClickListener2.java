package unnamed;

import android.view.View;

import com.braverex.util.ui.ContactsActivity;

public class FinishOnClickListener2 implements View.OnClickListener {

    public final ContactsActivity activity;
    public FinishOnClickListener2(ContactsActivity contactsActivity) {
        activity = contactsActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
