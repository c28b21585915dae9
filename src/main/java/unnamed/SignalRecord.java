package unnamed;

public class SignalRecord {
	/**
	 * Every field starts at -1, so an unset value differs from a recorded zero.
	 */
	public long lastSeenMillis = -1;
	public long lastFetchMillis = -1;
	public long lastUpdateMillis = -1;
	public int state = -1;
}
