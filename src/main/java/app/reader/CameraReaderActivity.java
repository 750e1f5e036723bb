/*
 * Runs a full-screen camera reader that reports to the user by speech. onResume opens the back
 * camera, builds the preview inside a touch layout and picks the back button's role, while onPause
 * releases the camera and removes every content view, so each resume rebuilds the screen from
 * scratch. The preview itself starts in surfaceCreated, which also runs the first autofocus. The
 * package-private methods below carry out zoom, flash, capture, mode, exposure, focus and voice
 * actions, and the capturing flag blocks a new autofocus while one is pending.
 */
package app.reader;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raltedex.mercurypagereader.R;

import o.Ṫ;

public class CameraReaderActivity extends Activity implements SurfaceHolder.Callback {
    static final String TAG = "CameraActivity";
    Camera camera;
    CameraSettings2 feedback;
    CameraPreview previewView;
    TouchDispatcher3 touchDispatcher;
    private static int minZoom;
    SpeechPlayer speechController;
    LinearLayout touchLayout;
    /**
     * True from the moment an autofocus is requested; surfaceCreated, takePicture and savePicture
     * each return early while it is set, and onResume clears it for a newly opened camera.
     */
    boolean capturing;

    View.OnTouchListener touchListener = new SingleTouchListener(CameraReaderActivity.this);


    @Override
    protected void onResume() {
        try {
            super.onResume();
            feedback = CameraSettings2.getInstance(this);
            speechController = SpeechPlayer.getInstance(this);
            AppLauncher.applyImmersiveLayout(this);
            announce(getString(R.string.MERCURY_PAGEREADER_LAUNCH));
            try {
                // Everything from opening the camera to choosing the back button sits in this try,
                // so a failure at any step stops the setup there and is reported by speech instead
                // of crashing.
                camera = CameraActions.openCamera(camera);
                CameraActions.setCameraDisplayOrientation(this, Camera.CameraInfo.CAMERA_FACING_BACK, camera);
                CameraActions.applyPreviewRatio(camera, CameraActions.getPreviewRatio(camera));
                // The preview is not started here; surfaceCreated attaches the holder and starts
                // it once the surface exists.
                previewView = new CameraPreview(this, camera, this);
                previewView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                touchDispatcher=ViewFactory.createTouchDispatcher(this, new ButtonClickListener(this));
                touchLayout = ViewFactory.wrapInLayout(this, previewView, 1f);
                touchLayout.setOnTouchListener(touchListener);
                AppLauncher.addViewToContent(CameraReaderActivity.this, touchLayout);
                if(AppLauncher.hasCzechVersionFile(this)) AppLauncher.addViewToContent(CameraReaderActivity.this, ViewFactory.createOverlay(CameraReaderActivity.this));
                HighlightImageView backButton = (HighlightImageView)findViewById(ResourceIds2.backButton);
                int appVariant;
                try {
                    // The variant check is resolved by name at runtime
                    Object[] args = {this};
                    // The invoked method receives this activity and returns an Integer variant; 2
                    // gives the back button the magnifier tag and icon, any other value the
                    // ordinary back role.
                    appVariant = (Integer) Ṫ.ClassLookup.load("o.\u1e6a").getMethod("\u141d", Context.class).invoke(null, args);
                } catch (Throwable e) {
                    // An InvocationTargetException is unwrapped to what the invoked method threw;
                    // an Exception then lands in the camera-unavailable catch, a null cause throws
                    // NullPointerException into that same catch, and an Error passes to the outer
                    // catch.
                    throw e.getCause();
                }
                if(appVariant==2){
                    backButton.setTag(getString(R.string.START_MAGNIFIER));
                    backButton.setImageResource(R.drawable.raltedex_magnifier);
                }else {
                    backButton.setTag(getString(R.string.TITLE_LAYOUT_BACKVIEW));
                    backButton.setImageResource(R.drawable.back_button_1);

                }
                CameraActions.toggleFlash(camera);
                capturing=false;

            } catch (Exception e) {
                // No camera, or another app holds it: the user hears so, and the next resume tries again.
                announce(getString(R.string.CAMERA_NOT_AVAILABLE));
            }
        } catch (Throwable t) {
            // rethrow lets the checked Throwable from getCause leave onResume unwrapped, although
            // onResume declares no checked exceptions.
            throw rethrow(t);
        }
    }

