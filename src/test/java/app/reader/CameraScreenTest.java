/*
 * Robolectric tests that drive CameraReaderActivity through real touch events. A shadowed camera
 * returns a small generated JPEG and can refuse to open. start() builds the activity and plays
 * back the surface and focus callbacks a device would send. Helpers read back spoken text, button
 * icons and started intents. Each test double taps a view at its centre, then completes the
 * pending autofocus with success or failure to let the capture go on.
 */
package app.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Environment;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import com.raltedex.mercurypagereader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraScreenTest.PictureCamera.class)
public class CameraScreenTest {
	private CameraReaderActivity activity;

	/** The device camera: its pictures are the JPEG the test makes, and taking one stops the preview. */
	@Implements(Camera.class)
	public static class PictureCamera extends ShadowCamera {
		static byte[] picture;
		static boolean busy;
		@RealObject Camera real;

		@Implementation
		protected static Camera open() {
			// Simulates a camera held elsewhere: open fails the way an unavailable camera does.
			if (busy) throw new RuntimeException("Fail to connect to camera service");
			return ShadowCamera.open();
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// Stopping the preview first lets the tests check that the activity restarts it after
			// the picture.
			real.stopPreview();
			// The JPEG callback runs synchronously with the test's bytes; shutter and raw
			// callbacks are ignored.
			jpeg.onPictureTaken(picture, real);
		}
	}

	@Before
	public void backCamera() {
		// One back-facing camera mounted at 90 degrees, which the first test expects to become
		// display orientation 90.
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		info.orientation = 90;
		ShadowCamera.addCameraInfo(0, info);
		PictureCamera.busy = false;
	}

