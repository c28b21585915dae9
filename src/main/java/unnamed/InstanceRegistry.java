/*
 * Keeps one InstanceRegistry per subtype string, and one ServiceClient shared by all of them.
 * getInstance is synchronized on the class. It creates the shared client and a ContextStore on the
 * first call, then returns the cached instance for the subtype taken from the extras, creating
 * that instance on the first request for it.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class InstanceRegistry {
  // Map from subtype to instance
  public static Map<String, InstanceRegistry> instances = new HashMap<String, InstanceRegistry>();
  public static ServiceClient sharedHelper;

  public String subtype = "";

  /**
   * Get a subtype-specific instance.
   */
  public static synchronized InstanceRegistry getInstance(Context context, Bundle extras) {
    // Missing extras and a missing subtype both map to "", so those callers share one instance.
    String subtype = extras == null ? "" : extras.getString("subtype");
    subtype = subtype == null ? "" : subtype;
    // Only the application context is passed on, not the caller's context.
    context = context.getApplicationContext();

    // get the shared helper
    if (sharedHelper == null) {
      InstanceRegistry.sharedHelper = new ServiceClient(context);
      new ContextStore(context);
    }
    int appVersion = 0;
    try {
      appVersion = context.getPackageManager()
          .getPackageInfo(context.getPackageName(), /* flags */ 0).versionCode;
    } catch (PackageManager.NameNotFoundException ex) {
      String valueOf = String.valueOf(ex);
      StringBuilder sb = new StringBuilder(valueOf.length() + 38);
      sb.append("Never happens: can't find own package ");
      sb.append(valueOf);
      sb.toString();
    }
    Integer.toString(appVersion);

    // Two calls with the subtype "a" return the same object; the map is only read and written
    // inside this synchronized method.
    InstanceRegistry result = instances.get(subtype);
    if (result == null) {
      result = new InstanceRegistry(context, subtype);
      instances.put(subtype, result);
    }
    return result;
  }

  public InstanceRegistry(Context context, String subtype) {
    context.getApplicationContext();

    this.subtype = subtype;
  }

  /**
   * Every instance returns the same static helper, which is null until getInstance has run once.
   */
  public ServiceClient getHelper() {
    return InstanceRegistry.sharedHelper;
  }
}
