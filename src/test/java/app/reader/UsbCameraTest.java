package app.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;

import com.raltedex.mercurypagereader.R;
import com.raltedex.new_activities.USBCameraActivity;
import com.serenegiant.usbcameratest5.USBCamActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UsbCameraTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	private final byte[] frame = {1, 2, 3, 4};
	private USBCameraActivity activity;

	@Before
	public void setUp() throws Exception {
		File frameFile = temp.newFile("frame.jpg");
		Files.write(frameFile.toPath(), frame);
		System.setProperty(USBCamActivity.FRAME_PROPERTY, frameFile.getPath());
	}

	@After
	public void tearDown() {
		System.clearProperty(USBCamActivity.FRAME_PROPERTY);
	}

	/** Starts the camera screen once the device has been up for more than 30 seconds. */
	private void start() {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
		activity = Robolectric.buildActivity(USBCameraActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void touch(int id, int... actions) {
		View view = activity.findViewById(id);
		Rect r = new Rect();
		view.getGlobalVisibleRect(r);
		for (int action : actions) {
			activity.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, r.exactCenterX(), r.exactCenterY(), 0));
		}
	}

	private void doubleTap(int id) {
		touch(id, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
	}

	private List<String> spoken() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
	}

	private String lastSpoken() {
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		return shadowOf(tts).getLastSpokenText();
	}

	private int exposureSentToCamera() {
		return (Integer) ReflectionHelpers.getField(USBCameraActivity.getCameraHandler(activity), "exposure");
	}

	@Test
	public void doubleTapOnCameraView_capturesAndOpensLoading() throws Exception {
		start();
		View cameraView = activity.findViewById(R.id.camera_view);
		View leftBar = (View) activity.findViewById(1212).getParent();
		View rightBar = (View) activity.findViewById(184).getParent();
		assertEquals(152, leftBar.getId());
		assertEquals(152, rightBar.getId());
		assertEquals(4, ((android.view.ViewGroup) leftBar).getChildCount());
		assertEquals(3, ((android.view.ViewGroup) rightBar).getChildCount());
		assertTrue(leftBar.getWidth() > 0 && leftBar.getWidth() < cameraView.getWidth());

		// one touch is heard as the view's tag and takes nothing; the second completes the double tap
		int before = spoken().size();
		touch(R.id.camera_view, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		assertEquals(Arrays.asList(activity.getString(R.string.CAMERA_LAYOUT_TAKE_PICTURE)), spoken().subList(before, spoken().size()));
		assertNull(shadowOf(activity).getNextStartedActivity());
		touch(R.id.camera_view, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);

		assertEquals(activity.getString(R.string.PICTURE_SAVED), lastSpoken());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoadingActivity.class.getName(), started.getComponent().getClassName());
		assertArrayEquals(frame, Files.readAllBytes(new File(ImagePaths.getInputImagePath(activity)).toPath()));
	}

	@Test
	public void controls_saveExposureModeSettingsBack() throws Exception {
		Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
		ReaderPrefs prefs = ReaderPrefs.loadSettings(plain);
		prefs.exposureLevel = 450;
		ReaderPrefs.saveSettings(plain, prefs);
		start();
		// the stored exposure reaches the camera once the preview has started
		assertEquals(450, exposureSentToCamera());

		// 450 + 100 is held at 512; 512 - 100 gives 412; each value is saved and sent
		doubleTap(1521);
		assertEquals(512, ReaderPrefs.loadSettings(activity).exposureLevel);
		assertEquals(512, exposureSentToCamera());
		doubleTap(1525);
		assertEquals(412, ReaderPrefs.loadSettings(activity).exposureLevel);
		assertEquals(412, exposureSentToCamera());

		doubleTap(182);
		File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PageReader").listFiles();
		assertEquals(1, saved.length);
		assertArrayEquals(frame, Files.readAllBytes(saved[0].toPath()));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// a touch speaks the tag once, the double tap flips the mode (stored 1 by default)
		int before = spoken().size();
		touch(900006, MotionEvent.ACTION_DOWN);
		assertEquals(activity.getString(R.string.TOGGLE_READING_MODE), lastSpoken());
		touch(900006, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		assertEquals(0, ReaderPrefs.loadSettings(activity).readingMode);
		assertEquals(activity.getString(R.string.READING_MODE) + " " + activity.getString(R.string.WRAPPED), lastSpoken());
		assertEquals(before + 2, spoken().size());

		doubleTap(183);
		assertEquals(SavedPicturesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		ComponentName settingsApp = new ComponentName("com.raltedex.mercurysettings", "com.raltedex.mercurysettings.Main");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(settingsApp);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(settingsApp, launcher);
		doubleTap(184);
		assertEquals(settingsApp, shadowOf(activity).getNextStartedActivity().getComponent());

		doubleTap(1212);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withoutCamera_captureAndExposureDoNothing() {
		System.clearProperty(USBCamActivity.FRAME_PROPERTY);
		start();
		doubleTap(R.id.camera_view);
		doubleTap(1521);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(0, ReaderPrefs.loadSettings(activity).exposureLevel);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void upThirtySecondsOrLess_finishes() {
		activity = Robolectric.buildActivity(USBCameraActivity.class).setup().get();
		assertTrue(SystemClock.uptimeMillis() <= 30000L);
		assertTrue(activity.isFinishing());
	}
}
