package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.braverex.util.ui.ContactsActivity;

public class SearchTextWatcher implements TextWatcher {
    public final ContactsActivity activity;

    public SearchTextWatcher(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The list is loaded again; the load task filters on the text of the search field.
        if (this.activity.loadTask != null) {
            this.activity.loadTask.cancel(true);
        }
        this.activity.loadTask = this.activity.new ContactLoadTask();
        this.activity.loadTask.execute(null, null, null);
    }

    @Override
    public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence cs, int start, int before, int count) {
    }
}
