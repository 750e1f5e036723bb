package app.reader;

import android.hardware.Camera;
import android.util.Log;

import java.io.FileOutputStream;

class FocusCallback implements Camera.PictureCallback {
	final AutoFocusListener focusListener;

	FocusCallback(AutoFocusListener listener) {
		focusListener = listener;
	}

	/**
	 * Writes the picture as the input image and opens the loading screen, which recognizes it. A
	 * failed write is only logged.
	 */
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		CameraReaderActivity owner = focusListener.owner;
		try {
			FileOutputStream fos = new FileOutputStream(ImagePaths.getInputImagePath(owner));
			fos.write(data);
			fos.close();
		} catch (Exception e) {
			Log.e(CameraReaderActivity.TAG, "Picture failed " + e);
		}
		AppLauncher.launchActivityClearTop(owner, LoadingActivity.class);
	}
}
