/*
 * Declares the three touch callbacks a reading view reports, each receiving the raw MotionEvent it
 * arose from.
 */
package app.reader;

import android.view.MotionEvent;

/**
 * The touches that a ReadingView reports: a tap, a drag while it moves, and the release that ends
 * a drag.
 */
public interface TouchCallback {
    void onReadTap(MotionEvent event);
    void onDragEvent(MotionEvent event);
    void onReleaseEvent(MotionEvent event);
}
