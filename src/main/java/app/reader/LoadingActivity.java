/*
 * Screen shown while OCR runs. onResume deletes earlier outputs, starts the RefreshTask thread
 * that plays a progress sound, and starts engine initialisation. When initialisation reports back,
 * a RecognitionTask is started. Its start pauses the sound feedback, and its end opens
 * ReadingActivity. Keys go to a KeyPressHandler only when a license file exists; otherwise a touch
 * layout with the loading text is added to the content view.
 */
package app.reader;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.raltedex.mercurypagereader.R;

import java.io.File;

public class LoadingActivity extends Activity implements RecognitionTask.RecognitionListener, EngineInitTask.InitListener {

	private static final String logTag = "LoadingActivity";
	private SpeechPlayer speechPlayer;
	RecognitionTask recognitionTask;

	KeyPressHandler keyHandler;
	Thread loaderThread = null;
	TouchDispatcher3 clickTracker;
	CameraSettings2 feedback;

	@Override
	protected void onResume() {
		super.onResume();

		// Removes the previous run's recognized text and deskewed image so the new recognition
		// starts without them.
		File recognized = new File(ImagePaths.getRecognizedTextPath(this));
		File processed = new File(ImagePaths.getDeskewedImagePath(this));
		if (recognized.exists()) recognized.delete();
		if (processed.exists()) processed.delete();

		loaderThread = new Thread(new RefreshTask(this));
		loaderThread.start();

		// Initialisation is asynchronous; recognition starts only from onInitFinished.
		EngineInitTask task = new EngineInitTask(this, new PathConfig(this));
        task.execute();

		AppLauncher.applyImmersiveLayout(this);

		speechPlayer = SpeechPlayer.getInstance(this);

		TouchDispatcher3.DispatchListener listener = new ViewEventListener(this);
		clickTracker = ViewFactory.createTouchDispatcher(this, listener);

		// Without a license file, the screen gets a full-size touch layout; with one, the key
		// callbacks below route to keyHandler instead.
		if (!AppLauncher.hasLicenseFile()) {
			TouchListener touchListener = new TouchListener(this);

			LinearLayout viewGroup = new LinearLayout(this);
			viewGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			viewGroup.setBackgroundColor(AppSettings.get(this).backgroundColor);
			viewGroup = ViewFactory.createContentLayout(this, viewGroup, LinearLayout.VERTICAL);
			viewGroup.setOnTouchListener(touchListener);
			AppLauncher.addViewToContent(this, viewGroup);

			((HighlightTextView) findViewById(ResourceIds2.loadingText)).setText(this.getString(R.string.LOADING_LAYOUT_TEXTVIEW));
			((HighlightTextView) findViewById(ResourceIds2.loadingText)).setTag(this.getString(R.string.LOADING_LAYOUT_TEXTVIEW));
		}
        this.keyHandler = new KeyPressHandler(new BackKeyHandler(this));
	}

	public void pauseLoading() {
        if (feedback != null) feedback.autoPause();
    }

	public void startRecognition() {
		ReaderPrefs pr =  ReaderPrefs.loadSettings(this);
		// Deskew correction is on only when deskewMode is 0; any other value turns it off.
		boolean skewEnabled = pr.deskewMode == 0;
		int ocrModelUsed = AppSettings.get(this).ocrModel;
		this.recognitionTask = new RecognitionTask(this, true, skewEnabled, ocrModelUsed);
        // Paths in order: input image, deskewed image output, recognized text output.
        this.recognitionTask.execute(new String[]{ ImagePaths.getInputImagePath(this), ImagePaths.getDeskewedImagePath(this), ImagePaths.getRecognizedTextPath(this) } );

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Interrupting makes RefreshTask's sleep throw, which ends its loop and stops the progress
		// sound.
		if (this.loaderThread != null && this.loaderThread.isAlive()) {
			this.loaderThread.interrupt();
			this.loaderThread = null;
		}
		if (this.recognitionTask != null) {
			setRecognitionCancelled(this.recognitionTask.wasCancelled());
		}
	}

	void setRecognitionCancelled(boolean cancelled) {
        if (this.recognitionTask != null) this.recognitionTask.setCancelled(cancelled);
	}


	void showStatus(String msg) {
		// Stops any current speech first, so the new message replaces it instead of waiting behind
		// it.
		if (speechPlayer.isSpeaking()) speechPlayer.stop();
		speechPlayer.speak(msg, "text_id");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!AppLauncher.hasLicenseFile()) {
			return super.onKeyDown(keyCode, event);
		} else
			return this.keyHandler.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (!AppLauncher.hasLicenseFile()) {
			return super.onKeyUp(keyCode, event);
		} else
			return this.keyHandler.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		if (!AppLauncher.hasLicenseFile()) {
			return super.onKeyLongPress(keyCode, event);
		} else
			return this.keyHandler.onKeyLongPress(keyCode, event);
	}


	@Override
	public void onInitFinished() {
		// A resume while the engine starts runs a second init; one recognition is enough.
		if (this.recognitionTask == null) this.startRecognition();
	}


	@Override
	public void onRecognitionStart() {
        // feedback is assigned by the RefreshTask thread, so it stays null until that loop has
        // run once.
        this.pauseLoading();
	}

	@Override
	public void onRecognitionEnd() {
		Intent resultIntent = new Intent(this, ReadingActivity.class);
		// Opens the reading screen in a new task without a transition animation.
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(resultIntent);
	}
}
