/*
 * Android command handler: one lazily created instance applies the few commands it supports to
 * Android views. Every other command lands on an empty override, so it is accepted but changes
 * nothing. Minimum size and startup position affect only MyForm objects, and a navigation-drawer
 * menu is attached to the activity that owns the target's form.
 */
package com.torrazo.unipaas.gui.low;

import android.view.View;

import com.torrazo.controls.MyForm;
import com.torrazo.core.EmptyWindow;
import com.torrazo.unipaas.gui.MenuStyle;
import com.torrazo.unipaas.gui.WindowPosition;
import com.torrazo.unipaas.management.gui.MenuDefinition;
import com.torrazo.util.SystemUtils;

public class AndroidCommandHandler extends GuiCommandHandler {
	
	/**
	 * Single instance, built on the first getInstance call and returned on every later one.
	 */
	private static AndroidCommandHandler instance;
	
	/**
	 * Private, so initQueue runs only once, when getInstance builds the instance.
	 */
	private AndroidCommandHandler() {
		initQueue();
	}
	
	public static AndroidCommandHandler getInstance(){
		if (instance == null){
			instance = new AndroidCommandHandler(); 
		}
		
		return instance;
	}
	
	/**
	 * Only MyForm views are changed; setMinWidth picks the dimension, true for minimum width and
	 * false for minimum height.
	 */
	@Override
	public void setMinSize(View view, int size, boolean dummy, boolean setMinWidth ) {
		if (view instanceof MyForm)
		{
			if(setMinWidth) view.setMinimumWidth(size);
			else view.setMinimumHeight(size);
		}
		
	}

	// Commands that are not supported on this platform are left empty.
	
	@Override
	public void hotTrack(GuiCommand command) {
	}

	@Override
	public void createToolbar(GuiCommand command) {		
	}

	@Override
	public void createToolbarItem(GuiCommand command) {	
		
	}

	@Override
	public void deleteToolbarItem(GuiCommand command) {
	
	}
	

	@Override
	public void deleteToolbar(GuiCommand command) {
		
	}

	@Override
	public void deleteMenuItem(GuiCommand command) {
		
	}

	@Override
	public void deleteMenu(GuiCommand command) {
		
	}

	@Override
	public void updateMenuVisibility(GuiCommand command) {
		
	}

	@Override
	public void createMenu(GuiCommand command) {
		
	}

	/**
	 * Acts only for the navigation-drawer style. The drawer is bound to the form containing the
	 * first object the registry returns for parentObject. If the hosting activity has no drawer
	 * yet, one is created first, because both setters below call methods on it.
	 */
	@Override
	public void setMenu(GuiCommand command) {
    try
    {
        if(command.menuType == MenuStyle.MENU_STYLE_NAVIGATION_DRAWER) {
        	MyForm rootForm = (MyForm) GuiUtils.getContainingForm((View) ControlRegistry.getInstance()
                    .getFirst(command.parentObject));
        	EmptyWindow curActivity = (EmptyWindow)rootForm.getContext();
        	if (curActivity.getNavigationDrawer() == null)
        		GuiUtils.createNavigationDrawer(curActivity);
        	curActivity.getNavigationDrawer().setForm(rootForm);
        	curActivity.getNavigationDrawer().setNavigationDrawerMenu((MenuDefinition) command.menu);
        }
    }
    catch (Exception e)
    {
        // Logged and then rethrown, so the queue runner's catch ends its pass and any commands
        // still queued stay unprocessed.
        SystemUtils.printException(e, System.err);
        throw e;
    }
		
	}

	@Override
	public void resetMenu(GuiCommand command) {
		
	}

	@Override
	public void executeLayout(GuiCommand command) {
		
	}

	/**
	 * Only a MyForm that is found by target and formMode and that allows it gets a position,
	 * decoded from its numeric code by WindowPosition.fromCode.
	 */
	@Override
	public void setStartupPosition(GuiCommand command) {
		Object windowItem = ControlRegistry.getInstance().get(command.target, command.formMode);

		if (windowItem instanceof MyForm){
			if (((MyForm) windowItem).canSetStartupPosition())
				((MyForm)windowItem).setStartupPosition(WindowPosition.fromCode(command.startupPosition));
		}
		
	}

	@Override
	public void setMenuEnable(GuiCommand command) {
		
	}

	@Override
	public void setDefaultButton(GuiCommand command) {
		
	}

	@Override
	public void setTooltip(GuiCommand command) {

	}

	@Override
	public void setIconFileName(GuiCommand command) {
	}

	@Override
	public void setLinesVisible(GuiCommand command) {
		
	}

	@Override
	public void setSBPaneWidth(GuiCommand command) {
		
	}
	@Override
	public void createSBPane(GuiCommand command) {
		
	}

	@Override
	public void createTreeNode(GuiCommand command) {
		
	}

	@Override
	public void moveTreeNode(GuiCommand command) {	
		
	}

	@Override
	public void setExpanded(GuiCommand command) {

		
	}

	@Override
	public void setChildrenRetrieved(GuiCommand command) {

		
	}

	@Override
	public void deleteTreeNode(GuiCommand command) {

		
	}
	
	@Override
	public void showFullRow(GuiCommand command) {
	}

	@Override
	public void showButtons(GuiCommand command) {
		
	}

}
