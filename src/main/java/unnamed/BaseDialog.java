package unnamed;

/**
 * The base of the bundled library copy CancelableDialogBase. No code uses a member of it, so it
 * declares none.
 */
public abstract class BaseDialog {
}
