package unnamed;

import android.support.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;

/**
 * Receives the result of a failed connection attempt.
 */
public interface ConnectionFailedListener {

    void onConnectionFailed(@NonNull ConnectionResult result);

}
