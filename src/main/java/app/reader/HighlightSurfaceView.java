/*
 * SurfaceView that takes part in highlighting only through a selection flag, a position and an
 * enabled flag. Ids, style and coordinates are not tracked. Selecting shows the tag in a short
 * toast and speaks it, and deselecting changes nothing on screen.
 */
package app.reader;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

public class HighlightSurfaceView extends SurfaceView  implements Highlightable
{
	private boolean selected;
	private boolean highlightEnabled = true;
	/**
	 * Starts at 0, not -1 as in the other highlight views.
	 */
	private int position;
	
	public HighlightSurfaceView(Context context)
	{
		super(context);
	}


	@Override
	public boolean select()
	{
		if (!selected)
		{
			selected = true;
			onSelect();
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public boolean deselect()
	{
		if (selected)
		{
			selected = false;
			onDeselect();
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public int getDeselectedId()
	{
		// No ids are recorded, so both getters return 0 and clearIds reports false.
		return 0;
	}

	@Override
	public int getSelectedId()
	{
		return 0;
	}

	@Override
	public boolean clearIds()
	{
		return false;
	}

	@Override
	public boolean setPosition(int pos)
	{
		position = pos;
		return true;
	}


	@Override
	public int getPosition()
	{
		return position;
	}

	@Override
	public ViewStyle getStyle()
	{
		return null;
	}

	@Override
	public boolean setStyle(ViewStyle myStyle)
	{
		return false;
	}

	@Override
	public boolean setHighlightEnabled(boolean enabled)
	{
		highlightEnabled = enabled;
		return true;
	}
	
	@Override
	public boolean isHighlightEnabled()
	{
		return highlightEnabled;
	}
	
	@Override
	public void onSelect()
	{
		// The tag must be set, or toString throws before the speech starts.
		Toast.makeText(getContext(), this.getTag().toString(), Toast.LENGTH_SHORT).show();
		speakTag(this);
		
	}

	@Override
	public void onDeselect()
	{
	}

	@Override
	public boolean isSelected()
	{
		return selected;
	}

	public void speakTag(View view)
	{
		// The context must be an Activity. The player is stopped and cleared so that only this tag
		// is spoken.
		SpeechPlayer helper = SpeechPlayer.getInstance((Activity) this.getContext());
		if (helper != null)
		{
			helper.stop();
			helper.clear();
			helper.speak(getTag().toString(), "text_id");
		}
	}


	@Override
	public int[] getCoordinates() {
		return null;
	}


	@Override
	public boolean setCoordinates(int x, int y) {
		return false;
	}


	@Override
	public boolean isDontUnhighlight() {
		return false;
	}


	@Override
	public void setDontUnhighlight(boolean dontUnhighlight) {
		
	}

	
}
