/*
 * Forwards touches on the picture screen either to the gesture handler or to the picture view.
 */
package app.reader;

import android.view.MotionEvent;
import android.view.View;

class TouchDispatcher2 implements View.OnTouchListener {
    final SavedPicturesActivity host;

    TouchDispatcher2(SavedPicturesActivity activity) {
        host = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Multi-touch, or no handler yet, goes to pictureView and returns false, leaving the event
        // unconsumed.
        if (host.gestureHandler == null || motionEvent.getPointerCount() != 1) {
            host.pictureView.onTouchEvent(motionEvent);
            return false;
        }
        host.gestureHandler.handleTouch(motionEvent);
        return true;
    }
}
