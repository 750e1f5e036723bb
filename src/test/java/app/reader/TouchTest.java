package app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;

import com.raltedex.mercurypagereader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.FileOutputStream;
import java.io.FileWriter;

/** Touches on the screens, fed through each activity's own dispatchTouchEvent. */
@RunWith(RobolectricTestRunner.class)
public class TouchTest {

	static final int DOWN = MotionEvent.ACTION_DOWN, UP = MotionEvent.ACTION_UP;

	/** Feeds the actions at the centre of the view with that id. */
	static void touch(Activity a, int id, int... actions) {
		Rect r = new Rect();
		a.findViewById(id).getGlobalVisibleRect(r);
		for (int action : actions) {
			long t = SystemClock.uptimeMillis();
			a.dispatchTouchEvent(MotionEvent.obtain(t, t, action, r.exactCenterX(), r.exactCenterY(), 0));
		}
	}

	static String lastSpoken() {
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		return shadowOf(tts).getLastSpokenText();
	}

	static boolean selected(Activity a, int id) {
		return ((Highlightable) a.findViewById(id)).isSelected();
	}

	@Test
	public void camera_touchSpeaksFlashTagAndSecondReleaseTogglesFlash() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, info);
		CameraReaderActivity a = Robolectric.buildActivity(CameraReaderActivity.class).setup().get();
		String flash = a.camera.getParameters().getFlashMode();

		// a finger sliding from one button onto another moves the selection with it
		touch(a, ResourceIds2.saveButton, DOWN);
		assertTrue(selected(a, ResourceIds2.saveButton));
		touch(a, ResourceIds2.flashButton, MotionEvent.ACTION_MOVE);
		assertEquals(a.getString(R.string.FLASH_ON), lastSpoken());
		assertFalse(selected(a, ResourceIds2.saveButton));
		assertTrue(selected(a, ResourceIds2.flashButton));
		touch(a, ResourceIds2.flashButton, UP, DOWN);
		assertEquals(flash, a.camera.getParameters().getFlashMode());
		touch(a, ResourceIds2.flashButton, UP);
		assertFalse(flash.equals(a.camera.getParameters().getFlashMode()));
		assertFalse(selected(a, ResourceIds2.flashButton));
	}

	@Test
	public void loading_touchSpeaksResumeTagAndDoubleTapResumesRecognition() throws Exception {
		// The engine is never started: its task waits in a paused executor.
		ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
		ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).setup();
		LoadingActivity a = controller.get();
		try {
			// the progress sound loop hands the activity its feedback
			while (a.feedback == null) Thread.sleep(10);
			a.recognitionTask = new RecognitionTask(a, true, true, 0);
			a.recognitionTask.setCancelled(true);

			touch(a, ResourceIds2.resumeView, DOWN);
			assertEquals(a.getString(R.string.PLEASE_WAIT), lastSpoken());
			touch(a, ResourceIds2.resumeView, UP, DOWN);
			assertTrue(a.recognitionTask.wasCancelled());
			touch(a, ResourceIds2.resumeView, UP);
			assertFalse(a.recognitionTask.wasCancelled());
		} finally {
			controller.pause();
		}
	}

	@Test
	public void reading_touchSpeaksToggleTagAndDoubleTapPausesReading() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// reading goes on until the sentence is told done
		SpeechPlayer.getInstance(RuntimeEnvironment.getApplication());
		ShadowTextToSpeech.getLastTextToSpeechInstance().setOnUtteranceProgressListener(null);
		Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
		StringBuilder xml = new StringBuilder("<document>");
		for (int i = 0; i < "Hi there. ".length(); i++)
			xml.append("<character ZONE=\"0\" TOP=\"20\" LEFT=\"").append(20 + 10 * i)
					.append("\" WIDTH=\"8\" HEIGHT=\"12\">").append("Hi there. ".charAt(i)).append("</character>");
		try (FileWriter w = new FileWriter(ImagePaths.getRecognizedTextPath(plain))) {
			w.write(xml.append("</document>").toString());
		}
		try (FileOutputStream out = new FileOutputStream(ImagePaths.getInputImagePath(plain))) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ReadingActivity a = Robolectric.buildActivity(ReadingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(a.player.isPaused());

		touch(a, ResourceIds2.toggleButton, DOWN);
		assertEquals(a.getString(R.string.TOGGLE_READING), lastSpoken());
		touch(a, ResourceIds2.toggleButton, UP, DOWN, UP);
		assertTrue(a.player.isPaused());
	}

	@Test
	public void savedPictures_touchOnNoViewClearsSelection_andTapModeOneActsOnSingleTap() {
		ActivityController<SavedPicturesActivity> controller = Robolectric.buildActivity(SavedPicturesActivity.class).setup();
		SavedPicturesActivity a = controller.get();

		touch(a, ButtonIds.nextButton, DOWN);
		assertEquals(a.getString(R.string.NEXT_PICTURE), lastSpoken());
		assertTrue(selected(a, ButtonIds.nextButton));
		touch(a, ButtonIds.nextButton, UP);
		// the picture has no view to touch
		touch(a, ResourceIds2.touch_surface, DOWN, UP);
		assertFalse(selected(a, ButtonIds.nextButton));
		// the selection is gone: the next release on the button is a first tap again
		touch(a, ButtonIds.nextButton, DOWN, UP);
		assertEquals(a.getString(R.string.NEXT_PICTURE), lastSpoken());

		a.getSharedPreferences(AppSettings.SETTINGS_PACKAGE, 0).edit().putInt("tapMode", 1).commit();
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		touch(a, ButtonIds.nextButton, DOWN);
		assertEquals(a.getString(R.string.NEXT_PICTURE), lastSpoken());
		touch(a, ButtonIds.nextButton, UP);
		assertEquals(a.getString(R.string.NO_PICTURES), lastSpoken());
	}
}
