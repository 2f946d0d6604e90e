/*
 * Keeps the View given at construction apart from a view bound later through setView. detach drops
 * the bound view and sets a flag that nothing in this class clears again, so setView after detach
 * still binds a view while isDetached stays true.
 */
package com.torrazo.editors;

import android.view.View;

public abstract class ViewPresenter {
	protected View boundView;
	protected View originalView;
	private boolean detached;

	public ViewPresenter(View view) {
		originalView = view;
	}
	
	public void detach() {
		if(null!=boundView){
			boundView = null;
		}

		detached = true;
	}
	
	public void setView(View boundView) {
		this.boundView = boundView;
	}
		
	public View getView() {
	    return boundView;
	}
	
	public boolean isDetached() {
	    return detached;
	}
	public void validate() {
		if (getView() == null || isDetached()) {
		}
	}
}
