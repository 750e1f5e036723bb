package app.reader;

import android.view.KeyEvent;

import com.raltedex.mercurypagereader.R;

class BackKeyHandler implements KeyPressHandler.KeyListener {
	final LoadingActivity owner;

	 BackKeyHandler(LoadingActivity activity) {
		this.owner = activity;
	}

	
	@Override
	public boolean onKeyPressed(KeyEvent event) {
		// Only Escape is handled here: it clears the recognition's cancelled flag and shows the
		// back-view title. Other keys return false so default handling proceeds.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_ESCAPE:// escape key
			this.owner.setRecognitionCancelled(false);
			this.owner.showStatus(this.owner.getString(R.string.TITLE_LAYOUT_BACKVIEW));
			return true;
		default:
			return false;
		}
		
	}

	/**
	 * Long presses and releases are never consumed.
	 */
	@Override
	public boolean onKeyLongPressed(KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyReleased(KeyEvent event) {
		return false;
	}

}
