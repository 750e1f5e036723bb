package app.reader;

import android.hardware.Camera;

class CameraAutoFocusListener implements Camera.AutoFocusCallback {
	final CameraReaderActivity cameraController;

	CameraAutoFocusListener(CameraReaderActivity controller) {
		cameraController = controller;
	}
	
	/**
	 * The picture is taken whether or not focus succeeded. Preferences are refreshed before the
	 * shot.
	 */
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
	    cameraController.preferences.beginCapture();
		FocusHelper.takePicture(cameraController.camera, cameraController, new PictureSaveCallback(this));
	}

}
