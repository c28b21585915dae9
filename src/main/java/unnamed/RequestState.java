/*
 * Mutable record of one request's backup state. errorCode starts at -1 and startTime and
 * lastUpdated at 0; all other fields keep Java defaults.
 */
package unnamed;

import java.util.ArrayList;

public class RequestState {
    public int backupStatus;
    public int backupType;
    public int flags;
    public PendingData owner;
    public ArrayList items;
    public int sequence;
    public boolean isComplete;
    public boolean isUploaded;
    public int priority;
    public int errorCode = -1;
    public int attempts;
    public byte[] payload;
    public String label;
    public long startTime = 0L;
    public long endTime;
    public long lastUpdated = 0L;
}
