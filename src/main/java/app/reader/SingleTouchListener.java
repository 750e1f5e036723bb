package app.reader;

import android.view.MotionEvent;
import android.view.View;

class SingleTouchListener implements View.OnTouchListener {
    final CameraReaderActivity owner;
    
    SingleTouchListener(CameraReaderActivity aa) {
    	owner = aa;
    }
		

		@Override
		public boolean onTouch(View v, MotionEvent event) {
 

			// Only single-pointer events reach the detector; multi-touch events are consumed
			// without being handled.
			if (owner.gestureDetector != null && event.getPointerCount() == 1){
				owner.gestureDetector.handleTouch(event);
			}

// Always returns true so the later events of the gesture keep coming to this listener.
return true;
		}
	};
