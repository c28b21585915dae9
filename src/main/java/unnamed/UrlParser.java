/*
 * Holds an input byte array with fixed-size scratch buffers: 1024 bytes for general, host and path
 * data and 7 bytes for tag and scheme data. Each buffer has a write position starting at zero,
 * alongside static tables of URL prefixes and suffixes and fields for the scheme and host strings.
 */
package unnamed;

public class UrlParser {
    public static final String[] URL_PREFIXES = {"", "http://", "http://www.", "https://", "https://www."};
    public static final String[] URL_SUFFIXES = {".com/", ".edu/", ".net/", ".org/"};

    public byte[] input;
    public byte[] buffer = new byte[1024];
    public int bufferPos = 0;
    public byte[] tagBuffer = new byte[7];
    public int tagPos = 0;
    public byte[] schemeBuffer = new byte[7];
    public int schemePos = 0;
    public byte[] hostBuffer = new byte[1024];
    public int hostPos = 0;
    public byte[] pathBuffer = new byte[1024];
    public int pathPos = 0;

    public String scheme;
    public String host;

    public UrlParser(byte[] input) {
        this.input = input;
    }
}
