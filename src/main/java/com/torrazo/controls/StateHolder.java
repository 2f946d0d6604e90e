/*
 * Single-method contract for objects that expose their LayoutBox state.
 */
package com.torrazo.controls;

public interface StateHolder {
		public LayoutBox getState();
	}
