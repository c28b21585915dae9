/*
 * Describes one API a client can be built for: a name plus a ClientBuilder that makes the client.
 * The options type O is bounded by the ApiOptions marker interfaces, which declare no methods.
 * ClientKey ties a builder to the same ConnectableClient type C when the Api is constructed.
 * Connected clients report readiness through isReady.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

public final class Api<O extends Api.ApiOptions> {
    public final String name;
    public final ClientBuilder<?, O> clientBuilder;

    public interface ApiOptions {

        public interface FullOptions extends HasAccountOptions, OptionalOptions {
        }

        public interface HasAccountOptions extends ApiOptions {
        }

        public interface OptionalOptions extends ApiOptions {
        }
    }

    public static abstract class BaseClientBuilder<T extends BaseClient, O> {
    }

    public static abstract class ClientBuilder<T extends ConnectableClient, O> extends BaseClientBuilder<T, O> {
        /**
         * Gets the shared ClientSettings, the caller's options of type O, and the two callbacks,
         * and returns a client of type T bound to the given Looper.
         */
        public abstract T buildClient(Context context, Looper looper, ClientSettings clientSettings, O o, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener onConnectionFailedListener);
    }

    public interface BaseClient {
        interface ConnectionFailedCallback {
        }
    }

    public static class AnyClientKey<C extends BaseClient> {
    }

    public interface ConnectableClient extends BaseClient {
        boolean isReady();
    }

    public static final class ClientKey<C extends ConnectableClient> extends AnyClientKey<C> {
    }

    /**
     * Rejects a null builder or a null key before any field is set. A null name is accepted.
     */
    public <C extends ConnectableClient> Api(String str, ClientBuilder<C, O> clientBuilder, ClientKey<C> clientKey) {
        UrlBuilder.checkNotNull(clientBuilder, "Cannot construct an Api with a null ClientBuilder");
        UrlBuilder.checkNotNull(clientKey, "Cannot construct an Api with a null ClientKey");
        this.name = str;
        this.clientBuilder = clientBuilder;
    }
}
