/*
 * Autofocus callback that ignores the focus result and only clears the owning activity's capturing
 * flag, so another capture can begin.
 */
package app.reader;

import android.hardware.Camera;

class AutoFocusResetCallback implements Camera.AutoFocusCallback {
	final CameraReaderActivity owner;

	AutoFocusResetCallback(CameraReaderActivity activity) {
		owner = activity;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		owner.capturing = false;

	}

}
