/*
 * Contract shared by the highlight views: selection with onSelect and onDeselect callbacks, last
 * selected and deselected ids, list position, style, an enabled flag, screen coordinates and a
 * dontUnhighlight flag. Implementations differ in which parts they actually store.
 */
package app.reader;

public interface Highlightable
{
	public boolean select();
	public boolean deselect();
	public int getDeselectedId();
	public int getSelectedId();
	public boolean clearIds();
	public boolean setPosition(int pos);
	public int getPosition();
	public ViewStyle getStyle();
	public boolean setStyle(ViewStyle myStyle);
	public boolean setHighlightEnabled(boolean enabled);
	public boolean isHighlightEnabled();
	public boolean isSelected();
	public void onSelect();
	public void onDeselect();
	public int[] getCoordinates();
	public boolean setCoordinates(int x, int y);
	public boolean isDontUnhighlight();
	public void setDontUnhighlight(boolean dontUnhighlight);
}
