package unnamed;

import com.braverex.setup.EnterPasswordActivity;

/** The password screen whose field FingerprintAuthCallback resets and whose result it returns. */
public class PasswordActivityHolder implements FingerprintAuthCallback.FingerprintActivityHolder {
    public final EnterPasswordActivity activity;

    public PasswordActivityHolder(EnterPasswordActivity activity) {
        this.activity = activity;
    }
}
