/*
 * Callback with no arguments that LayoutBox fires through notifyChanged.
 */
package com.torrazo.controls;

public interface ChangeListener {
	public void onChanged();
}
