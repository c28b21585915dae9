// Plain stand-in of a Play-services library name for the bundled library copies in this package
// (sign-in is a service not rebuilt): only the members those copies call.
package unnamed;

/**
 * The result of an asynchronous call; it completes once, through its TaskCompletionSource.
 */
public class Task<TResult> {
    public final TaskCompletionSource source = new TaskCompletionSource();

    public void setException(ApiStatusException exception) {
        source.setException(exception);
    }
}
