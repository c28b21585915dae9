package unnamed;

import android.support.annotation.NonNull;

/**
 * Defines methods that are triggered when a task completes.
 *
 * @param <TResult> Specifies the type returned by the task.
 */
public interface TaskCompletionListener<TResult> {

    /**
     * Called when the task is complete.
     *
     * @param task An instance of the completed task.
     */
    void onComplete(@NonNull Task<TResult> task);
}
