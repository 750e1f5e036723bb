/*
 * Routes clicks and long clicks from the USB camera screen to actions on USBCameraActivity. Each
 * click on a View first resets the feedback timer. Navigation ids act at once, while capture and
 * exposure ids are honoured only while the activity reports a running preview. Capture methods
 * start feedback, speak a confirmation and then hand off to the camera handler. The saving flag is
 * shared between captureToPictures and openSettings.
 */
package app.reader;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.raltedex.mercurypagereader.R;
import com.raltedex.new_activities.USBCameraActivity;

public class CameraButtonListener implements ActivityEventListener {
    final USBCameraActivity activity;
    /**
     * Set for the duration of captureToPictures; openSettings does nothing while it is set.
     */
    private boolean saving;

    public CameraButtonListener(USBCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(Object obj) {
        if (!(obj instanceof View)) {
            return;
        }
        USBCameraActivity.getFeedback(activity).resetTimer();
        int id = ((View) obj).getId();
        // After any of these ids is handled, the preview block below still runs, but its ids
        // differ, so nothing more happens.
        if (id == 1212) {
            closeActivity();
        } else if (id == 900006) {
            activity.toggleReadingMode();
        } else if (id == 183) {
            activity.openSavedPictures();
        } else if (id == 184) {
            // 184 launches the separate settings package; 183 opens the saved pictures.
            openSettings();
        }
        // Capture and exposure buttons only work while the preview runs
        if (USBCameraActivity.isPreviewing(activity)) {
            if (id == 182) {
                captureToPictures();
            } else if (id == R.id.camera_view) {
                captureStill();
            } else if (id == 1525) {
                activity.adjustExposure(false);
            } else if (id == 1521) {
                activity.adjustExposure(true);
            }
        }
    }

    @Override
    public void onPress(Object obj) {
    }

    @Override
    public void onMotion(MotionEvent motionEvent) {
    }

    @Override
    public void onRelease(Object obj) {
    }

    void closeActivity() {
        activity.finish();
    }

    /**
     * The spoken text is the two string resources joined with no separator. The flag is cleared as
     * soon as captureStillToPictures returns.
     */
    void captureToPictures() {
        if (!saving) {
            saving = true;
            USBCameraActivity.getFeedback(activity).beginCapture();
            activity.speak(activity.getApplication().getString(R.string.SAVE_PICTURE) + activity.getApplication().getString(R.string.IMAGE_SAVED));
            USBCameraActivity.getCameraHandler(activity).captureStillToPictures();
            saving = false;
        }
    }

    /**
     * Unlike captureToPictures this has no saving guard, so each click triggers its own capture.
     */
    void captureStill() {
        USBCameraActivity.getFeedback(activity).beginCapture();
        activity.speak(activity.getApplication().getString(R.string.PICTURE_SAVED));
        USBCameraActivity.getCameraHandler(activity).captureStill();
    }

    void openSettings() {
        if (!saving) {
            Intent launchIntentForPackage = activity.getPackageManager().getLaunchIntentForPackage(AppSettings.SETTINGS_PACKAGE);
            if (launchIntentForPackage != null) {
                activity.startActivity(launchIntentForPackage);
            }
        }
    }

    @Override
    public void onLongClick(Object obj) {
        if (obj instanceof View) {
            View view = (View) obj;
            USBCameraActivity.getFeedback(activity).pressFeedback();
            // A control speaks its tag itself once it is selected; the library's camera view can't.
            if (!(view instanceof Highlightable)) {
                try {
                    // A view without a tag makes toString throw; the exception is swallowed and
                    // nothing is spoken.
                    activity.speak(view.getTag().toString());
                } catch (Exception e) {
                }
            }
        }
    }
}
