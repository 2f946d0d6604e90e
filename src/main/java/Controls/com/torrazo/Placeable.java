package Controls.com.torrazo;

import com.prirara.java.elemnts.Bounds;

/**
 * All the controls, which can be placed in the layout manager, should implement
 * this interface. Base operations on getting and setting positions are defined
 * in it.
 */
public interface Placeable extends Toggleable {

	public int getX();

	public Bounds getPlacement();

	/**
	 * Returns the host-derived amount for one property that is added to the stored value.
	 */
	public int getPlaceOffset(PlaceProperty aProperty);

	public void setX(int aValue);

	public int getY();

	/**
	 * The index parameters carry the new size or coordinate.
	 */
	public void setHeight(int index);

	public void setWidth(int index);

	public int getWidth();

	public void setY(int index);

	public int getHeight();
}
