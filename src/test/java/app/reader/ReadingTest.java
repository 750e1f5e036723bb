package app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.raltedex.mercurypagereader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingTest {
    // Two lines of zone 0 and one of zone 1; each character is 10 px apart, 8 wide and 12 high.
    static final String[] LINES = {"Hello world. ", "Good day. ", "New page. "};
    static final int[] TOPS = {20, 50, 150};

    Application app;
    TextToSpeech tts;
    UtteranceProgressListener speech;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SpeechPlayer.getInstance(app);
        tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        speech = shadowOf(tts).getUtteranceProgressListener();
        // The test drives the player's utterance events itself.
        tts.setOnUtteranceProgressListener(null);
    }

    static String xml(String[] lines) {
        StringBuilder s = new StringBuilder("<document>\n");
        for (int l = 0; l < lines.length; l++) {
            for (int i = 0; i < lines[l].length(); i++) {
                s.append("<character ZONE=\"").append(l / 2).append("\" TOP=\"").append(TOPS[l])
                        .append("\" LEFT=\"").append(20 + 10 * i).append("\" WIDTH=\"8\" HEIGHT=\"12\">")
                        .append(lines[l].charAt(i)).append("</character>\n");
            }
        }
        return s.append("</document>\n").toString();
    }

    /** The bounds ReadingView marks for characters first..last of a line. */
    static Rect word(int line, int first, int last) {
        return new Rect(16 + 10 * first, TOPS[line] - 4, 32 + 10 * last, TOPS[line] + 16);
    }

    ReadingActivity start(String recognized, int readingMode, int zoom) throws Exception {
        try (FileWriter w = new FileWriter(new File(app.getFilesDir(), "recognized_text.xml"))) {
            w.write(recognized);
        }
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "input.jpg"))) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        ReaderPrefs prefs = ReaderPrefs.loadSettings(plain);
        prefs.readingMode = readingMode;
        prefs.savedZoom = zoom;
        ReaderPrefs.saveSettings(plain, prefs);
        ReadingActivity a = Robolectric.buildActivity(ReadingActivity.class).setup().get();
        idle();
        return a;
    }

    /** Runs the main looper, with the time for a frame, so the views are laid out again. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    String spoken() {
        return shadowOf(tts).getLastSpokenText();
    }

    String id(ReadingActivity a) {
        return "read_" + ((ReaderControllerImpl) a.player).utteranceCount;
    }

    void range(String id, int start, int end) {
        speech.onRangeStart(id, start, end, 0);
        idle();
    }

    void done(String id) {
        speech.onDone(id);
        idle();
    }

    static MotionEvent event(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    /** A double tap (the default tap mode) on a reading screen button, through the top touch area. */
    static void click(ReadingActivity a, int button) {
        touch(a, button, MotionEvent.ACTION_DOWN);
        touch(a, button, MotionEvent.ACTION_UP);
        touch(a, button, MotionEvent.ACTION_DOWN);
        touch(a, button, MotionEvent.ACTION_UP);
    }

    static void touch(ReadingActivity a, int button, int action) {
        View v = a.findViewById(button);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        a.findViewById(ResourceIds2.topTouchArea).dispatchTouchEvent(
                event(action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f));
    }

    /** One finger moving from y0 to y1 in steps of 20. */
    static void swipe(View multi, int y0, int y1) {
        multi.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, y0));
        for (int y = y0; y != y1; ) {
            y += y1 > y0 ? 20 : -20;
            multi.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 100, y));
        }
        multi.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 100, y1));
    }

    /** A touch of several fingers at y 200 and the given x. */
    static MotionEvent fingers(int action, float... xs) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 200;
        }
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** A three-finger tap: the fingers come down one by one and lift in turn. */
    static void threeFingerTap(View multi) {
        multi.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 50));
        multi.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100));
        multi.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100, 150));
        multi.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100, 150));
        multi.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100));
        multi.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, 50));
    }

    @Test
    public void pageMode_readsAloudMarksWordsAndMoves() throws Exception {
        ReadingActivity a = start(xml(LINES), 1, 0);
        ReadingView view = a.readingView;
        assertEquals(400, view.getImageBitmap().getWidth());
        assertEquals("Hello world. ", spoken());
        range(id(a), 0, 5);
        assertEquals(word(0, 0, 4), view.rectangles.get(0));
        range(id(a), 6, 12);
        assertEquals(word(0, 6, 11), view.rectangles.get(0));
        done(id(a));
        assertEquals("Good day. ", spoken());

        click(a, ResourceIds2.toggleButton);
        assertTrue(a.player.isPaused());
        shadowOf(tts).clearLastSpokenText();
        click(a, ResourceIds2.toggleButton);
        assertFalse(a.player.isPaused());
        assertEquals("Good day. ", spoken());

        click(a, ResourceIds2.nextLineButton);
        assertEquals("New page. ", spoken());
        click(a, ResourceIds2.prevLineButton);
        assertEquals("Good day. ", spoken());
        click(a, ResourceIds2.nextPageButton);
        assertEquals("New page. ", spoken());
        click(a, ResourceIds2.prevPageButton);
        assertEquals("Hello world. ", spoken());

        // A tap on "day." while paused reads from it.
        a.player.pause();
        float[] p = {word(1, 5, 8).exactCenterX(), word(1, 5, 8).exactCenterY()};
        view.getImageMatrix().mapPoints(p);
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, p[0], p[1]));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, p[0], p[1]));
        assertEquals("day. ", spoken());
        range(id(a), 0, 4);
        assertEquals(word(1, 5, 8), view.rectangles.get(0));

        // After the last sentence the end of the text is announced and reading pauses.
        click(a, ResourceIds2.nextPageButton);
        done(id(a));
        assertEquals(a.getString(R.string.READING_LAYOUT_READING_CONTROLS_EOF), spoken());
        assertTrue(a.player.isPaused());
    }

    @Test
    public void pageMode_zoomSaveAndClose() throws Exception {
        ReadingActivity a = start(xml(LINES), 1, 3);
        ReadingView view = a.readingView;
        float[] m = new float[9];
        view.getImageMatrix().getValues(m);
        float zoomed = m[Matrix.MSCALE_X];
        click(a, ResourceIds2.zoomButton);
        assertEquals(0, a.zoomLevel);
        view.getImageMatrix().getValues(m);
        assertEquals(zoomed / 4, m[Matrix.MSCALE_X], 0.001);
        click(a, ResourceIds2.zoomButton);
        assertEquals(3, a.zoomLevel);

        View multi = a.findViewById(ResourceIds2.multiTouchArea);
        a.player.resume();
        for (int expected : new int[] {4, 5, 6, 7, 8, 9, 10, 0}) {
            threeFingerTap(multi);
            assertEquals(expected, a.zoomLevel);
            assertEquals(expected, ReaderPrefs.loadSettings(a).savedZoom);
            assertFalse(a.player.isPaused());
        }

        touch(a, ResourceIds2.saveButton, MotionEvent.ACTION_DOWN);
        assertEquals(a.getString(R.string.SAVE_TEXT), spoken());

        // Without the licence file, keys get the Activity's own handling.
        a.onKeyDown(KeyEvent.KEYCODE_ESCAPE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ESCAPE));
        assertFalse(a.isFinishing());
        assertTrue(new ReaderKeyListener(a).onKeyPressed(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ESCAPE)));
        assertTrue(a.isFinishing());

        ReadingActivity b = start(xml(LINES), 1, 3);
        click(b, ResourceIds2.closeButton);
        assertTrue(b.isFinishing());
        assertTrue(b.player.isPaused());
    }

    @Test
    public void wrappedMode_marksTextPinchesScrollsAndZooms() throws Exception {
        // The last word has no space after it.
        ReadingActivity a = start(xml(new String[] {"Hello world. ", "Good day. ", "New page."}), 0, 10);
        EditText text = a.pageView;
        assertEquals("Hello world. Good day. New page. ", text.getText().toString());
        // There is no page renderer to redraw.
        a.refreshPages();
        range(id(a), 6, 12);
        Spanned s = text.getText();
        BackgroundColorSpan mark = s.getSpans(0, s.length(), BackgroundColorSpan.class)[0];
        assertEquals(6, s.getSpanStart(mark));
        assertEquals(12, s.getSpanEnd(mark));
        assertEquals(Color.BLACK, s.getSpans(6, 12, ForegroundColorSpan.class)[0].getForegroundColor());

        // One finger moving up scrolls the text while reading.
        View multi = a.findViewById(ResourceIds2.multiTouchArea);
        swipe(multi, 300, 100);
        assertTrue(text.getScrollY() > 0);
        // Moving down stops at the first line.
        swipe(multi, 100, 1300);
        assertEquals(0, text.getScrollY());
        // After a two-finger touch held past the long-press time, one finger scrolls again.
        multi.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 200));
        multi.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300));
        multi.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300));
        multi.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 100, 200));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        swipe(multi, 300, 100);
        assertTrue(text.getScrollY() > 0);

        // Zoom 10 wraps to 0, and the next step skips 1.
        threeFingerTap(multi);
        assertEquals(0, a.zoomLevel);
        float small = text.getTextSize();
        threeFingerTap(multi);
        assertEquals(2, a.zoomLevel);
        assertEquals(2, ReaderPrefs.loadSettings(a).savedZoom);
        float two = text.getTextSize();
        assertTrue(two > small);

        // Two fingers spreading enlarge the text.
        multi.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 200));
        multi.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300));
        for (int d = 10; d <= 60; d += 10) {
            multi.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 100 - d, 300 + d));
        }
        assertTrue(text.getTextSize() > two);
    }

    @Test
    public void emptyRecognition_exits() throws Exception {
        for (String recognized : new String[] {xml(new String[0]), xml(new String[] {"   "})}) {
            ReadingActivity a = start(recognized, 1, 0);
            assertTrue(a.isFinishing());
            a.player.nextLine();
            a.player.prevPage();
        }
        // a failed recognition leaves no file at all
        new File(app.getFilesDir(), "recognized_text.xml").delete();
        ReadingActivity missing = Robolectric.buildActivity(ReadingActivity.class).setup().get();
        idle();
        assertTrue(missing.isFinishing());
    }

    @Test
    public void readingController_readsSentencesAndMarksWords() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        new ReadingController(a).load("Title", "One two. Three four. Five", AppSettings.get(a), true);
        ReadingView view = (ReadingView) a.findViewById(14);
        assertEquals("One two", spoken());
        speech.onStart("read_mode");
        range("read_mode", 4, 7);
        assertEquals(a.getString(R.string.PAUSE), view.middleButton.getText().toString());
        assertMarked(view, 4, 7);
        done("read_mode");
        assertEquals("Three four", spoken());
        range("read_mode", 0, 5);
        assertMarked(view, 9, 14);
        done("read_mode");
        assertEquals("Five", spoken());
        done("read_mode");
        assertEquals(a.getString(R.string.READING_LAYOUT_READING_CONTROLS_EOF), spoken());
        List<String> all = shadowOf(tts).getSpokenTextList();
        assertEquals(4, all.size());
    }

    static void assertMarked(ReadingView view, int start, int end) {
        Spanned s = (Spanned) view.contentView.getText();
        BackgroundColorSpan[] marks = s.getSpans(0, s.length(), BackgroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals(start, s.getSpanStart(marks[0]));
        assertEquals(end, s.getSpanEnd(marks[0]));
    }
}
