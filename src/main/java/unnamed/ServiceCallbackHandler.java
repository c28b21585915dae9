package unnamed;

public final class ServiceCallbackHandler implements BaseClient.ConnectionFailedCallback {
    public final ConnectionFailedListener service;

    public ServiceCallbackHandler(final ConnectionFailedListener service) {
        this.service = service;
    }
}
