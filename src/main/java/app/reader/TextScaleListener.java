/*
 * Pinch listener that scales the edit text's size in pixels, within bounds set by the scroll
 * view's base size. Growth is allowed only while the current size is at most 5 times the base, and
 * shrinking only when the result stays at or above 10% of the base.
 */
package app.reader;

import android.util.TypedValue;
import android.view.ScaleGestureDetector;

class TextScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

  final ZoomScrollView scrollView;

  TextScaleListener(ZoomScrollView scrollView) {
    this.scrollView = scrollView;
  }

  @Override
  public boolean onScale(ScaleGestureDetector detector) {
    float textSize = scrollView.textView.getTextSize();
    float factor = detector.getScaleFactor();
    float product = textSize * factor;
    if (factor > 1) {
      // Example: with base 20, size 100 (ratio 5) and factor 1.1, the size grows to 110; the next
      // growth is blocked because 110/20 is 5.5.
      if (textSize / scrollView.baseTextSize <= 5) {
        scrollView.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, product);
      }
    } else if (product >= scrollView.baseTextSize * .1) {
      scrollView.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, product);
    }
    return true;
  }
}
