/*
 * Scroll view around an EditText that adds pinch-to-resize text and other gestures. Each touch
 * goes first to the normal scroll handling, then to the scale detector and then to the gesture
 * detector, whose result is returned. Both listeners hold this view and read its textView and
 * baseTextSize.
 */
package app.reader;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.EditText;
import android.widget.ScrollView;

public class ZoomScrollView extends ScrollView {

  private ScaleGestureDetector scaleDetector;

  Context context;

  private GestureDetector gestureHandler;

  int baseTextSize;

  EditText textView;

  public ZoomScrollView(Context context, EditText textView, int baseTextSize) {
    super(context);
    this.context = context;
    this.textView = textView;
    this.baseTextSize = baseTextSize;
    setupGestures();
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // The scroll view's own result is ignored; it still scrolls, but whether the event was
    // consumed comes from the gesture detector.
    super.dispatchTouchEvent(event);

    scaleDetector.onTouchEvent(event);
    return gestureHandler.onTouchEvent(event);
  }

  /**
   * Runs in the constructor after context, textView and baseTextSize are assigned, since the
   * detectors take the context.
   */
  void setupGestures() {
    scaleDetector = new ScaleGestureDetector(context, new TextScaleListener(this));
    gestureHandler = new GestureDetector(context, new ScrollTouchListener(this));
  }
}
