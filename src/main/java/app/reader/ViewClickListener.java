/*
 * Turns clicks on the picture viewer's buttons into SavedPicturesActivity navigation by matching
 * view ids from ButtonIds, and shows a view's tag as status text on press.
 */
package app.reader;

import android.view.View;

class ViewClickListener implements TouchDispatcher3.DispatchListener {
    final SavedPicturesActivity host;

    ViewClickListener(SavedPicturesActivity activity) {
        host = activity;
    }

    @Override
    public void onClick(Object obj) {
        if (!(obj instanceof View)) {
            return;
        }
        View view = (View) obj;
        int id = view.getId();
        int visibility = view.getVisibility();
        // The timer resets before the visibility check, so even a click on an invisible button
        // counts as activity.
        host.feedback.resetTimer();
        // Invisible buttons do not react
        if (visibility != View.INVISIBLE) {
            // At most one action runs per click because each match returns; an id that matches
            // none of these does nothing.
            if (id == ButtonIds.reloadButton) {
                host.reloadCurrentImage();
                return;
            }
            if (id == ButtonIds.closeButton) {
                host.closeActivity();
                return;
            }
            if (id == ButtonIds.infoButton) {
                host.showPictureInfo();
                return;
            }
            if (id == ButtonIds.nextButton) {
                host.showNextPicture();
                return;
            }
            if (id == ButtonIds.firstButton) {
                host.showFirstPicture();
                return;
            }
            if (id == ButtonIds.previousButton) {
                host.showPreviousPicture();
                return;
            }
            if (id == ButtonIds.lastButton) {
                host.showLastPicture();
            }
        }
    }

    @Override
    public void onPress(Object obj) {
        if (obj instanceof View) {
            View view = (View) obj;
            host.feedback.resetTimer();
            try {
                // A view with no tag makes toString throw; the exception is swallowed and no
                // status appears.
                String tag = view.getTag().toString();
                host.showStatus(tag);
            } catch (Exception e) {
            }
        }
    }
}
