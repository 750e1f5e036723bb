/*
 * Handles taps and presses from LoadingActivity's touch dispatcher. Both play feedback; a click on
 * the resume view clears the recognition cancel flag, and a press speaks the view's tag.
 */
package app.reader;

import android.view.View;

class ViewEventListener implements TouchDispatcher3.DispatchListener {
	final LoadingActivity activity;
	ViewEventListener(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(Object sender) {
		if (!(sender instanceof View))
			return;
		int id = ((View) sender).getId();
		this.activity.feedback.clickFeedback();
		if (id == ResourceIds2.resumeView) 
			this.activity.setRecognitionCancelled(false);

	}

	@Override
	public void onPress(Object sender) {
		if (!(sender instanceof View)) 
			return;
		View v = (View)sender;
		this.activity.feedback.pressFeedback();
		// Any exception from reading or speaking the tag is swallowed, so a view without a tag
		// gives only the press feedback.
		try {
			this.activity.showStatus(v.getTag().toString());	
		} catch ( Exception  e) { }

	}
}
