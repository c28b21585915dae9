package unnamed;

/**
 * Receives the contacts VcardImporter reads: clearPending when an import starts, record for each
 * contact, release when it ends.
 */
public interface ChangeCallback {
    void clearPending();

    void record(ChangeEvent event);

    void release();
}
