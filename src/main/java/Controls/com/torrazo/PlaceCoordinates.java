/*
 * Pairs a Bounds of placement values with four stored float ratios, one per PlaceProperty.
 * getPixelValue reads the Bounds field matching a property, while getRatio and setRatio read and
 * write the matching ratio. A null property falls through to SystemUtils.requireTrue(false).
 */
package Controls.com.torrazo;

import com.prirara.java.elemnts.Bounds;
import com.torrazo.util.SystemUtils;

public class PlaceCoordinates
{
	public Bounds values;

	public PlaceCoordinates(Bounds aValues)
	{
		values = aValues;	
	}
	
	public float getRatio(PlaceProperty aProperty)
	{
		float result;
		if (aProperty == PlaceProperty.PLACE_DX)
			result = dxValue;
		else if (aProperty == PlaceProperty.PLACE_X)
			result = xValue;
		else if (aProperty == PlaceProperty.PLACE_DY)
			result = dyValue;
		else if (aProperty == PlaceProperty.PLACE_Y)
			result = yValue;
		else
		{
			// Zero is assigned first so result has a value if requireTrue returns.
			result = 0;
			SystemUtils.requireTrue(false);
		}
		return result;
	}
	
	public int getPixelValue(PlaceProperty aProperty, boolean useRatio)
	{
		int result = 0;
		if (aProperty == PlaceProperty.PLACE_DX)
			result = values.getWidth();
		else if (aProperty == PlaceProperty.PLACE_X)
			result = (useRatio ? (100 - values.getX()) : values.getX());
		else if (aProperty == PlaceProperty.PLACE_DY)
			result = values.getHeight();
		else if (aProperty == PlaceProperty.PLACE_Y)
			result = values.getY();
		else
			SystemUtils.requireTrue(false);
		
		return result;		
	}
	
	public void setRatio(PlaceProperty aProperty, float aValue)
	{
		if (aProperty == PlaceProperty.PLACE_DX)
			dxValue = aValue;
		else if (aProperty == PlaceProperty.PLACE_X)
			xValue = aValue;
		else if (aProperty == PlaceProperty.PLACE_DY)
			dyValue = aValue;
		else if (aProperty == PlaceProperty.PLACE_Y)
			yValue = aValue;
		else
			SystemUtils.requireTrue(false);
	}
	
	private float xValue;
	private float yValue;
	private float dxValue;
	private float dyValue;	
}
