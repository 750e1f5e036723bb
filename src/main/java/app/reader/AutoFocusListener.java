package app.reader;

import android.hardware.Camera;
import android.util.Log;

class AutoFocusListener implements Camera.AutoFocusCallback {
    final CameraReaderActivity owner;
	
	AutoFocusListener(CameraReaderActivity aa) {
		owner = aa;
	}
	
	@Override
	public void onAutoFocus(boolean success, Camera camera)
	{
		// On success, focus handling goes on through FocusCallback. On failure, the preview
		// restarts and capturing is cleared so another capture can begin.
		if (success)
		{

			owner.preferences.focusSucceededFeedback();
			
			FocusHelper.handleFocus(owner.camera, owner, new FocusCallback(this));
						
		}
		else
		{
			Log.e("CameraActivity", "fOCUS FAILED");
			
			owner.preferences.focusFailedFeedback();
			owner.camera.startPreview();
			owner.capturing = false;
		}

		
	}
};
