package unnamed;

/** Marks the account setup screens (Account, VerifyPhoneNumberActivity). */
public interface AccountCallback {
}
