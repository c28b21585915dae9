package unnamed;

import com.google.android.gms.common.api.Status;

public interface StatusResult {

    /**
     * Returns the {@link Status} of the operation.
     *
     * @return a {@link Status} describing the result of this operation
     */
    Status getStatus();
}
