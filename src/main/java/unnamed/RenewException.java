/*
 * Checked exception for renewal failures that keeps the full IabResult in errorInfo and takes its
 * message from that result.
 */
package unnamed;

import com.braverex.antispam.R;
import com.braverex.core.AntiSpamApplication;

public class RenewException extends Exception {
    public IabResult errorInfo;

    public RenewException(IabResult info, Exception cause) {
        super(info.mMessage, cause);
        errorInfo = info;
    }

    /**
     * Code-only constructors build the result from the code and the app's renew-failed string, so
     * the application context must already be set.
     */
    public RenewException(int code) {
        this(new IabResult(code, AntiSpamApplication.appContext.getString(R.string.renew_failed)), null);
    }

    public RenewException(int code, Exception cause) {
        this(new IabResult(code, AntiSpamApplication.appContext.getString(R.string.renew_failed)), cause);
    }
}
