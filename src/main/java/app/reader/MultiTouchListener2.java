package app.reader;

import android.view.MotionEvent;
import android.view.View;

/**
 * lastAction holds the largest finger count recorded in the current gesture. Handlers for fewer
 * fingers are skipped once a larger count has been recorded, which stops a pinch or a three-finger
 * tap from ending as a scroll.
 */
class MultiTouchListener2 implements View.OnTouchListener {
    final ReadingActivity activity;

    MultiTouchListener2(ReadingActivity readingActivity){activity =readingActivity;}
    @Override
    public boolean onTouch(View v, MotionEvent inputEvent) {
        int f = inputEvent.getPointerCount();

        if(f == 1){


            // Single-finger input reaches the gesture handler only while playing. The ACTION_DOWN
            // that resets lastAction always reaches it, so a new gesture starts after a
            // multi-finger one.
            if((activity.lastAction <= 1 || inputEvent.getActionMasked() == MotionEvent.ACTION_DOWN) && activity.player.isPlaying()){
                activity.gestureHandler.onTouchEvent(inputEvent);
            }
            int action = inputEvent.getActionMasked();
            if(action == MotionEvent.ACTION_DOWN){
                activity.lastAction = f;
            }
        }else if(f == 2){
            if(activity.lastAction <= 2){
                activity.scaleDetector.onTouchEvent(inputEvent);
            }

            int action = inputEvent.getActionMasked();                ;
            if(action == MotionEvent.ACTION_POINTER_UP){
                activity.lastAction = f;
            }
        }else if(f == 3){  // 3-finger-tap to cycle zoom
            int action = inputEvent.getActionMasked();
            // The zoom level changes once, when a finger lifts from a three-finger touch.
            if(action == MotionEvent.ACTION_POINTER_UP){
                if(activity.lastAction <= 3){
                    activity.cycleZoomLevel();
                }
                if(inputEvent.getActionMasked() == MotionEvent.ACTION_POINTER_UP){
                    activity.lastAction = f;
                }
            }
        }
        return true;
    }
}
