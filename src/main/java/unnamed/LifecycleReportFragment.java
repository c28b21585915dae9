/*
 * Headless fragment that turns its own lifecycle callbacks into Lifecycle events for the hosting
 * activity. injectIfNeeded attaches one instance under a fixed tag. Afterwards each callback calls
 * super first and then dispatchLifecycleEvent, with ON_CREATE sent from onActivityCreated. Events
 * reach a LifecycleRegistryOwner's lifecycle, or a LifecycleOwner's lifecycle only if it is a
 * LifecycleRegistry. Otherwise they are dropped.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.LifecycleRegistryOwner;
import android.os.Bundle;
import android.support.annotation.RestrictTo;

/**
 * Internal class for handling lifecycle.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class LifecycleReportFragment extends Fragment {
    private static final String REPORT_FRAGMENT_TAG = "android.arch.lifecycle"
            + ".LifecycleDispatcher.report_fragment_tag";

    public static void injectIfNeeded(Activity activity) {
        FragmentManager manager = activity.getFragmentManager();
        // The tag lookup keeps repeated calls for the same activity from adding a second reporting
        // fragment.
        if (manager.findFragmentByTag(REPORT_FRAGMENT_TAG) == null) {
            manager.beginTransaction().add(new LifecycleReportFragment(), REPORT_FRAGMENT_TAG)
                    .commit();
            // Running the transaction now lets a call right after this one find the fragment by
            // tag instead of adding another.
            manager.executePendingTransactions();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dispatchLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dispatchLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onStart() {
        super.onStart();
        dispatchLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    public void onStop() {
        super.onStop();
        dispatchLifecycleEvent(Lifecycle.Event.ON_STOP);
    }


    /**
     * When the fragment has no activity, both instanceof checks fail and the event is ignored.
     */
    public final void dispatchLifecycleEvent(Lifecycle.Event event) {
        Activity activity = getActivity();
        if (activity instanceof LifecycleRegistryOwner) {
            ((LifecycleRegistryOwner) activity).getLifecycle().handleLifecycleEvent(event);
            return;
        }
        if (activity instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
            if (lifecycle instanceof LifecycleRegistry) {
                ((LifecycleRegistry) lifecycle).handleLifecycleEvent(event);
            }
        }
    }
}
