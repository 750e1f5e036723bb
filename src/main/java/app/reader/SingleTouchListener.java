/*
 * Forwards single-finger touch events to the owner's touch dispatcher when one exists, and
 * consumes every event, multi-finger ones included, by returning true.
 */
package app.reader;

import android.view.MotionEvent;
import android.view.View;

class SingleTouchListener implements View.OnTouchListener {
    final CameraReaderActivity owner;
    
    SingleTouchListener(CameraReaderActivity activity) {
    	owner = activity;
    }
		

		@Override
		public boolean onTouch(View v, MotionEvent event) {
 

			if (owner.touchDispatcher != null && event.getPointerCount() == 1){
				owner.touchDispatcher.handleTouch(event);
			}

return true;
		}
	}
