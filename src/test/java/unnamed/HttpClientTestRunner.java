package unnamed;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric for tests whose path goes through DefaultHttpClient. android-all holds its own
 * org.apache.http.conn.ssl classes, and a sandbox takes those over httpclient's, so an https request
 * fails with IncompatibleClassChangeError. Here org.apache.http is left to the test's class path,
 * where httpclient comes before android-all (pom.xml).
 */
public class HttpClientTestRunner extends RobolectricTestRunner {

    public HttpClientTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                // Robolectric reuses a sandbox whose configuration equals this one, and its equals
                // leaves out the packages not acquired: a class named here keeps the two apart
                .doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory")
                .build();
    }
}
