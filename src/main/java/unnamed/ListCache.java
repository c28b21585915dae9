package unnamed;

/**
 * Decoded lists that CallFilter fills on first use and keeps for the life of the process.
 */
public class ListCache {
    public static String nhcCache;
    public static String brandCache;
}
