package unnamed;

/**
 * Holds a single Task, created with the holder, that the final reference never replaces.
 */
public class TaskHolder<TResult> {
    public final Task<TResult> completionSource;

    /**
     * Initializes a new instance of the class.
     */
    public TaskHolder() {
        completionSource = new Task();
    }
}
