package unnamed;

import android.support.annotation.NonNull;

public final class TaskCompletionSource {

	public final Object lock = new Object();
	public boolean completed;
	public Exception exception;
	public Object result;
	public final ListenerRegistry listeners = new ListenerRegistry<>();

	public void setException(@NonNull Exception exception) {
		ParcelUtil.checkNotNull(exception, "Exception must not be null");

		// Only the check and flip of completed run under the lock; listeners are notified after it
		// is released.
		synchronized (this.lock) {
			ParcelUtil.checkState(!this.completed, "Task is already complete");
			this.completed = true;
			this.exception = exception;
		}

		this.listeners.notifyComplete(this);
	}

	/**
	 * Throws when the task is already complete, unlike trySetException, which returns false.
	 */
	public void setResult(Object newOut) {
		synchronized (this.lock) {
			ParcelUtil.checkState(!this.completed, "Task is already complete");
			this.completed = true;
			this.result = newOut;
		}
		this.listeners.notifyComplete(this);
	}

	/**
	 * @return false if the task was already complete
	 */
	public boolean trySetException(@NonNull Exception exception) {
		ParcelUtil.checkNotNull(exception, "Exception must not be null");
		synchronized (this.lock) {
			if (this.completed) {
				return false;
			}
			this.completed = true;
			this.exception = exception;
		}
		this.listeners.notifyComplete(this);
		return true;
	}
}
