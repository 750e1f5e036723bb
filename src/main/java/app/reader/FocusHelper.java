/*
 * Both methods pass only a JPEG callback to the camera; handleFocus is the entry point used once
 * focusing is done.
 */
package app.reader;

import android.hardware.Camera;

/**
 * Takes a picture of the activity's camera once it has focused. The JPEG goes to the given
 * callback.
 */
class FocusHelper {

	/**
	 * The picture that is read: FocusCallback hands it to the loading screen.
	 */
	static void handleFocus(Camera camera, CameraReaderActivity activity, FocusCallback callback) {
		takePicture(camera, activity, callback);
	}

	static void takePicture(Camera camera, CameraReaderActivity activity, Camera.PictureCallback callback) {
		// With null shutter and raw callbacks, only the JPEG callback fires; the preview stays
		// stopped until it is started again.
		camera.takePicture(null, null, callback);
	}
}
