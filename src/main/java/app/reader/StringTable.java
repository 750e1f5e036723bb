/*
 * Builds two static strings at class load from an encoded byte table, each through decode with a
 * different start position, length and seed.
 */
package app.reader;

public class StringTable {
    private static final byte[] encoded = {58, -64, 102, 111, 0, -12, 11, -22, 2, 6, -19, 10, -16, -10, -3, 8, -16, 14, -16, 0, -64, -10, 64, -16, 3};
    private static int offset = 112;
    public static String primary;
    public static String secondary;

    static {
        int position = encoded[8] - 1;
        byte base = encoded[4];
        primary = decode(position, base, base);

        byte start = encoded[4];
        int length = start + 1;
        secondary = decode(start, length, length);
    }

    // Builds a string whose bytes are running sums of the table entries.
    private static String decode(int position, int length, int seed) {
        byte[] table = encoded;
        // The first byte is 108 - 56*seed, truncated to a byte; each later one adds the next entry
        // plus 5, starting at index position*12+4. String(byte[], 0) gives one char per byte, in
        // the range 0–255.
        int value = 108 - (seed * 56);
        int count = 0;
        int index = (position * 12) + 4;
        byte[] out = new byte[((length * 3) + 10)];
        if (table == null) {
            index++;
            value = out.length + value + 5;
        }
        while (true) {
            int next = count + 1;
            out[count] = (byte) value;
            if (next == out.length) {
                return new String(out, 0);
            }
            value += table[index] + 5;
            index++;
            count = next;
        }
    }
}
