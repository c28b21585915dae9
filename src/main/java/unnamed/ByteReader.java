/*
 * Declares one read call that fills part of a byte array and can fail with AppException.
 */
package unnamed;

public interface ByteReader {

    int read(byte[] buffer, int offset, int length) throws AppException;
}
