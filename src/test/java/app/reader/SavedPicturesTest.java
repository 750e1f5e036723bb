package app.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltedex.mercurypagereader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SavedPicturesTest {
	private SavedPicturesActivity activity;

	private static File folder() {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PageReader");
	}

	/** Three pictures told apart by their widths; the newest (30 wide) comes first. */
	private static File[] savePictures() throws Exception {
		folder().mkdirs();
		File[] files = new File[3];
		for (int i = 0; i < 3; i++) {
			files[i] = new File(folder(), "p" + (i + 1) + ".jpg");
			ImageIO.write(new BufferedImage(10 * (i + 1), 8, BufferedImage.TYPE_INT_RGB), "jpg", files[i]);
			files[i].setLastModified(1000000L * (i + 1));
		}
		return files;
	}

	private void tap(int id) {
		View view = activity.findViewById(id);
		Rect r = new Rect();
		view.getGlobalVisibleRect(r);
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			activity.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, r.exactCenterX(), r.exactCenterY(), 0));
		}
	}

	private String lastSpoken() {
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		return shadowOf(tts).getLastSpokenText();
	}

	private int shownWidth() {
		return activity.pictureView.getImageBitmap().getWidth();
	}

	private void assertShown(int width, String status) {
		assertEquals(width, shownWidth());
		assertEquals(status, lastSpoken());
	}

	@Test
	public void browsesAndReadsThreePictures() throws Exception {
		File[] files = savePictures();
		ActivityController<SavedPicturesActivity> controller = Robolectric.buildActivity(SavedPicturesActivity.class).setup();
		activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertShown(30, activity.getString(R.string.LOAD_MODE));

		tap(ButtonIds.nextButton);
		assertShown(20, "Picture 2 of 3");
		tap(ButtonIds.lastButton);
		assertShown(10, "Picture 3 of 3");
		tap(ButtonIds.nextButton);
		assertShown(10, "Picture 3 of 3, Last picture");
		tap(ButtonIds.previousButton);
		assertShown(20, "Picture 2 of 3");

		tap(ButtonIds.infoButton);
		assertTrue(lastSpoken(), lastSpoken().startsWith("Picture 2 of 3, p2.jpg, "));

		tap(ButtonIds.reloadButton);
		assertEquals(activity.getString(R.string.READ_IMAGE), lastSpoken());
		assertEquals(LoadingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertArrayEquals(Files.readAllBytes(files[1].toPath()), Files.readAllBytes(new File(ImagePaths.getInputImagePath(activity)).toPath()));

		// the screen is rebuilt on resume at the picture last shown
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(20, shownWidth());
		tap(ButtonIds.firstButton);
		tap(ButtonIds.previousButton);
		assertShown(30, "Picture 1 of 3, First picture");
	}

	@Test
	public void noPictures_saysSoAndLoadsNothing() {
		activity = Robolectric.buildActivity(SavedPicturesActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		tap(ButtonIds.nextButton);
		assertEquals(activity.getString(R.string.NO_PICTURES), lastSpoken());
		tap(ButtonIds.reloadButton);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(activity.pictureView.getImageBitmap());
	}

	@Test
	public void fileList_listsPicturesNewestFirst_orNothing() throws Exception {
		FileListActivity empty = Robolectric.buildActivity(FileListActivity.class).setup().get();
		ViewGroup content = empty.findViewById(android.R.id.content);
		ViewGroup list = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertEquals(0, list.getChildCount());

		File[] files = savePictures();
		FileListActivity listing = Robolectric.buildActivity(FileListActivity.class).setup().pause().resume().get();
		content = listing.findViewById(android.R.id.content);
		assertEquals(1, content.getChildCount());
		list = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertEquals(3, list.getChildCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(files[2 - i].getAbsolutePath(), ((TextView) list.getChildAt(i)).getText().toString());
		}
	}
}
