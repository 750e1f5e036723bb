/*
 * One recognized text box with its page, line, position and size.
 */
package app.reader;

import android.graphics.Rect;

public class TextRegion {
	public int pageIndex, 
				lineIndex, 
				left, 
				top, 
				width,
				height, 
				depth;
	public String text = "";
	public Rect getBounds() {
		// Right is left+width and bottom is top+height; for example, left 10 and width 30 give
		// right 40.
		return new Rect(left, top, left+width, top+height);
	
	}
	public boolean hasText() {
		// False only when the text is exactly one space.
		return !text.contentEquals(" ");
	}

}
