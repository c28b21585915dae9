package unnamed;

/** Optional owner of the fingerprint callback (EnterPasswordActivity passes none). */
public interface FingerprintCallbackHolder {
}
