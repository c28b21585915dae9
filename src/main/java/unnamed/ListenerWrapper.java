/*
 * Holds a StatusCodes object as a ListenerRegistry listener.
 */
package unnamed;

public class ListenerWrapper implements ListenerRegistry.Listener {
    public final StatusCodes listener;

    public ListenerWrapper(StatusCodes statusCodes) {
        this.listener = statusCodes;
    }
}
