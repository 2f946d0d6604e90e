/*
 * Selects an X or Y position, or the width (DX) or height (DY).
 */
package Controls.com.torrazo;

public enum PlaceProperty
{
	PLACE_X,
	PLACE_DX,
	PLACE_Y,
	PLACE_DY
}
