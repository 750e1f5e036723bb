package app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;

import com.raltedex.abbyyocr.Recognizer;
import com.raltedex.mercurypagereader.R;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class RecognitionTest {
	static final String MAIN_TEXT = "The quick brown fox jumps over the lazy dog and runs away from the old farm";
	static final String SIDE_TEXT = "Side notes";

	final PausedExecutorService executor = new PausedExecutorService();
	final List<ActivityController<LoadingActivity>> started = new ArrayList<ActivityController<LoadingActivity>>();

	@Before
	public void setUp() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(executor);
		Recognizer.mRectangles.clear();
		Recognizer.mAcceptedZones.clear();
		Recognizer.mIgnoredZones.clear();
		// The engine's library goes where the app's native libraries are installed. Each test has
		// its own app folder, so it is a link to the one built file: the JVM then loads it once, as
		// the app's one process does (a second copy would bind later-called natives to fresh state).
		File lib = new File(new PathConfig(RuntimeEnvironment.getApplication()).getLibPath(),
				System.mapLibraryName("abbyyocr"));
		lib.getParentFile().mkdirs();
		Files.createSymbolicLink(lib.toPath(), new File(System.getProperty("abbyyocr.library")).getAbsoluteFile().toPath());
	}

	/** A page of printed text, and a short note in the left margin, below it. */
	static void writePage(String path) throws Exception {
		System.setProperty("java.awt.headless", "true");
		BufferedImage image = new BufferedImage(1600, 600, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 1600, 600);
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 40));
		String[] lines = {"The quick brown fox", "jumps over the lazy", "dog and runs away", "from the old farm"};
		for (int i = 0; i < lines.length; i++) g.drawString(lines[i], 600, 100 + i * 60);
		g.drawString("Side", 10, 420);
		g.drawString("notes", 10, 480);
		g.dispose();
		ImageIO.write(image, "jpg", new File(path));
	}

	/** Runs the background work and the main looper until both are idle. */
	void runTasks() {
		do shadowOf(Looper.getMainLooper()).idle(); while (executor.runAll() > 0);
	}

	static String text(List<TextRegion> letters) {
		StringBuilder b = new StringBuilder();
		for (TextRegion l : letters) b.append(l.text);
		return b.toString().trim();
	}

	/** Starts a LoadingActivity, with the page as its input image or with none. */
	LoadingActivity start(boolean withImage) throws Exception {
		ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class);
		started.add(controller);
		if (withImage) writePage(ImagePaths.getInputImagePath(controller.get()));
		controller.setup();
		return controller.get();
	}

	@After
	public void tearDown() {
		// pausing ends the activities' progress sound loops
		for (ActivityController<LoadingActivity> controller : started) controller.pause();
	}

	@Test
	public void freshInstallCopiesEngineFilesRecognizesThePageAndOpensReading() throws Exception {
		LoadingActivity activity = start(true);

		// one engine file to copy: the dialog has a step for it and one for the start
		ProgressDialog copying = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(copying.isShowing());
		assertEquals(2, copying.getMax());
		executor.runAll();
		assertEquals(1, copying.getProgress());
		File config = new File(new PathConfig(activity).getFilesPath(), "engine.cfg");
		assertTrue(config.exists());
		runTasks();
		assertFalse(copying.isShowing());

		OcrResultParser parser = new OcrResultParser(activity);
		List<TextRegion> letters = parser.extractCharacters(
				parser.parseXml(parser.readFile(ImagePaths.getRecognizedTextPath(activity))));
		assertEquals(MAIN_TEXT + " " + SIDE_TEXT, text(letters));
		assertTrue(new File(ImagePaths.getDeskewedImagePath(activity)).exists());
		assertEquals(ReadingActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// the loading text announces itself when a finger reaches it
		while (activity.feedback == null) SystemClock.sleep(10);
		View loadingText = activity.findViewById(ResourceIds2.loadingText);
		int[] at = new int[2];
		loadingText.getLocationOnScreen(at);
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				at[0] + loadingText.getWidth() / 2f, at[1] + loadingText.getHeight() / 2f, 0));
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		assertEquals(activity.getString(R.string.LOADING_LAYOUT_TEXTVIEW), shadowOf(tts).getLastSpokenText());

		// a second start finds the engine files in place and copies nothing
		Files.write(config.toPath(), "# kept\nuser_defined_dpi 300\n".getBytes(StandardCharsets.UTF_8));
		Dialog before = ShadowDialog.getLatestDialog();
		LoadingActivity second = start(false);
		assertSame(before, ShadowDialog.getLatestDialog());
		runTasks();
		assertTrue(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8).startsWith("# kept"));
		assertEquals(ReadingActivity.class.getName(),
				shadowOf(second).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void engineErrorIsReportedWithItsDescriptionAndTheTaskStillEnds() throws Exception {
		Activity activity = start(false);
		runTasks();

		boolean reported = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UtilsTimer"))
			reported |= item.msg.startsWith("Failed to recognize: 00000004 - The image cannot be read");
		assertTrue(reported);
		assertFalse(new File(ImagePaths.getRecognizedTextPath(activity)).exists());
		assertEquals(ReadingActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void spinnerRunsFromStartUntilStop() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View view = new View(activity);
		activity.setContentView(view);
		SpinnerDrawable spinner = new SpinnerDrawable(activity, view);
		spinner.start();
		shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		assertTrue(spinner.isRunning());
		spinner.stop();
		assertFalse(spinner.isRunning());
	}

	/** Writes down each event it hears, with the text of the letters it gets. */
	static class Events implements Recognizer.RecognitionListener {
		final List<String> list = new ArrayList<String>();
		public void onBegin(List<TextRegion> chars, int pageNo, int lineNo) { list.add("begin " + pageNo + " " + lineNo + " " + text(chars)); }
		public void onBegin() { list.add("begin"); }
		public void onEnd(List<TextRegion> chars, int pageNo, int lineNo) { list.add("end " + pageNo + " " + lineNo + " " + text(chars)); }
		public void onEnd() { list.add("end"); }
		public void onUpdate(List<TextRegion> chars, int pageNo, int lineNo) { list.add("update " + pageNo + " " + lineNo + " " + text(chars)); }
		public void onUpdate() { list.add("update"); }
	}

	@Test
	public void pausedAndResumedWhileTheEngineStartsRecognizesOnce() throws Exception {
		LoadingActivity activity = start(true);
		started.get(0).pause().resume();
		runTasks();
		assertEquals(ReadingActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void zoneAndPageTasksHandTheirLettersToTheListener() throws Exception {
		// first a page with the margin note alone: its zone, left out, leaves out none of the next page
		Activity activity = start(true);
		File input = new File(ImagePaths.getInputImagePath(activity));
		ImageIO.write(ImageIO.read(input).getSubimage(0, 380, 1600, 220), "jpg", input);
		runTasks();
		new RecognizerFirstZoneTask(activity).execute();
		runTasks();
		writePage(input.getPath());
		start(false);
		runTasks();

		// the note in the left margin is a zone of its own, left out as off the page's edge
		RecognizerFirstZoneTask zones = new RecognizerFirstZoneTask(activity);
		Events zoneEvents = new Events();
		zones.setListener(zoneEvents);
		zones.execute();
		RecognizerFirstZoneTask.drawZones(Robolectric.buildActivity(ReadingActivity.class).setup().get());
		runTasks();
		assertEquals(List.of("update 0 0 " + MAIN_TEXT, "begin", "end 0 1 ", "update"), zoneEvents.list);

		RecognizerWholePageTask page = new RecognizerWholePageTask(activity, false);
		Events pageEvents = new Events();
		page.setListener(pageEvents);
		page.execute();
		runTasks();
		assertEquals(List.of("update 0 0 " + MAIN_TEXT + " " + SIDE_TEXT, "begin", "update"), pageEvents.list);

		// a run with no letters is over when it fails
		assertTrue(zones.recognizer.recZone("", "", zones, -1) != 0);
		assertFalse(zones.recognizer.IsRecognizing());
	}
}
