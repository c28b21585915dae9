// Plain stand-in of a Play-services library name for the bundled library copies in this package
// (sign-in is a service not rebuilt): only the members those copies call.
package unnamed;

/**
 * The listeners of a task. The copies register none (ListenerWrapper declares no callback), so a
 * completed task has nobody to notify.
 */
public class ListenerRegistry<T> {

    public interface Listener {
    }

    public void notifyComplete(TaskCompletionSource source) {
    }
}
