package app.reader;

public class ColorUtils {
    /**
     * ARGB ints, e.g. BLACK is 0xFF000000.
     */
    public static final int BLACK = -16777216;
    public static final int BLUE = -16776961;
    public static final int GREEN = -16711936;
    public static final int RED = -65536;
    public static final int WHITE = -1;

    private ColorUtils() {
    }

    /**
     * The channel bytes do not overlap, so + acts like |. For example, argb(-1, 0, 0, -1) is
     * 0xFFFF0000, which equals RED.
     */
    public static int argb(byte red, byte green, byte blue, byte alpha) {
        return ((alpha & 0xFF) << 24) + ((red & 0xFF) << 16) + ((green & 0xFF) << 8) + (blue & 0xFF);
    }

    public static int rgb(byte red, byte green, byte blue) {
        // Alpha -1 is 0xFF, fully opaque.
        return argb(red, green, blue, (byte) -1);
    }
}
