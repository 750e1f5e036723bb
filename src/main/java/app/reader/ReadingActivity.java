/*
 * Screen that reads recognised page text aloud in one of two layouts, chosen by the stored reading
 * mode: a text view driven by PageViewer when the mode is 0, otherwise a ReadingView drawn by
 * PageRenderer. onResume builds the layout, the input handlers and a ReaderControllerImpl. The
 * listener classes call back into its package fields, such as player, zoomLevel, wasPlaying and
 * the views. Key events go through a KeyPressHandler only when a license file is present. Leaving
 * the foreground pauses and finishes the activity, so it does not come back from the background.
 */
package app.reader;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.raltedex.mercurypagereader.R;

public class ReadingActivity extends Activity {

    static final String TAG = "ReadingActivity";
    ReaderController player;
    PageRenderer pageRenderer;
    PageViewer pageViewer;
    ReadingView readingView;
    KeyBlockingEditText pageView;
    private LinearLayout container;
    /**
     * Current zoom step, 0..10. toggleZoom treats 0 as no zoom, and the PageViewer path never
     * keeps 1, turning it into 2.
     */
    int zoomLevel;
    private SpeechPlayer speechPlayer;
    ScaleGestureDetector scaleDetector;
    GestureDetector gestureHandler;

    CameraSettings2 inactivityTimer;
    /**
     * Set just before a re-render or reset, so that RenderEndListener, ZoomPersistListener and the
     * save action can resume speech afterwards.
     */
    boolean wasPlaying;
    TouchDispatcher3 touchDispatcher;
    /**
     * One listener shared by the top, side and bottom touch areas.
     */
    View.OnTouchListener touchListener = new ReaderTouchListener(this);
    private boolean isWrapped;

    public static final String READING_MODE_KEY = "READING_MODE";

    public ReadingActivity() {
        isWrapped = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        inactivityTimer = CameraSettings2.getInstance(this);
        ImageFilters.loadOpenCv(this, new OpenCvLoadCallback(this));
        speechPlayer = SpeechPlayer.getInstance(this);
        isWrapped = ReaderPrefs.loadSettings(this).readingMode == 0;
        zoomLevel = ReaderPrefs.loadSettings(this).savedZoom;
        AppLauncher.applyImmersiveLayout(this);
        touchDispatcher = ViewFactory.createTouchDispatcher(this, new ReaderClickListener(this));

        if (isWrapped) {
            setupWrappedLayout();
            ((HighlightTextView) findViewById(ResourceIds2.wrapButton)).setText(getString(R.string.WRAPPED));
            ((HighlightTextView) findViewById(ResourceIds2.wrapButton)).setTag(getString(R.string.WRAPPED));
        } else {
            setupReaderLayout();
        }
        // The controller is created and started last, after the views its listener updates are in
        // place.
        keyDispatcher = new KeyPressHandler(new ReaderKeyListener(this));
        player = new ReaderControllerImpl(this, new ReaderControllerListener(this));
        player.start();
    }

    private void setupReaderLayout() {
        readingView = new ReadingView(this);
        // This id is how MultiTouchListener finds the view to forward touches to.
        readingView.setId(ResourceIds2.readingViewId);
        readingView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        readingView.setControlsListener(new ReaderControlsListener(this));
        container = ViewFactory.createContainer(this, readingView, ResourceIds2.readingPanelId);


        AppLauncher.addViewToContent(this, container);

        // The touch areas are looked up only after the container is added to the content, since
        // findViewById searches the activity's current views.
        findViewById(ResourceIds2.topTouchArea).setOnTouchListener(touchListener);
        findViewById(ResourceIds2.sideTouchArea).setOnTouchListener(touchListener);
        findViewById(ResourceIds2.multiTouchArea).setOnTouchListener(new MultiTouchListener(this));
        pageRenderer = new PageRenderer();
        pageRenderer.attach(this,readingView,zoomLevel);
    }

    private void setupWrappedLayout() {
        scaleDetector = new ScaleGestureDetector(this, new TextZoomListener(this));
        gestureHandler = new GestureDetector(this, new ScrollGestureListener(this));

        pageView = ViewFactory.createPageView(this);
        pageView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        pageViewer = new PageViewer(this, pageView, zoomLevel);
        container = ViewFactory.createWeightedContainer(this, pageView, 1.0f);

        AppLauncher.addViewToContent(this, container);
        findViewById(ResourceIds2.topTouchArea).setOnTouchListener(touchListener);
        findViewById(ResourceIds2.bottomTouchArea).setOnTouchListener(touchListener);
        findViewById(ResourceIds2.multiTouchArea).setOnTouchListener(new MultiTouchListener2(this));
    }

