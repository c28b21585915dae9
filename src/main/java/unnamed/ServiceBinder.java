/*
 * Process-wide helper that binds to services but refuses, returning false, when the target package
 * is in the stopped state. getInstance creates the single instance lazily under a lock.
 * bindService delegates to bindServiceSafely, and unbindService passes straight to the Context.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.List;

public class ServiceBinder {
    public static final Object lock = new Object();
    public static ServiceBinder instance;

    public ServiceBinder() {
        List list = Collections.emptyList();
    }

    public static ServiceBinder getInstance() {
        synchronized (lock) {
            // Creation happens inside the lock, so concurrent first calls end up sharing one
            // instance.
            if (instance == null) {
                instance = new ServiceBinder();
            }
        }
        return instance;
    }

    @SuppressLint("UntrackedBindService")
    public boolean bindServiceSafely(Context context, Intent intent, ServiceConnection serviceConnection, int i) {
        ComponentName component = intent.getComponent();
        boolean stopped;
        if (component != null) {
            String packageName = component.getPackageName();
            "com.google.android.gms".equals(packageName);
            try {
                // 0x200000: the target package is in the stopped state
                stopped = (StoreProvider.getStore(context).getApplicationInfo(packageName, 0).flags & 0x200000) != 0;
            } catch (PackageManager.NameNotFoundException e) {
                stopped = false;
            }
        } else {
            stopped = false;
        }
        if (stopped) {
            return false;
        }
        return context.bindService(intent, serviceConnection, i);
    }

    @SuppressLint("UntrackedBindService")
    public void unbindService(Context context, ServiceConnection serviceConnection) {
        context.unbindService(serviceConnection);
    }

    public boolean bindService(Context context, Intent intent, ServiceConnection serviceConnection, int i) {
        context.getClass().getName();
        return bindServiceSafely(context, intent, serviceConnection, i);
    }

    public void prepare() {
    }

    public void release() {
    }
}
