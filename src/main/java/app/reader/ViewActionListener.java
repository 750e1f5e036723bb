/*
 * Callback bound to one list-item view: a refresh resets the host's presenter, passes the view and
 * its id to the host's click handler, then notifies the optional click listener.
 */
package app.reader;

import android.view.View;

class ViewActionListener implements ViewCallback {
	
	final ListItemHost host;

	private final View view;

	ViewActionListener(final ListItemHost host, final View view) {
		this.host = host;
		this.view = view;
	}

	@Override
	public void onDimensionChanged(int width, int height) {
	}

	@Override
	public void onRefresh(String arg) {

		host.presenter.reset();

		this.host.itemClickHandler.handleClick(view, view.getId());
		if (this.host.clickListener != null) {
			this.host.clickListener.onItemClick(view);
		}
	}

	@Override
	public void onMessage(String message) {
	}

}
