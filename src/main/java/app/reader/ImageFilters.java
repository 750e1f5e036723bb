/*
 * Per-pixel filters that work on a mutable bitmap in one pass through an int array. The filters
 * exclude one another and are checked in this order: two-colour, high contrast, grayscale. With
 * none chosen, pixels pass through unchanged.
 */
package app.reader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The picture filters of FilterTask, worked on the bitmap's pixels.
 */
public class ImageFilters {

	public static final Integer BLACK = Color.BLACK;
	public static final Integer WHITE = Color.WHITE;
	public static final Integer YELLOW = Color.YELLOW;
	public static final Integer GREEN = Color.GREEN;
	public static final Integer BLUE = Color.BLUE;

	public interface OpenCvCallback {
		void onOpenCvLoaded();
	}

	/**
	 * The filters need no image library to be loaded, so the callback runs at once.
	 */
	public static void loadOpenCv(Activity activity, OpenCvCallback callback) {
		callback.onOpenCvLoaded();
	}

	/**
	 * Changes the bitmap in place. With both colours given, dark pixels become the foreground and
	 * light ones the background; highContrast doubles each channel's distance from mid grey;
	 * grayscale keeps only the brightness.
	 */
	public static void apply(Bitmap bitmap, boolean highContrast, boolean grayscale, Integer foreground, Integer background) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Holds the whole image at once: a 1000x1000 bitmap needs 1,000,000 ints, about 4 MB.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			int r = Color.red(p), g = Color.green(p), b = Color.blue(p);
			// Luma weights 0.299, 0.587 and 0.114, scaled by 1000 to stay in integers: pure white
			// gives 255 and pure red gives 76245 / 1000 = 76.
			int grey = (r * 299 + g * 587 + b * 114) / 1000;
			if (foreground != null && background != null) {
				// Threshold at 128: grey 127 takes the foreground and 128 takes the background.
				// The given colour's own alpha replaces the pixel's alpha.
				p = grey < 128 ? foreground : background;
			} else if (highContrast) {
				p = Color.argb(Color.alpha(p), stretch(r), stretch(g), stretch(b));
			} else if (grayscale) {
				p = Color.argb(Color.alpha(p), grey, grey, grey);
			}
			pixels[i] = p;
		}
		// setPixels throws IllegalStateException on an immutable bitmap, so the caller must pass a
		// mutable one.
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
	}

	private static int stretch(int c) {
		// Clamped to 0..255: 100 becomes 72, 128 stays 128, and 200 would be 272, so it becomes
		// 255.
		return Math.max(0, Math.min(255, (c - 128) * 2 + 128));
	}
}