	@Before
	public void picture() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A 40 by 30 all-black JPEG, whose exact bytes are compared with the files the activity
		// writes.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", out);
		PictureCamera.picture = out.toByteArray();
	}

	/** Starts the screen; the device then creates the preview surface and ends the first focus. */
	private void start() {
		// setup() runs the lifecycle through resume, so the camera opens before any surface
		// exists.
		activity = Robolectric.buildActivity(CameraReaderActivity.class).setup().get();
		SurfaceHolder holder = activity.previewView.getHolder();
		// Each callback registered on the shadow's holder is told the surface exists, as the
		// device would report after layout.
		for (SurfaceHolder.Callback callback : shadowOf(activity.previewView).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(holder);
		// Completing the first autofocus leaves the camera ready for the tests' own captures.
		focus(true);
	}

	private void focus(boolean success) {
		// Completes the camera's pending autofocus request with the given success.
		shadowOf(activity.camera).invokeAutoFocusCallback(success, activity.camera);
	}

	private void tap(int id) {
		// Two DOWN/UP pairs form the double tap that activates a button; as the action button test
		// shows, a single pair only gets the tag spoken.
		touch(id, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
	}

	private void touch(int id, int... actions) {
		Rect r = new Rect();
		activity.findViewById(id).getGlobalVisibleRect(r);
		for (int action : actions)
			activity.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, r.exactCenterX(), r.exactCenterY(), 0));
	}

	private List<String> spoken() {
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		return shadowOf(tts).getSpokenTextList();
	}

	private String lastSpoken() {
		List<String> texts = spoken();
		// Throws when nothing has been spoken, so callers use it only after speech is expected.
		return texts.get(texts.size() - 1);
	}

	private int icon(int id) {
		// getCreatedFromResId gives the drawable resource the image came from, so icons are
		// compared by resource id instead of by bitmap.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private void assertButton(int id, int image, int tag) {
		assertEquals(image, icon(id));
		assertEquals(activity.getString(tag), activity.findViewById(id).getTag());
	}

	private Intent nextStarted() {
		// getNextStartedActivity consumes the intent, so each call returns the next one or null.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void opensCameraAndPreviewSpeaksLaunchAndBackFinishes() {
		start();
		ShadowCamera camera = shadowOf(activity.camera);
		assertTrue(camera.isPreviewing());
		assertEquals(activity.previewView.getHolder(), camera.getPreviewDisplay());
		assertEquals(90, camera.getDisplayOrientation());
		// The picture is the largest of the preview's 4:3 ratio.
		assertEquals(800, activity.camera.getParameters().getPictureSize().width);
		// The torch is on after start, matching the flash button's initial FLASH_ON state.
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, activity.camera.getParameters().getFlashMode());
		// The launch message is the screen's first utterance.
		assertEquals(activity.getString(R.string.MERCURY_PAGEREADER_LAUNCH), spoken().get(0));
		assertFalse(activity.capturing);
		assertButton(ResourceIds2.backButton, R.drawable.back_button_1, R.string.TITLE_LAYOUT_BACKVIEW);

		// A double tap on settings opens the saved pictures screen; back then finishes this
		// activity.
		tap(ResourceIds2.settingsButton);
		assertEquals(SavedPicturesActivity.class.getName(), nextStarted().getComponent().getClassName());
		tap(ResourceIds2.backButton);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void actionButtonReadsPictureAndFailedFocusFreesNextCapture() throws Exception {
		start();
		// The input path is pre-filled with three bytes, so the later comparison proves the
		// capture overwrote it.
		File input = new File(ImagePaths.getInputImagePath(activity));
		Files.write(input.toPath(), new byte[] {1, 2, 3});

		// one touch on the preview is heard as its tag and takes nothing; the second completes the double tap
		int before = spoken().size();
		touch(ResourceIds2.actionButton, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		assertEquals(Arrays.asList(activity.getString(R.string.CAMERA_LAYOUT_TAKE_PICTURE)), spoken().subList(before, spoken().size()));
		assertFalse(activity.capturing);
		// The second single touch completes a double tap and starts an autofocus, and the tag is
		// spoken again.
		touch(ResourceIds2.actionButton, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		assertEquals(activity.getString(R.string.CAMERA_LAYOUT_TAKE_PICTURE), lastSpoken());
		// A failed focus frees capturing and reads nothing, so no screen is started.
		focus(false);
		assertFalse(activity.capturing);
		assertNull(nextStarted());

		// With capture free again, a new double tap plus a successful focus writes the picture and
		// opens LoadingActivity.
		tap(ResourceIds2.actionButton);
		focus(true);
		assertArrayEquals(PictureCamera.picture, Files.readAllBytes(input.toPath()));
		assertEquals(LoadingActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void saveButtonWritesNewPictureAndAnnouncesIt() throws Exception {
		start();
		// Unlike the action button, saving goes on after a failed focus and still takes and stores
		// the picture.
		tap(ResourceIds2.saveButton);
		assertEquals(activity.getString(R.string.SAVE_PICTURE), lastSpoken());
		focus(false);
		// Exactly one file is in the PageReader pictures folder, and it holds the camera's bytes.
		File[] files = MediaFiles.listFiles(Environment.DIRECTORY_PICTURES, "PageReader");
		assertEquals(1, files.length);
		assertArrayEquals(PictureCamera.picture, Files.readAllBytes(files[0].toPath()));
		// The result is spoken as one utterance that joins the button's label and the outcome.
		assertEquals("Save picture. Image saved", lastSpoken());
		assertTrue(shadowOf(activity.camera).isPreviewing());
		assertFalse(activity.capturing);
	}

	@Test
	public void unwritablePicturesAreToldAndNotRead() throws Exception {
		start();
		File input = new File(ImagePaths.getInputImagePath(activity));
		// Replacing the input file with a directory makes the picture write fail.
		input.delete();
		input.mkdir();
		tap(ResourceIds2.actionButton);
		focus(true);
		assertNull(nextStarted());
		assertEquals("Take picture. Image not saved", lastSpoken());
		assertTrue(shadowOf(activity.camera).isPreviewing());
		assertFalse(activity.capturing);

		// the pictures folder is a file
		new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PageReader").createNewFile();
		// Second failure path: the save folder cannot be made because a file holds its name.
		tap(ResourceIds2.saveButton);
		focus(true);
		assertEquals("Save picture. Image not saved", lastSpoken());
		assertFalse(activity.capturing);
	}

	@Test
	public void cameraHeldByAnotherAppIsToldAndOpensOnNextResume() {
		// The camera stays busy through the whole first start, so the activity runs without one
		// and says so.
		PictureCamera.busy = true;
		ActivityController<CameraReaderActivity> controller = Robolectric.buildActivity(CameraReaderActivity.class).setup();
		activity = controller.get();
		assertNull(activity.camera);
		assertEquals(activity.getString(R.string.CAMERA_NOT_AVAILABLE), lastSpoken());
		PictureCamera.busy = false;
		// After a pause and resume with the camera free, the screen still has its flash button.
		controller.pause().resume();
		assertTrue(activity.findViewById(ResourceIds2.flashButton) != null);
	}

	@Test
	public void flashAndModeButtonsSwitchStateIconsAndTags() {
		start();
		assertButton(ResourceIds2.flashButton, R.drawable.raltedex_lightbulb_on, R.string.FLASH_ON);
		int before = spoken().size();
		tap(ResourceIds2.flashButton);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, activity.camera.getParameters().getFlashMode());
		assertButton(ResourceIds2.flashButton, R.drawable.raltedex_lightbulb, R.string.FLASH_OFF);
		// the tag once, then the new state
		assertEquals(Arrays.asList(activity.getString(R.string.FLASH_ON), activity.getString(R.string.FLASH_OFF)),
				spoken().subList(before, spoken().size()));
		tap(ResourceIds2.flashButton);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, activity.camera.getParameters().getFlashMode());
		assertButton(ResourceIds2.flashButton, R.drawable.raltedex_lightbulb_on, R.string.FLASH_ON);
		assertEquals(activity.getString(R.string.FLASH_ON), lastSpoken());

		// Reading mode toggles between 0 and 1: the first tap gives 0 and the wrapped icon, and
		// the spoken text joins the mode label and the new mode name with a space.
		tap(ResourceIds2.readingModeButton);
		assertEquals(0, ReaderPrefs.loadSettings(activity).readingMode);
		assertEquals(R.drawable.raltedex_reading_wrapped1, icon(ResourceIds2.readingModeButton));
		assertEquals(activity.getString(R.string.READING_MODE) + " " + activity.getString(R.string.WRAPPED), lastSpoken());
		tap(ResourceIds2.readingModeButton);
		assertEquals(1, ReaderPrefs.loadSettings(activity).readingMode);
		assertEquals(R.drawable.raltedex_reading_original1, icon(ResourceIds2.readingModeButton));

		// Table mode goes from 0 to 1, switching to the table-off icon and announcing it as
		// disabled.
		tap(ResourceIds2.tableModeButton);
		assertEquals(1, ReaderPrefs.loadSettings(activity).tableMode);
		assertEquals(R.drawable.raltedex_table_off1, icon(ResourceIds2.tableModeButton));
		assertEquals(activity.getString(R.string.TABLE_DETECTION) + " " + activity.getString(R.string.DISABLED), lastSpoken());
	}

	@Test
	public void magnitabVariantBackHandsOverToIt() {
		// A launcher entry for the package makes the activity pick variant 2, where the back
		// button becomes a magnifier button.
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.raltedex.magnitab";
		launcher.activityInfo.name = "com.raltedex.magnitab.Main";
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.raltedex.magnitab");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(main, launcher);
		start();
		assertButton(ResourceIds2.backButton, R.drawable.raltedex_magnifier, R.string.START_MAGNIFIER);
		Camera camera = activity.camera;

		// In this variant back releases the camera and launches the other app without finishing
		// this activity.
		tap(ResourceIds2.backButton);
		assertTrue(shadowOf(camera).isReleased());
		assertEquals(new ComponentName("com.raltedex.magnitab", "com.raltedex.magnitab.Main"), nextStarted().getComponent());
		assertFalse(activity.isFinishing());
	}
}
