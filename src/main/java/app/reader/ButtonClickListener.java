/*
 * Routes clicks and presses from the touch dispatcher to actions on the owning camera activity,
 * chosen by the view's id; senders that are not views are ignored.
 */
package app.reader;

import android.view.View;

class ButtonClickListener implements TouchDispatcher3.DispatchListener {
    final CameraReaderActivity owner;
    
    ButtonClickListener(CameraReaderActivity activity) {
    	owner = activity;
    }

	@Override
	public void onClick(Object sender) {

		  int id;
		  
		  if (!(sender instanceof View)) {
			  return;
		  }
		  
		  
		  View v = (View) sender;
		  
		  id = v.getId();
		  
		  // Click feedback comes before the id checks, so it plays for every view, unknown ids
		  // included, and the inactive button gets only this sound.
		  owner.feedback.clickFeedback();
		  
			if (id == ResourceIds2.saveButton) {

				owner.savePicture();

			} else if (id == ResourceIds2.readingModeButton) {
			
				// toggleReadingMode flips and saves the mode and returns the text to announce; the
				// icon update comes only after that.
				owner.announce(owner.toggleReadingMode());
				owner.updateReadingModeIcon();

			} else if (id == ResourceIds2.settingsButton) {

				owner.openSavedPictures();

			} else if (id == ResourceIds2.tableModeButton) {

				owner.announce(owner.toggleTableMode());
				owner.updateTableIcon();
				
			} else if (id == ResourceIds2.externalSettingsButton) {

				AppLauncher.launchExternalApp(owner,
						AppSettings.SETTINGS_PACKAGE);

			} else if (id == ResourceIds2.inactiveButton) {

			} else if (id == ResourceIds2.actionButton) {
				

				owner.takePicture();
				
			} else if (id == ResourceIds2.backButton) {
				
				owner.handleBackAction();
			} else if (id == ResourceIds2.flashButton) {
				
				owner.toggleFlash();
			}

		}

	@Override
	public void onPress(Object sender) {
	
		if (!(sender instanceof View)) {
			return;
		}
		
		
		// Only the press tone: the control speaks its tag itself once it is selected
		// (HighlightImageView.onSelect), so a double tap is heard once.
		owner.feedback.pressFeedback();

	}}
