/*
 * Sends every touch on the views it is attached to into the activity's touch dispatcher, read at
 * touch time, and always consumes the event.
 */
package app.reader;

import android.view.MotionEvent;
import android.view.View;

class ReaderTouchListener implements View.OnTouchListener {
    final ReadingActivity reader;

    ReaderTouchListener(ReadingActivity readingActivity) {
        reader = readingActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        reader.touchDispatcher.dispatchEvent(event);
        return true;
    }
}
