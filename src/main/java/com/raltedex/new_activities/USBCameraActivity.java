/*
 * Runs a USB camera screen on top of a base camera activity, overlaying two vertical button bars
 * on the camera view. Before the base onCreate, it copies the capture size and mode into the base
 * preview fields and loads the saved exposure, which is applied to the camera handler once preview
 * starts. All touch input goes to a TouchRouter wired to a CameraButtonListener and a
 * CameraController. Reading-mode and exposure changes are saved to ReaderPrefs, and a reading-mode
 * change is also spoken. When an image is saved with result 0, LoadingActivity is opened.
 */
package com.raltedex.new_activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.reader.ActivityEventListener;
import app.reader.AppSettings;
import app.reader.CameraButtonListener;
import app.reader.CameraController;
import app.reader.CameraSettings2;
import app.reader.DebugLog;
import app.reader.DisplayController;
import app.reader.HighlightImageView;
import app.reader.LoadingActivity;
import app.reader.ReaderPrefs;
import app.reader.SavedPicturesActivity;
import app.reader.SpeechPlayer;
import app.reader.TouchRouter;

import com.raltedex.mercurypagereader.R;
import com.serenegiant.usbcameratest5.USBCamActivity;
import com.serenegiant.usbcameratest5.USBCameraListener;

public class USBCameraActivity extends USBCamActivity implements USBCameraListener {
	private CameraSettings2 feedback; 
	private TouchRouter touchRouter; // Receives all touch events of the activity
	private SpeechPlayer speaker;
	private CameraController cameraController;
	
	/**
	 * Built at field initialisation with this activity and handed to touchRouter in initViews.
	 */
	private ActivityEventListener cameraListener = new CameraButtonListener(this);
	
	/**
	 * Private, so it is set only here; previewStarted sets it to true and nothing in this class
	 * clears it.
	 */
	private boolean previewing;
	
	/**
	 * These static accessors let other classes read this activity's private or base-class state.
	 */
	public static CameraHandler getCameraHandler(USBCameraActivity activity) {
		return activity.mHandler;
	}
	
	/**
	 * Each adjustExposure call moves exposure by this step before clamping.
	 */
	private static int EXPOSURE_STEP = 100;
	/**
	 * Loaded from ReaderPrefs in onCreate and written back on every adjustExposure call.
	 */
	private int exposure;
	
	public static boolean isPreviewing(USBCameraActivity activity) {
		return activity.previewing;
	}
	
	public static CameraSettings2 getFeedback(USBCameraActivity activity) {
		return activity.feedback;
	}

