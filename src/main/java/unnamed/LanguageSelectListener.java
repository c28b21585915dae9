/*
 * Handles a choice in the language spinner of the settings fragment. When the chosen position
 * differs from the stored language, it switches the resources' locale, saves the position and
 * restarts by finishing the current activity and launching BMSActivity with
 * FLAG_ACTIVITY_CLEAR_TOP. The fragment's spinnerInitialized flag gates all of this and is cleared
 * after each handled selection.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;

import com.braverex.ui.activity.BMSActivity;

import java.util.Locale;

public class LanguageSelectListener implements AdapterView.OnItemSelectedListener {
    public final SettingFragment activity;

    public LanguageSelectListener(SettingFragment settingFragment) {
        this.activity = settingFragment;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        if (this.activity.spinnerInitialized) {
            // Comparing against the stored position skips the restart when the current language is
            // picked again.
            if (i != this.activity.settingsManager.getLanguage(0)) {
                try {
                    // Indexed by spinner position, so positions 0 and 2 both give English. A
                    // position past 7 throws inside the try and leaves the locale unchanged, yet
                    // setLanguage below still stores that position.
                    String[] strArr = {"en", "vi", "en", "th", "hi", "ko", "ar", "id"};
                    Configuration configuration = this.activity.getResources().getConfiguration();
                    DisplayMetrics displayMetrics = this.activity.getResources().getDisplayMetrics();
                    configuration.locale = new Locale(strArr[i]);
                    this.activity.getResources().updateConfiguration(configuration, displayMetrics);
                } catch (Exception e) {
                }
                this.activity.settingsManager.setLanguage(i);
                SystemClock.sleep(100L);
                this.activity.getActivity().finish();
                Intent intent = new Intent(this.activity.getActivity(), BMSActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.activity.startActivity(intent);
            }
            // After this reset, later selections are ignored until the fragment sets the flag
            // again.
            this.activity.spinnerInitialized = false;
        }
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
