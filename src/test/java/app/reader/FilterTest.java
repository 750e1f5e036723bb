/*
 * Robolectric tests of FilterTask on a two-pixel bitmap. The async task runs inline through an
 * overridden executor, and the main looper is idled to deliver its result. Each mode's output
 * pixels and the last spoken filter name are then checked.
 */
package app.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.raltedex.mercurypagereader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {
	// A dark pixel and a light one (brightness 203)
	private static final int DARK = Color.rgb(40, 40, 40);
	private static final int LIGHT = Color.rgb(250, 200, 100);
	private Activity activity;

	@Before
	public void setUp() {
		// Running tasks on the calling thread makes execute finish at once, up to the result
		// posted to the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Runs the filter task of the given mode on an immutable two-pixel bitmap. */
	private int[] filter(int mode) {
		final Bitmap[] result = new Bitmap[1];
		// A bitmap created from an int array is immutable, so the task cannot filter it in place.
		Bitmap source = Bitmap.createBitmap(new int[] {DARK, LIGHT}, 2, 1, Bitmap.Config.ARGB_8888);
		new FilterTask(activity, new FilterTask.FilterCallback() {
			public void onPreview(Activity e, Bitmap preview) {
			}

			public void onFilterApplied(Activity e, Bitmap filtered) {
				result[0] = filtered;
			}
		}, mode, true).execute(source);
		// Idling the main looper delivers the posted result that fills result[0]; without it
		// result[0] stays null.
		shadowOf(Looper.getMainLooper()).idle();
		int[] pixels = new int[2];
		result[0].getPixels(pixels, 0, 2, 0, 0, 2, 1);
		return pixels;
	}

	@Test
	public void filters_changePixelsAndSpeakName() {
		assertArrayEquals(new int[] {DARK, LIGHT}, filter(0));
		assertSpoken(R.string.original);
		// Mode 2 maps the pixels to pure black and pure white.
		assertArrayEquals(new int[] {Color.BLACK, Color.WHITE}, filter(2));
		assertSpoken(R.string.blackOnWhite);
		// DARK already has equal channels, so grayscale leaves it unchanged while LIGHT becomes a
		// gray.
		assertArrayEquals(new int[] {DARK, Color.rgb(203, 203, 203)}, filter(10));
		assertSpoken(R.string.GRAYSCALE);
	}

	@Test
	public void mode11_wrapsToOriginal() {
		// Mode 11 lies past the last mode: the static filterMode wraps to 0 and the pixels come
		// back unchanged.
		assertArrayEquals(new int[] {DARK, LIGHT}, filter(11));
		assertEquals(0, FilterTask.filterMode);
		assertSpoken(R.string.original);
	}

	private void assertSpoken(int name) {
		assertEquals(activity.getString(name),
				shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
	}
}
