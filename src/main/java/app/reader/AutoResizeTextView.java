/*
 * A TextView that sets its text size to the largest that fits the text on one line within the
 * view's width minus horizontal padding. The size is recomputed on measure, on text change and on
 * width change. Sizes are probed on a separate Paint copied from the view's own, so only the final
 * setTextSize changes what is drawn.
 */
package app.reader;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoResizeTextView extends TextView {
	private Paint paint;


	public AutoResizeTextView(Context context) {
		super(context);
		initPaint();

	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.set(getPaint());
	}

	private void resizeText(String text, int width) {
		if (width <= 0) {
			return;
		}

		int targetWidth = width - getPaddingLeft() - getPaddingRight();

		float hi = 100;
		float lo = 2;
		final float threshold = 0.5f;
		paint.set(getPaint());
		// Binary search in px between 2 and 100: the first probe is 51, and if that overflows hi
		// becomes 51 and the next probe is 26.5. It stops once the gap is at most 0.5 and keeps
		// lo, the largest size known to fit, or 2 if nothing fits.
		while ((hi - lo) > threshold) {
			float size = (hi + lo) / 2;
			paint.setTextSize(size);
			if (paint.measureText(text) >= targetWidth)
				hi = size; // too big
			else
				lo = size; // too small
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
	}



	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		int height = getMeasuredHeight();
		resizeText(getText().toString(), parentWidth);
		// Takes the full width from the parent's spec but keeps the height measured by super
		// before the resize.
		setMeasuredDimension(parentWidth, height);
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
		resizeText(text.toString(), getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Height-only changes skip resizing, since only width affects the fit.
		if (w != oldw) {
			resizeText(getText().toString(), w);
		}
	}

}
