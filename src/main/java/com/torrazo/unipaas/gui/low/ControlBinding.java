/*
 * Holds a horizontal and a vertical alignment in public fields; the constructor takes the vertical
 * value first, then the horizontal.
 */
package com.torrazo.unipaas.gui.low;

import com.torrazo.unipaas.gui.HorizontalAlignment;
import com.torrazo.unipaas.gui.VerticalAlignment;

public class ControlBinding {
	public HorizontalAlignment host;
	public VerticalAlignment data;

	 public ControlBinding(VerticalAlignment data,HorizontalAlignment host)
     {
         this.host = host;
         this.data = data;
     }
}
