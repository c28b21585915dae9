/*
 * Tracks pending task holders and status callbacks, each paired with a Boolean flag, and fails
 * them with a given Status. failPending reaches only the entries flagged true, using FAILURE;
 * failAllPending reaches every entry, using UNKNOWN. Entries are not removed after notification.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class PendingResultRegistry
{
  /**
   * The weak keys let an entry disappear once nothing else references its holder or callback.
   * Because the maps are synchronizedMap wrappers, any copy or iteration has to hold the map's own
   * lock.
   */
  public final Map<TaskHolder<?>, Boolean> taskHolders = Collections.synchronizedMap(new WeakHashMap<TaskHolder<?>, Boolean>());
  public final Map<StatusCallback<?>, Boolean> statusCallbacks = Collections.synchronizedMap(new WeakHashMap<StatusCallback<?>, Boolean>());
  
  public final void notifyListeners(boolean includeAll, Status status)
  {
    Map<StatusCallback<?>, Boolean> callbacksCopy;
    // Both maps are snapshotted under their locks and notified afterwards. As a result, callbacks
    // run without holding a lock and can change the maps without disturbing this iteration.
    synchronized (statusCallbacks)
    {
      callbacksCopy = new HashMap<StatusCallback<?>, Boolean>(statusCallbacks);
    }
    Map<TaskHolder<?>, Boolean> holdersCopy;
    synchronized (this.taskHolders)
    {
      holdersCopy = new HashMap<TaskHolder<?>, Boolean>(this.taskHolders);
    }
    for (Map.Entry<StatusCallback<?>, Boolean> entry : callbacksCopy.entrySet())
    {
      // When includeAll is false, only entries whose flag is true are notified.
      if ((!includeAll) && (!entry.getValue().booleanValue())) {
        continue;
      }
      entry.getKey().onStatus(status);
    }
    for (Map.Entry<TaskHolder<?>, Boolean> entry : holdersCopy.entrySet())
    {
      if ((!includeAll) && (!entry.getValue().booleanValue())) {
        continue;
      }
      TaskHolder<?> holder = entry.getKey();
      // Each holder's completion source fails with its own exception, which wraps the shared
      // status.
      ApiStatusException exception = new ApiStatusException(status);
      holder.completionSource.setException(exception);
    }
  }
  
  public void failPending()
  {
    notifyListeners(false, StatusCodes.FAILURE);
  }
  
  public void failAllPending()
  {
    notifyListeners(true, StatusFactory.UNKNOWN);
  }
}
