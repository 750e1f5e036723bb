/*
 * Scrolls the text view vertically during scroll gestures, keeping the offset between the top of
 * the text and its end.
 */
package app.reader;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.EditText;

class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ReadingActivity activity;

    ScrollGestureListener(ReadingActivity readingActivity){activity =readingActivity;}
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        try{
            // Finger moving down scrolls back, clamped so scrollY stops at 0: scrollY 30 with
            // distanceY -50 scrolls by -30.
            if(e1.getY() < e2.getY()) {
                EditText et = ((EditText) activity.findViewById(ResourceIds2.textView));
                if (et.getScrollY() > 0)
                    et.scrollBy(0, Math.max((int) distanceY, -et.getScrollY()));
            }else{
                EditText et = ((EditText) activity.findViewById(ResourceIds2.textView));
                int printedLines = et.getLineCount() + 1;
                int textHeight = printedLines * et.getLineHeight();
                int scrollY = et.getScrollY();
                int ey = (et.getHeight() - textHeight);
                int fy = scrollY + ey;
                int sy = -fy;
                // sy is the room left before the text end. For example, 19 lines of 50 give a text
                // height of 1000, an 800-high view at scrollY 150 leaves 50, so distanceY 80 jumps
                // to scrollY 200.
                boolean scroll = sy > distanceY;
                if(scroll) {
                    et.scrollBy(0, (int) distanceY);
                }else{
                    et.scrollTo(0,textHeight - et.getHeight());

                }
            }
        }catch(Exception e){}
        return false;
    }
    @Override
    public boolean onDown(MotionEvent e) {
        return super.onDown(e);
    }

}
