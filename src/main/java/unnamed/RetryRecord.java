/*
 * Plain holder for a state, a retry count and a last-updated time.
 */
package unnamed;

public class RetryRecord {
    public int state;
    public int retryCount;
    public long lastUpdated;
}
