/*
 * Screen for browsing saved pictures by touch and keys, with spoken feedback. onResume builds the
 * whole view tree through setupViews and onPause tears it down, so view fields are valid only
 * while the activity is resumed. Navigation methods move the PictureLoader and then speak a status
 * string. Key events go to a KeyPressHandler only when a license file is present.
 */
package app.reader;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.raltedex.mercurypagereader.R;

/**
 * Activity that shows the saved pictures.
 */
public class SavedPicturesActivity extends Activity 
implements PictureLoader.Listener{
	static final String TAG = "SavedPicturesActivity";

	ReadingView pictureView;
	PictureLoader pictureLoader;
	KeyPressHandler keyEventHandler;
	protected TouchDispatcher3 gestureHandler;
	private SpeechPlayer speechPlayer;
	CameraSettings2 feedback;

	private LinearLayout rootLayout;
	/**
	 * Read once when the instance is created, whereas the key callbacks check the license file
	 * again on every event.
	 */
	private boolean volumeKeysEnabled = AppLauncher.hasLicenseFile();

	@Override
	protected void onResume() {
		super.onResume();

		setupViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppLauncher.removeAllContentViews(this);
		// Clearing these references goes with removing the content views, so the next onResume
		// rebuilds both instead of reusing detached views.
		rootLayout = null;
		pictureView = null;
	}   

	void setupViews()
	{
		feedback = CameraSettings2.getInstance(this);
		AppLauncher.applyImmersiveLayout(this);

		speechPlayer = SpeechPlayer.getInstance(this);

		LinearLayout.LayoutParams params =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
						LinearLayout.LayoutParams.MATCH_PARENT);
		pictureView = ViewFactory.createReadingView(this);
		pictureView.setLayoutParams(params);

		// Must run before the next line because it creates rootLayout; otherwise a null view would
		// be added.
		setupGestures();

		AppLauncher.addViewToContent(this, rootLayout);
		
		if (AppLauncher.hasCzechVersionFile(this))
		{
			AppLauncher.addViewToContent(this, ViewFactory.createOverlay(this));
		}

		showStatus(getString(R.string.LOAD_MODE));

		// Created after pictureView exists, so the loader is bound to the view just built; each
		// resume makes a new loader.
		pictureLoader = new PictureLoader(this, pictureView);

		if (volumeKeysEnabled) {
			// These lookups work only once rootLayout is in the content view. The on-screen
			// controls are removed and the touch surface loses its listener.
			AppLauncher.removeViewFromParent(this, findViewById(ResourceIds2.first_control));
			AppLauncher.removeViewFromParent(this, findViewById(ResourceIds2.second_control));
			findViewById(ResourceIds2.touch_surface).setOnTouchListener(null);
		}

		keyEventHandler =
				new KeyPressHandler(
						new KeyNavigationListener(this));

	}

	void showStatus(String text)
	{
		// Stopping speech that is in progress means a new status cuts off the previous one.
		if (speechPlayer.isSpeaking())
			speechPlayer.stop();
		speechPlayer.speak(text, "text_id");
	}

	void increaseExposure()
	{
		CameraSettings.adjustExposure(this, true);
	}

	void decreaseExposure()
	{
		CameraSettings.adjustExposure(this, false);
	}

	void increaseFocus()
	{
		CameraSettings.adjustFocus(this, true);
	}

	void decreaseFocus()
	{
		CameraSettings.adjustFocus(this, false);
	}

	/**
	 * Blocks the calling thread for about a second before stepping to the next voice. Any exception
	 * from the sleep is ignored and the voice still changes.
	 */
	synchronized void nextVoiceAfterDelay()
	{
		try{
			Thread.sleep(1000);
		}catch (Exception e){}
		// Because the method is synchronized, concurrent callers run one at a time and each blocks
		// a full second. The voice count and a forward flag of true go to cycleMode.
		int voiceCount = speechPlayer.getVoices().length;
		CameraSettings.cycleMode(this, voiceCount, true);
	}


	//BEGIN PICTURE HANDLING

	private void setupGestures()
	{
		gestureHandler = ViewFactory.createTouchDispatcher(this, 
				new ViewClickListener(this));

		rootLayout = ViewFactory.createRootLayout(this, pictureView, 1.0f);
		rootLayout.setOnTouchListener(new TouchDispatcher2(this));
	}

	protected void closeActivity() 
	{
		finish();
	}

	protected void showPreviousPicture() 
	{
		pictureLoader.previous();
		showStatus(pictureLoader.getBackwardStatus());
	}
	
	protected void showNextPicture() 
	{
		pictureLoader.next();
		showStatus(pictureLoader.getForwardStatus());		
	}

	protected void reloadCurrentImage() 
	{
		pictureLoader.reload();
		showStatus(getString(R.string.READ_IMAGE));
	}

	protected void showFirstPicture() 
	{
		pictureLoader.first();
		showStatus(pictureLoader.getForwardStatus());
	}

	protected void showLastPicture() 
	{
		pictureLoader.last();
		showStatus(pictureLoader.getBackwardStatus());
	}

	protected void showPictureInfo()
	{
		showStatus(pictureLoader.getInfo());
	}
	
	
	//END PICTURE HANDLING
	
	/*
	 *	Route key events to the key handler when it is enabled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The license check runs on every key event. Without the license file, Activity's default
		// key handling applies.
		if (!AppLauncher.hasLicenseFile())
			return super.onKeyDown(keyCode, event);
		else
			return keyEventHandler.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (!AppLauncher.hasLicenseFile())
			return super.onKeyUp(keyCode, event);
		else
			return keyEventHandler.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) 
	{
		if (!AppLauncher.hasLicenseFile())
			return super.onKeyLongPress(keyCode, event);
		else
			return keyEventHandler.onKeyLongPress(keyCode, event);
	}

	@Override
	public void onRequestLoading() {
		//start loading activity
		Intent intent = new Intent(this, LoadingActivity.class);
		// NEW_TASK and NO_ANIMATION open the loading activity without a transition animation.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
				Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);		
	}

}
