/*
 * Handles InfoDialog buttons for a BMSActivity. OK opens LoginActivity with the boolean extra
 * "extra_call_from_activity_main" set to true.
 */
package unnamed;

import android.content.Intent;

import com.braverex.setup.LoginActivity;
import com.braverex.ui.activity.BMSActivity;

public class LoginNavigator implements InfoDialog.OnAddButtonListener {

    public final BMSActivity activity;

    public LoginNavigator(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAddOkClick() {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("extra_call_from_activity_main", true);
        activity.startActivity(intent);
    }

    /**
     * The add button is deliberately a no-op here.
     */
    @Override
    public void onAddAddClick() {
        
    }
}
