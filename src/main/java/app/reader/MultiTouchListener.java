/*
 * Lifting one of three fingers cycles the reader's zoom level; every other touch event is handed
 * to the reading view, and the event is always consumed.
 */
package app.reader;

import android.view.MotionEvent;
import android.view.View;

class MultiTouchListener implements View.OnTouchListener {
    final ReadingActivity reader;

    MultiTouchListener(ReadingActivity readingActivity) {
        reader = readingActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getPointerCount()==3 && event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            reader.cycleZoomLevel();
            return true;
        } else {
            reader.findViewById(ResourceIds2.readingViewId).onTouchEvent(event);
            return true;
        }
    }
}
