/*
 * Handles the camera's autofocus result: success plays feedback and passes focus handling to
 * FocusHelper, while failure plays feedback, restarts the preview and clears the owner's capturing
 * flag so another capture can begin.
 */
package app.reader;

import android.hardware.Camera;
import android.util.Log;

class AutoFocusListener implements Camera.AutoFocusCallback {
    final CameraReaderActivity owner;
	
	AutoFocusListener(CameraReaderActivity activity) {
		owner = activity;
	}
	
	@Override
	public void onAutoFocus(boolean success, Camera camera)
	{
		if (success)
		{

			owner.feedback.focusSucceededFeedback();
			
			FocusHelper.handleFocus(owner.camera, owner, new FocusCallback(this));
						
		}
		else
		{
			Log.e("CameraActivity", "fOCUS FAILED");
			
			owner.feedback.focusFailedFeedback();
			owner.camera.startPreview();
			owner.capturing = false;
		}

		
	}
}