    protected void prevLine() {
        player.prevLine();
    }

    protected void nextLine() {
        player.nextLine();
    }

    protected void prevPage() {
        player.prevPage();
    }

    /**
     * Switches between 0 and the saved zoom: with a saved zoom of 4, 0 becomes 4 and 4 becomes 0.
     * The renderer path records wasPlaying first. The viewer path turns 1 into 2 and, unlike
     * cycleZoomLevel, saves nothing.
     */
    final void toggleZoom() {
        if (zoomLevel == 0) {
            zoomLevel = ReaderPrefs.loadSettings(this).savedZoom;
        } else {
            zoomLevel = 0;
        }
        if (pageRenderer != null) {
            wasPlaying = !player.isPaused();
            pageRenderer.renderAtZoom(
                    zoomLevel,
                    new DeferredActionRunner(this)
            );
        }
        if (pageViewer != null) {
            if (zoomLevel == 1) {
                zoomLevel = 2;
            }
            pageViewer.setZoom(zoomLevel);
        }
    }

    protected void pauseReading() {
        player.pause();
    }

    protected void nextPage() {
        player.nextPage();
    }

    protected void toggleReading() {
        if (player.isPaused()) {
            player.resume();
        } else {
            player.stop();
        }

    }

    protected void restartReading() {
        player.restart();
    }

    protected void resumeReading() {
        player.resume();
    }

    protected void resetReading() {
        player.reset();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When the activity is already finishing, for example after the close button, this is
        // skipped so that pause and finish do not run twice.
        if (!isFinishing()) {
            pauseReading();
            finish();
        }
    }

    public void onPageData(WordGroup word, int pageIndex, int regionCount) {
        if (pageRenderer != null) {
            pageRenderer.showWords(word);
        }
        if (pageViewer != null) {
            pageViewer.showWords(word);
        }
    }

    protected void startRendering() {
        if (pageRenderer != null) {
            pageRenderer.start();
        }
        if (pageViewer != null) {
            pageViewer.start();
        }
    }

    protected void stopRendering() {
        if (pageRenderer != null) {
            pageRenderer.stop();
        }
        if (pageViewer != null) {
            pageViewer.stop();
        }
    }

    /**
     * Steps the zoom through 0..10 and wraps: 10 becomes 11, then 0. The renderer path saves the
     * new level in ZoomPersistListener once the page is redrawn. The viewer path saves at once,
     * after 0 stepping to 1 has been turned into 2.
     */
    public void cycleZoomLevel() {
        zoomLevel++;
        if (zoomLevel > 10) {
            zoomLevel = 0;
        }
        if (pageRenderer != null) {
            wasPlaying = !player.isPaused();
            pageRenderer.renderAtZoom(
                    zoomLevel,
                    new ZoomPersistListener(this));
        }
        if (pageViewer != null) {
            if (zoomLevel == 1) {
                zoomLevel = 2;
            }
            pageViewer.setZoom(zoomLevel);
            ReaderPrefs settings = ReaderPrefs.loadSettings(this);
            settings.savedZoom = zoomLevel;
            ReaderPrefs.saveSettings(this, settings);
        }
    }

    protected void refreshPages() {
        // wasPlaying is recorded only when both the renderer and the player exist;
        // RenderEndListener reads it after the redraw.
        if (pageRenderer != null && player != null) {
            wasPlaying = !player.isPaused();
        }
        if (pageRenderer != null) {
            pageRenderer.renderAll(new RenderEndListener(this));
        }
    }

    protected void resetReaderState() {
        if (player != null) {
            player.resetState();
        }
    }

    /**
     * Speaks the text at once: the player's callback is dropped and speech in progress is stopped
     * first. The utterance id is "text_id".
     */
    void announce(String content) {
        speechPlayer.clear();
        if (speechPlayer.isSpeaking()) {
            speechPlayer.stop();
        }
        speechPlayer.speak(content, "text_id");
    }

    protected int maxPointerCount;

    KeyPressHandler keyDispatcher;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without the license file, keys get the platform's default handling and never reach
        // keyDispatcher.
        if (!AppLauncher.hasLicenseFile()) {
            return super.onKeyDown(keyCode, event);
        }
        return keyDispatcher.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!AppLauncher.hasLicenseFile()) {
            return super.onKeyUp(keyCode, event);
        }
        return keyDispatcher.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (!AppLauncher.hasLicenseFile()) {
            return super.onKeyLongPress(keyCode, event);
        }
        return keyDispatcher.onKeyLongPress(keyCode, event);
    }

}
