/*
 * Builds a 256-entry CRC-32 table once per class load and keeps three words of running state that
 * every fed byte updates. updateWithChars reseeds the state and feeds only the low 8 bits of each
 * char, so a char 0x20AC is fed as 0xAC. An empty array leaves the seeds unchanged.
 */
package unnamed;

public class Crc32Hasher {
    public static final int[] crcTable = new int[256];
    public final int[] state = new int[3];

    // CRC-32 lookup table for the reflected polynomial.
    static {
        int i = 0;
        while (i < 256) {
            int i2 = i;
            for (int i3 = 0; i3 < 8; i3++) {
                if ((i2 & 1) == 1) {
                    // The unsigned shift keeps the sign bit from spreading before the xor.
                    i2 = (i2 >>> 1) ^ -306674912;
                } else {
                    i2 >>>= 1;
                }
            }
            crcTable[i] = i2;
            i++;
        }
    }

    // Resets the three state words to fixed seeds, then mixes in each character.
    public void updateWithChars(char[] cArr) {
        this.state[0] = 305419896;
        this.state[1] = 591751049;
        this.state[2] = 878082192;
        for (char b : cArr) {
            updateByte((byte) (b & 255));
        }
    }

    /**
     * Words 0 and 2 take table-driven CRC steps. Word 1 advances from word 0's new low byte by a
     * multiply-and-add. Word 1's top byte, taken by the shift and byte cast, then feeds word 2, so
     * the three lines must run in this order.
     */
    public void updateByte(byte b) {
        this.state[0] = crcTable[(this.state[0] ^ b) & 255] ^ (this.state[0] >>> 8);
        this.state[1] = ((this.state[1] + (this.state[0] & 255)) * 134775813) + 1;
        this.state[2] = crcTable[(this.state[2] ^ ((byte) (this.state[1] >> 24))) & 255] ^ (this.state[2] >>> 8);
    }
}
