/*
 * Resizes the text view's font by the pinch scale factor, within bounds set by the display height.
 */
package app.reader;

import android.util.TypedValue;
import android.view.ScaleGestureDetector;
import android.widget.EditText;

class TextZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final ReadingActivity activity;

    TextZoomListener(ReadingActivity readingActivity){activity =readingActivity;}
    @Override
    public boolean onScale(ScaleGestureDetector detector){
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        float textSize = ((EditText)activity.findViewById(ResourceIds2.textView)).getTextSize();
        float scale = detector.getScaleFactor();
        float newSize = scale * textSize;
        if(scale > 1){
            // The cap tests the current size: on a 1000 px display, size 180 (ratio about 5.6)
            // still grows to 198 at scale 1.1.
            if((height / textSize) >= 5)  // at most 1/5 of the screen.
                ((EditText)activity.findViewById(ResourceIds2.textView)).setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
        }else{
            // Shrinking is refused below a tenth of the height, so 95 px on a 1000 px display is
            // rejected.
            if(newSize >= height*0.1)
                ((EditText)activity.findViewById(ResourceIds2.textView)).setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
        }
        return true;
    }
}
