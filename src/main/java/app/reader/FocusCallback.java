/*
 * Picture callback that saves the JPEG bytes, then hands off to the loading screen. It reaches the
 * owning activity through the listener's owner field and shares that activity's capturing flag.
 */
package app.reader;

import android.hardware.Camera;
import android.util.Log;

import com.raltedex.mercurypagereader.R;

import java.io.FileOutputStream;

class FocusCallback implements Camera.PictureCallback {
	final AutoFocusListener focusListener;

	FocusCallback(AutoFocusListener listener) {
		focusListener = listener;
	}

	/**
	 * Writes the picture as the input image and opens the loading screen, which recognizes it. A
	 * failed write is logged and told, and the preview restarts for another capture.
	 */
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		CameraReaderActivity owner = focusListener.owner;
		try {
			// FileOutputStream truncates the file, so each capture replaces the previous input
			// picture.
			FileOutputStream fos = new FileOutputStream(ImagePaths.getInputImagePath(owner));
			try {
				fos.write(data);
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			Log.e(CameraReaderActivity.TAG, "Picture failed " + e);
			// The preview stops once a picture is taken, so it restarts here for another try.
			// capturing is cleared so that a new capture can begin.
			camera.startPreview();
			owner.capturing = false;
			owner.announce(String.format("%s%s", owner.getString(R.string.CAMERA_LAYOUT_TAKE_PICTURE), owner.getString(R.string.IMAGE_NOT_SAVED)));
			return;
		}
		// Reached only after a successful write, so the loading screen finds a complete file.
		AppLauncher.launchActivityInNewTask(owner, LoadingActivity.class);
	}
}
