/*
 * Holds the settings used when adding a file to a ZIP archive. The defaults are method 8
 * (deflate), no encryption, -1 for both the encryption method and the AES key strength, and the
 * device's default time zone. clone makes a shallow copy, so the password array is shared between
 * the copies.
 */
package unnamed;

import java.util.TimeZone;

public class ZipOptions implements Cloneable {
    public int compressionMethod;
    public int compressionLevel;
    public String fileNameInArchive;

    public String sourcePath;
    public String rootPath;
    public boolean encrypted;
    public int encryptionMethod;
    public TimeZone timeZone;
    public int aesKeyStrength;
    public boolean isDirectory;
    public char[] password;
    public int lastModifiedTime;

    public ZipOptions() {
        compressionMethod = 8;
        encrypted = false;
        encryptionMethod = -1;
        aesKeyStrength = -1;
        timeZone = TimeZone.getDefault();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
