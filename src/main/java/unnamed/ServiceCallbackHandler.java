/*
 * Connection-failure callback that just keeps the ConnectionFailedListener passed to its
 * constructor.
 */
package unnamed;

public final class ServiceCallbackHandler implements Api.BaseClient.ConnectionFailedCallback {
    public final ConnectionFailedListener service;

    public ServiceCallbackHandler(final ConnectionFailedListener service) {
        this.service = service;
    }
}
