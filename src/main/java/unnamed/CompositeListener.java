/*
 * Sends each BackupCallback event on to a group of listeners, calling them in the collection's
 * iteration order with the same arguments. The collection passed in is kept as given, so adding or
 * removing listeners later changes who is called. An exception from one listener stops delivery to
 * the listeners after it.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

public class CompositeListener implements BackupCallback {
  /**
   * Must not be null, since every method iterates it; an empty collection makes every call do
   * nothing.
   */
  public final Collection<BackupCallback> listeners;

  public CompositeListener(Collection<BackupCallback> listeners) {
    this.listeners = listeners;
  }

  @Override
  public void onBegin() {
    for (BackupCallback listener : listeners) {
      listener.onBegin();
    }
  }

  @Override
  public void onSuccess() {
    for (BackupCallback listener : listeners) {
      listener.onSuccess();
    }
  }

  @Override
  public void onCancel() {
    for (BackupCallback listener : listeners) {
      listener.onCancel();
    }
  }

  @Override
  public void onComplete() {
    for (BackupCallback listener : listeners) {
      listener.onComplete();
    }
  }

  @Override
  public void onIdle() {
    for (BackupCallback listener : listeners) {
      listener.onIdle();
    }
  }

  @Override
  public void start() {
    for (BackupCallback listener : listeners) {
      listener.start();
    }
  }

  @Override
  public void onMessage(String message) {
    for (BackupCallback listener : listeners) {
      listener.onMessage(message);
    }
  }

  @Override
  public void onFailure(String message) {
    for (BackupCallback listener : listeners) {
      listener.onFailure(message);
    }
  }

  @Override
  public void onWarning(String message) {
    for (BackupCallback listener : listeners) {
      listener.onWarning(message);
    }
  }

  @Override
  public void onProgress(String message) {
    for (BackupCallback listener : listeners) {
      listener.onProgress(message);
    }
  }

  @Override
  public void onItems(List<String> items) {
    for (BackupCallback listener : listeners) {
      listener.onItems(items);
    }
  }
}
