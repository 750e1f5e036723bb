/*
 * Forwards every touch on the attached view to the owner's clickTracker and always reports the
 * event as consumed.
 */
package app.reader;

import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener {
	final LoadingActivity owner;

	 TouchListener(LoadingActivity activity) {
		this.owner = activity;
	}
	
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		this.owner.clickTracker.handleTouch(event);
		return true;
	}

}
