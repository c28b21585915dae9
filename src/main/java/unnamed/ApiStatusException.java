/*
 * Checked exception built from a Play services Status via its c() value.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.Status;

public class ApiStatusException extends Exception {

	public ApiStatusException(@NonNull Status status){
		super(status.c());
	}
}
