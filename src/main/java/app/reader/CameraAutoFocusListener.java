package app.reader;

import android.hardware.Camera;

class CameraAutoFocusListener implements Camera.AutoFocusCallback {
	final CameraReaderActivity owner;

	CameraAutoFocusListener(CameraReaderActivity activity) {
		owner = activity;
	}
	
	/**
	 * The picture is taken whether or not focus succeeded. The capture tone plays before the
	 * shot.
	 */
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
	    owner.feedback.beginCapture();
		FocusHelper.takePicture(owner.camera, owner, new PictureSaveCallback(this));
	}

}
