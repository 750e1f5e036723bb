/*
 * Packs colour channels into Android ARGB ints.
 */
package app.reader;

import android.graphics.Color;

public class ColorUtils {
    public static final int BLACK = Color.BLACK;
    public static final int BLUE = Color.BLUE;
    public static final int GREEN = Color.GREEN;
    public static final int RED = Color.RED;
    public static final int WHITE = Color.WHITE;

    private ColorUtils() {
    }

    public static int argb(byte red, byte green, byte blue, byte alpha) {
        // Masking with 0xFF turns signed bytes into 0–255; e.g. rgb((byte)-1, 0, 0) gives
        // 0xFFFF0000, opaque red.
        return ((alpha & 0xFF) << 24) + ((red & 0xFF) << 16) + ((green & 0xFF) << 8) + (blue & 0xFF);
    }

    public static int rgb(byte red, byte green, byte blue) {
        return argb(red, green, blue, (byte) -1);
    }
}
