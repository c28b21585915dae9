/*
 * Creates dialog button listeners that start an Intent for a result from the given Activity. The
 * dialog is always dismissed through finally, even when the intent is null or no activity can
 * handle it.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

public abstract class ActivityStarter implements DialogInterface.OnClickListener {

  public static ActivityStarter create(final Activity activity, final Intent intent, final int requestCode) {
    return new ActivityStarter() {

      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        try {
          if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
          }
        } catch (ActivityNotFoundException e) {
          // Do nothing
        } finally {
          dialogInterface.dismiss();
        }
      }
    };
  }
}
