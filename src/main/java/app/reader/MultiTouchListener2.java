package app.reader;

import android.view.MotionEvent;
import android.view.View;

/**
 * maxPointerCount holds the largest finger count recorded in the current gesture. Handlers for
 * fewer fingers are skipped once a larger count has been recorded, which stops a pinch or a
 * three-finger tap from ending as a scroll.
 */
class MultiTouchListener2 implements View.OnTouchListener {
    final ReadingActivity activity;

    MultiTouchListener2(ReadingActivity readingActivity){activity =readingActivity;}
    @Override
    public boolean onTouch(View v, MotionEvent inputEvent) {
        int pointerCount = inputEvent.getPointerCount();

        if(pointerCount == 1){


            // Single-finger input reaches the gesture handler only while playing. The ACTION_DOWN
            // that resets maxPointerCount always reaches it, so a new gesture starts after a
            // multi-finger one.
            if((activity.maxPointerCount <= 1 || inputEvent.getActionMasked() == MotionEvent.ACTION_DOWN) && activity.player.isPlaying()){
                activity.gestureHandler.onTouchEvent(inputEvent);
            }
            int action = inputEvent.getActionMasked();
            if(action == MotionEvent.ACTION_DOWN){
                activity.maxPointerCount = pointerCount;
            }
        }else if(pointerCount == 2){
            if(activity.maxPointerCount <= 2){
                activity.scaleDetector.onTouchEvent(inputEvent);
            }

            int action = inputEvent.getActionMasked();
            if(action == MotionEvent.ACTION_POINTER_UP){
                activity.maxPointerCount = pointerCount;
            }
        }else if(pointerCount == 3){  // 3-finger-tap to cycle zoom
            int action = inputEvent.getActionMasked();
            // The zoom level changes once, when a finger lifts from a three-finger touch.
            if(action == MotionEvent.ACTION_POINTER_UP){
                if(activity.maxPointerCount <= 3){
                    activity.cycleZoomLevel();
                }
                activity.maxPointerCount = pointerCount;
            }
        }
        return true;
    }
}
