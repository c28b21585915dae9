/*
 * Abstract BaseDialog that subclasses must complete with an onCancel handler.
 */
package unnamed;

import android.content.DialogInterface;

public abstract class CancelableDialogBase extends BaseDialog implements DialogInterface.OnCancelListener {
}