    @Override
    protected void onPause() {
        // The camera is released before the fields are nulled, so it is free while the activity is
        // paused; onResume opens a new one and rebuilds all views.
        CameraActions.release(camera);
        AppLauncher.removeAllContentViews(this);
        camera = null;
        previewView = null;
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // If onResume could not open a camera the field is null, this call throws
            // NullPointerException and the catch below announces that the camera is unavailable.
            camera.setPreviewDisplay(holder);
            camera.startPreview();

            // The preview restarts on every new surface, but only the first surface after a resume
            // starts an autofocus.
            if (capturing)
                return;
            capturing = true;
            camera.autoFocus(new AutoFocusResetCallback(CameraReaderActivity.this));
        } catch (Exception e) {
            announce(getString(R.string.CAMERA_NOT_AVAILABLE));
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    void announce(String text){
        // Does nothing until onResume has fetched the speech player; every message sent from here
        // uses the same utterance id.
        if(speechController!=null) speechController.speak(text, "text_id");
    }

    void updateReadingModeIcon(){
        ImageView readingMode = (ImageView)findViewById(ResourceIds2.readingModeButton);
        ReaderPrefs prefs = ReaderPrefs.loadSettings(this);
        // Reading mode 0 shows the wrapped-text icon and any other value the original-layout icon;
        // updateTableIcon maps table mode 0 and other values the same way.
        if(prefs.readingMode==0){
            readingMode.setImageDrawable(getResources().getDrawable(R.drawable.raltedex_reading_wrapped1));

        }else{
            readingMode.setImageDrawable(getResources().getDrawable(R.drawable.raltedex_reading_original1));
        }

    }
    void updateTableIcon(){
        ImageView iconTable = (ImageView)findViewById(ResourceIds2.tableModeButton);
        ReaderPrefs prefs = ReaderPrefs.loadSettings(this);
        if(prefs.tableMode==0){
            iconTable.setImageDrawable(getResources().getDrawable(R.drawable.raltedex_table_on1));

        }else{
            iconTable.setImageDrawable(getResources().getDrawable(R.drawable.raltedex_table_off1));
        }

    }

    void zoomIn(){
        // The step starts from the persisted zoom rather than the camera's current value;
        // setZoomLevel clamps and saves the result.
        int level = ReaderPrefs.loadSettings(this).savedZoom+1;
        setZoomLevel(camera, level);
    }
    void zoomOut(){
        int level = ReaderPrefs.loadSettings(this).savedZoom-1;
        setZoomLevel(camera, level);
    }

    public void setZoomLevel(Camera camera, int level){
        Camera.Parameters params = camera.getParameters();
        if(level<minZoom) level=minZoom;
        if(level>params.getMaxZoom()) level=params.getMaxZoom();
        // After clamping, an unchanged zoom returns before saving: with a maximum of 5 and
        // savedZoom 5, zoomIn asks for 6, gets 5 and, if the camera is already at 5, writes
        // nothing.
        if(params.getZoom()==level) return;
        params.setZoom(level);
        camera.setParameters(params);
        ReaderPrefs settings = ReaderPrefs.loadSettings(CameraReaderActivity.this);
        settings.savedZoom=level;
        ReaderPrefs.saveSettings(CameraReaderActivity.this, settings);

    }

    int toggleFlash(){
        // The returned mode picks icon and tag, with 1 meaning on and every other value off; the
        // tag text is then spoken so the user hears the new state.
        int flashMode = CameraActions.toggleFlash(camera);
        HighlightImageView flashButton = (HighlightImageView)findViewById(ResourceIds2.flashButton);
        if(flashButton!=null) {
            if (flashMode == 1) {
                flashButton.setImageResource(R.drawable.raltedex_lightbulb_on);
                flashButton.setTag(getString(R.string.FLASH_ON));
            } else {
                flashButton.setImageResource(R.drawable.raltedex_lightbulb);
                flashButton.setTag(getString(R.string.FLASH_OFF));
            }
            announce(flashButton.getTag().toString());
        }
        return 0;
    }

    void takePicture(){
        // The announcement is spoken even when a capture is already pending and this request is
        // dropped.
        announce(getString(R.string.CAMERA_LAYOUT_TAKE_PICTURE));
        if (capturing)
            return;
        capturing = true;
        CameraActions.autoFocus(camera, new AutoFocusListener(CameraReaderActivity.this));

    }

    void savePicture(){
        announce(getString(R.string.SAVE_PICTURE));
        if (capturing)
            return;
        capturing = true;
        CameraActions.autoFocus(camera, new CameraAutoFocusListener(CameraReaderActivity.this));

    }

    void openSavedPictures(){
        AppLauncher.launchActivityInNewTask(this, SavedPicturesActivity.class);
    }

    void openMagnitab(){
        // The camera is released and the content cleared before the other app is launched, leaving
        // the activity much as onPause leaves it.
        CameraActions.release(camera);
        AppLauncher.removeAllContentViews(this);
        camera=null;
        AppLauncher.launchExternalApp(this, "com.raltedex.magnitab");
    }

    String toggleReadingMode(){
        return ReaderPrefs.toggleReadingMode(this);
    }

    String toggleTableMode(){
        return ReaderPrefs.toggleTableMode(this);
    }

    void handleBackAction(){
        try {
            int appVariant;
            try {
                // The variant check is resolved by name at runtime
                Object[] args = {this};
                appVariant = (Integer) Ṫ.ClassLookup.load("o.\u1e6a").getMethod("\u141d", Context.class).invoke(null, args);
            } catch (Throwable e) {
                throw e.getCause();
            }
            // Uses the same reflective variant check as onResume, so the back button's icon and
            // its action agree: variant 2 hands over to the external app, any other value closes
            // this activity.
            if(appVariant==2){
                openMagnitab();
            }else{
                finish();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    void increaseExposure(){
        // After each camera adjustment the speech settings are applied again to the player.
        CameraSettings.adjustExposure(CameraReaderActivity.this, true);
        SpeechPlayer.applySettings(speechController, this);

    }

    void decreaseExposure(){
        CameraSettings.adjustExposure(CameraReaderActivity.this, false);
        SpeechPlayer.applySettings(speechController, this);
    }

    void increaseFocus(){
        CameraSettings.adjustFocus(CameraReaderActivity.this, true);
        SpeechPlayer.applySettings(speechController, this);

    }

    void decreaseFocus(){
        CameraSettings.adjustFocus(CameraReaderActivity.this, false);
        SpeechPlayer.applySettings(speechController, this);
    }

    synchronized void nextVoiceAfterDelay(){
        // Blocks the calling thread for one second, ignoring interruption, while holding this
        // activity's lock, so overlapping calls run one after another; the number of available
        // voices is passed to cycleMode.
        try {Thread.sleep(1000);} catch (Exception e) {}
         CameraSettings.cycleMode(this, speechController.getVoices().length, true);
        SpeechPlayer.applySettings(speechController, this);

    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure turns the cast into a no-op and T is inferred as RuntimeException at call sites,
        // so the original throwable is thrown unchanged; the return type lets callers write throw
        // rethrow(t).
        throw (T) thrown;
    }

}