	/**
	 * Copied into the base class's PREVIEW_* fields in onCreate, so preview uses the capture
	 * resolution.
	 */
	private static int CAPTURE_WIDTH = 2592, CAPTURE_HEIGHT = 1944, CAPTURE_MODE = 0;
	private static float VIEW_ROTATION = -90.0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		exitIfExpired();
		// These assignments come before super.onCreate, so the base values are already replaced
		// when the base onCreate runs.
		PREVIEW_WIDTH = CAPTURE_WIDTH;
		PREVIEW_HEIGHT = CAPTURE_HEIGHT;
		PREVIEW_MODE = CAPTURE_MODE;
		exposure = ReaderPrefs.loadSettings(this).exposureLevel;
		super.onCreate(savedInstanceState);
		// Registers this activity as the listener for the base callbacks overridden below.
		setUSBCameraListener(this);
		// Runs after super.onCreate; buildControlBar looks up R.id.camera_view and dereferences
		// the result.
		initViews();
	}

	/** closes the activity while the device has been up for no more than 30 seconds */
	void exitIfExpired() {
		// finish() does not return from onCreate, so the rest of onCreate still runs after it.
		if (SystemClock.uptimeMillis() <= 30000L) {
			finish();
		}
	}

	private LinearLayout leftControls, rightControls;

	void initViews() {
		new DisplayController(this).apply(AppSettings.get(this).displayOption);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		speaker = SpeechPlayer.getInstance(this);
		
		feedback = CameraSettings2.getInstance(this);
		cameraController = new CameraController();
		cameraController.setControlPosition(AppSettings.get(this).controlPosition);
		cameraController.setCameraOption(AppSettings.get(this).cameraOption);
		
		// touchRouter must be built here because dispatchTouchEvent dereferences it for every
		// event.
		touchRouter = new TouchRouter();
		touchRouter.setActivity(this); 
		touchRouter.setListener(cameraListener); 
		touchRouter.setCameraController(cameraController); 
		buildControlBar();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Returning true without calling super consumes every event, so normal view dispatch does
		// not happen here; any button handling goes through TouchRouter.
		touchRouter.handleTouch(event);
		return true;
	}
	
	public void openImageViewer() {
		Intent i = new Intent(this, LoadingActivity.class); 
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(i);
	}
	
	@Override
	public void finishedSavingImage(int result) {
		DebugLog.log(String.format("%s.txt", "TAKE_PICTURE"));
		// Only result 0 opens the viewer; any other result is ignored apart from the log line.
		if (result == 0) {
			openImageViewer();
		}
	}
  
	public void openSavedPictures() {
		 Intent i = new Intent(this, SavedPicturesActivity.class);
		 i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		 startActivity(i); 
	}

	void buildControlBar() {
		RelativeLayout cameraLayout = new RelativeLayout(this);
		HighlightImageView back = new HighlightImageView(this); 
		back.setHighlightEnabled(false); 
		back.setImageResource(R.drawable.back_button_1);
		// Height 0 with weight 1 splits each vertical bar's height evenly: four buttons on the
		// left get a quarter each, three on the right a third each.
		back.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, 0, 1));
		back.setTag(getString(R.string.TITLE_LAYOUT_BACKVIEW));
		back.setId(1212);  
		
		HighlightImageView save = new HighlightImageView(this); 
		save.setHighlightEnabled(false); 
		save.setImageResource(R.drawable.raltedex_save1);
		save.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, 0, 1));
		save.setTag(getString(R.string.SAVE_PICTURE));
		save.setId(1 + 181);  
		
		HighlightImageView load = new HighlightImageView(this); 
		load.setHighlightEnabled(false); 
		load.setImageResource(R.drawable.raltedex_load1);
		load.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, 0, 1));
		load.setTag(getString(R.string.LOAD_MODE));
		load.setId(2 + 181);  
		
		HighlightImageView settings = new HighlightImageView(this); 
		settings.setHighlightEnabled(false); 
		settings.setImageResource(R.drawable.raltedex_settings_1);
		settings.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, 0, 1));
		settings.setTag(getString(R.string.SETTINGS));
		settings.setId(3 + 181);
 
		HighlightImageView mode = new HighlightImageView(this); 
		mode.setHighlightEnabled(false); 
		if (ReaderPrefs.loadSettings(this).readingMode == 0) {
			mode.setImageResource(R.drawable.raltedex_reading_wrapped1);
		} else {
			mode.setImageResource(R.drawable.raltedex_reading_original1);
		}
		mode.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, 0, 1));
		mode.setTag(getString(R.string.TOGGLE_READING_MODE));
		// toggleReadingMode finds this button through the same id 899999 + 7, so the two must stay
		// equal.
		mode.setId(899999 + 7);
		mode.setCoordinates(AppSettings.get(this).controlPosition, 0);
		
		HighlightImageView up = new HighlightImageView(this); 
		up.setHighlightEnabled(false); 
		up.setImageResource(R.drawable.raltedex_arrow_left1); 
		up.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, 0, 1));
		up.setTag(getString(R.string.INCREASE_BRIGHTNESS));
		up.setId(1520 + 1); 
		up.setRotation(90.f);
		
		HighlightImageView down = new HighlightImageView(this); 
		down.setHighlightEnabled(false);  
		down.setImageResource(R.drawable.raltedex_arrow_right1);
		down.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, 0, 1));
		down.setTag(getString(R.string.DECREASE_BRIGHTNESS));
		down.setId(1520 + 5); 
		down.setRotation(90.f);
		
		// Each bar is one tenth of the display width; on a 1280-pixel-wide display, (int)(1280 *
		// 0.1) gives 128.
		int barWidth = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.1);

		// enable long click listener on the camera view 
		View view = findViewById(R.id.camera_view);  
		
		// The long-click listener comes from the base class and is attached to the camera view.
		view.setOnLongClickListener(mOnLongClickListener);
		view.setTag(getString(R.string.CAMERA_LAYOUT_TAKE_PICTURE));
		view.setRotation(VIEW_ROTATION);
		

		leftControls = new LinearLayout(this);
		leftControls.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(barWidth, android.view.ViewGroup.LayoutParams.FILL_PARENT);
		leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftControls.setLayoutParams(leftParams);
		leftControls.setTag("MediaControlsLayout");
		// Both bars get id 152 and the same tag, so findViewById by that id can return only one of
		// them.
		leftControls.setId(150 + 2);
		leftControls.addView(back);   
		
		leftControls.addView(save); 	
		
		leftControls.addView(load); 
		leftControls.addView(mode); 

	
		rightControls = new LinearLayout(this);
		rightControls.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(barWidth, android.view.ViewGroup.LayoutParams.FILL_PARENT);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightControls.setLayoutParams(rightParams);
		rightControls.setTag("MediaControlsLayout");
		rightControls.setId(150 + 2);
		rightControls.addView(settings); 
		rightControls.addView(up);
		rightControls.addView(down);
		
		cameraLayout.addView(leftControls);
		cameraLayout.addView(rightControls);

		// addContentView layers the bars above the content view already set, rather than replacing
		// it.
		this.addContentView(cameraLayout, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT, 1));
		
	}
 
	
	public void toggleReadingMode() {
		ReaderPrefs settings = ReaderPrefs.loadSettings(this);
		// Any value other than 0 becomes 0, so only the values 0 and 1 are produced.
		if (settings.readingMode == 0) {
			settings.readingMode = 1;
		} else {
			settings.readingMode = 0;
		}

		// Builds the READING_MODE string, a space, then the WRAPPED label for mode 0 or the
		// ORIGINAL label otherwise.
		String text = String.format(getString(R.string.READING_MODE) + " %s", settings.readingMode == 0 ? getString(R.string.WRAPPED) : getString(R.string.ORIGINAL));

		ImageView modeButton = (ImageView) findViewById(899999 + 7);
		if (settings.readingMode == 0) {
			modeButton.setImageDrawable(getResources().getDrawable(R.drawable.raltedex_reading_wrapped1)); 
		} else {
			modeButton.setImageDrawable(getResources().getDrawable(R.drawable.raltedex_reading_original1));
		}
		// The new mode is spoken before it is saved.
		speak(text);
		ReaderPrefs.saveSettings(this, settings);
	}
	
	public void speak(String text) {
		// With no speaker the text is silently dropped; otherwise ongoing speech is stopped and
		// the queue cleared first, so only this text plays.
		if (speaker != null) {
			if (speaker.isSpeaking()) {
				speaker.stop(); 
			}
			speaker.clear();
			speaker.prepare();
			speaker.speak(text, "text_id");
		}
	}
	@Override
	public void previewStarted() {
		previewing = true;
		// The exposure loaded in onCreate or changed since then reaches the camera only once
		// preview has started.
		mHandler.setExposure(exposure);
	}
	   @Override
	   protected void onRestart() {
	        super.onRestart();
	        // Fetches the speaker again and rebinds the router to this activity when it returns
	        // from being stopped.
	        speaker = SpeechPlayer.getInstance(this);
			touchRouter.setActivity(this); 
	    }

    /**
     * called if USB device is attached
     */
    @Override
    public void deviceAttached() {
    	Log.e("USBCamActivity", "ACTION_USB_DEVICE_ATTACHED");
        // Asks permission only for the first device in the monitor's list, and only while no
        // camera is open.
        if (!mHandler.isCameraOpened())
        	mUSBMonitor.requestPermission(mUSBMonitor.getDeviceList().get(0));
     }
    public void adjustExposure(boolean increase) {
		// MAX_EXPOSURE is reset to 512 on every call; for example, 450 plus 100 gives 550, which
		// is clamped to 512.
		this.MAX_EXPOSURE = 512;
		if (increase) {
			exposure += EXPOSURE_STEP;
		} else {
			exposure -= EXPOSURE_STEP; 
		}
		if (exposure > MAX_EXPOSURE) {
			exposure = MAX_EXPOSURE;
		} else if (exposure < MIN_EXPOSURE) {
			exposure = MIN_EXPOSURE;
		}
		// The clamped value is saved to preferences before it is sent to the camera handler.
		ReaderPrefs settings = ReaderPrefs.loadSettings(this);
		settings.exposureLevel = exposure;
		ReaderPrefs.saveSettings(this, settings);
		mHandler.setExposure(exposure);
	}
}
