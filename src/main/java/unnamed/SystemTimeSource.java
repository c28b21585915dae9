/*
 * TimeSource backed by the system wall clock, with one shared INSTANCE created when the class
 * loads.
 */
package unnamed;

public class SystemTimeSource implements TimeSource {
    public static SystemTimeSource INSTANCE;

    static {
        INSTANCE = new SystemTimeSource();
    }

    @Override // unnamed.TimeSource
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
