package com.torrazo.unipaas.management.gui;

import com.torrazo.richclient.gui.ControlAttributes;
import com.torrazo.unipaas.EventHub;
import com.torrazo.unipaas.GuiBridge;
import com.torrazo.unipaas.gui.FormOperation;
import com.torrazo.unipaas.gui.KeyboardShortcut;
import com.torrazo.unipaas.gui.MenuItemType;
import com.torrazo.unipaas.gui.MenuStyle;
import com.torrazo.unipaas.gui.low.ControlHandle;
import com.torrazo.richclient.tasks.Task;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/*
 * Represents an internal menu definition in the runtime structure.
 * A MenuDefinition object can be attached to multiple windows/forms.
 */
public class MenuDefinition extends com.torrazo.unipaas.gui.MenuItemStore implements Cloneable
{
	private int id;
	private String name;
	private String title;
	private ArrayList items = new ArrayList();
	/**
	 * The maps below are all replaced with empty ones in duplicate, so a copy never shares
	 * registrations with its source.
	 */
	private Hashtable controlsByObject = new Hashtable(); 
	private Hashtable controlsByType = new Hashtable(); 
	private Hashtable internalControlsByType = new Hashtable();
	/**
	 * Keys are the key code followed directly by the modifier as one string; each value is the
	 * list of items with that shortcut.
	 */
	private Hashtable itemsByKey = new Hashtable(); 
	private Hashtable cloneItems = new Hashtable();  
	private int level = 0;
	private BaseForm form; // the form the menu was last built on
	private boolean isStatic; // a top level menu of the menus file of a component
	private int componentIndex; // the component the menus file belongs to
	
	private void validateOwner(BaseForm f)
	{
	}
	
	/**
	 * Deep copy of the top-level items only, through each item's copy(); the order is kept.
	 */
	private ArrayList cloneItems() throws Exception
	{
		ArrayList aNewArrayList = new ArrayList(items.size());
		Object obj;
		Iterator iter = items.iterator();
		while(iter.hasNext())
		{
		  obj = iter.next();
		  aNewArrayList.add(((MenuItem) obj).copy());
		}
		return aNewArrayList;
	}

	public ControlHandle getItemFor(BaseForm f)
	{
		validateOwner(f);
		return (ControlHandle)controlsByObject.get(f);
	}

	public ArrayList getItemsByKey(KeyboardShortcut key)
	{
		// Must build the same string as registerItemByKey, for example key code 65 with modifier 2
		// gives "652". Returns null when nothing is registered.
		String keyStr = "" + key.getKeyCode() + key.getModifier();
		return (ArrayList)itemsByKey.get(keyStr);	
	}
	
	public void setLevel(int level)
	{
		this.level = level;
	}
	
	public void updateItemsOfKind(BaseForm form, int nKind, boolean updateIfNull, BaseForm tmpForm)
	{
		// Null when no item was registered under this event code through registerControl, so there
		// is nothing to update.
		ArrayList items = getControls(nKind);
		
		if (items == null)
			return;
		
		for (int i = 0; i < items.size(); i++) {
			EventMenuItem item = (EventMenuItem)items.get(i);
			if (item.getEventCode() == nKind)
				item.updateState(updateIfNull, false, false);		
		}
	}		
	
	/**
	 * Inside a context, the menu is built on the context's GUI task instead of the given form;
	 * registerMenu still receives the original form.
	 */
	public void buildMenu(BaseForm form, MenuStyle style)
	{
	  // object, for which the menu bar is constructed
		BaseForm targetObj = form.isInContext() ? form.getContext().getGuiTask() : form;  
		this.form = targetObj;
		addItem((ControlAttributes)targetObj, style);
		// The menu is created and attached to its owner before any item is displayed.
		GuiBridge.dispatchWindow(FormOperation.CREATE_MENU, null, targetObj, style, this, true, targetObj.isFramed());
		targetObj.attachMenu(this, style); // register menu and menu style with menu owner

	  // build menu structure
		for (int i = 0; i < items.size(); i++)
		{ 
			MenuItem item = (MenuItem)items.get(i);
			item.display(this, style, targetObj, false);
		}
		registerMenu(form, style);
	}

	public void addItem(MenuItem item)
	{
		items.add(item);
	}
	
	public void insertItem(MenuItem item, int pos)
	{
		items.add(pos, item);
	}

	
	public void registerControl(EventMenuItem item)
	{
    	// Items with an event code of 0 or below are never registered. Registering the same item
    	// twice lists it twice.
    	if (item.getEventCode() > 0){
			ArrayList items = (ArrayList)controlsByType.get(new Integer(item.getEventCode()));
	
			if (items == null)
				items = new ArrayList();
			items.add(item);
	
			controlsByType.put(new Integer(item.getEventCode()), items);
    	}
	}
	
	public void setName(String p)
	{
		name = p;
	}

	public void setTitle(String p)
	{
		title = p;
	}

	/*
	 * Renumber items - to be invoked after all items are added.
	 * @param recursive - whether to renumber sub menu items too
	 */
	public void renumberItems(boolean recursive)
	{
		Iterator iter = itemIterator();
		MenuItem item;
				
		for (int itemIndex = 0; iter.hasNext(); )
		{
			item = (MenuItem)iter.next();
			if (item.isVisible())
				item.setIndex(++itemIndex);
			else
				item.setIndex(-1);
				
      // if we need to renumber items of sub menu
			if (recursive) { 
			  
			  if (item.getType() == MenuItemType.MENU)
          ((Menu)item).renumberItems(recursive);
			}
		}	
	}	

	// Overridable hook; does nothing in this base class
	public boolean canShow(BaseForm form, int nKind, MenuItemType type)
	{
		return false;
	}

	// Overridable hook; does nothing in this base class
	public void processItem(BaseForm form, int nKind, MenuItemType type)
	{
		return;
	}

	public int getLevel()
	{
		return level;
	}

	public void setId(int p)
	{
		id = p;
	}

	public void disposeContextMenu(BaseForm form)
	{
		ControlHandle item = getItem((ControlAttributes) form,
				MenuStyle.MENU_STYLE_CONTEXT);
		// No-op when the form has no context menu instance.
		if (item != null) {
			GuiBridge.dispatchObject(FormOperation.DISPOSE_OBJECT, item);
		}
	}

	// Overridable hook; does nothing in this base class
	public int getStatus(BaseForm form, int nKind, MenuItemType type)
	{
		return 0;
	}
	
	// Check if the menu is already attached to the specified window
	public boolean hasMenu(BaseForm window, MenuStyle style)
	{
		return getItem((ControlAttributes) window, style) != null;
	}

	public boolean hasVisibleItems()
	{
		// Only top-level items are checked; a visible item inside a hidden sub menu does not
		// count.
		boolean hasItems = false;

		for(int i = 0; i <items.size(); i++){
			MenuItem item = ((MenuItem)items.get(i));
			if (item.isVisible()){
				hasItems = true;				
				break;				
			}
		}

		return hasItems;
	}

	/**
	 * This handles gui duplication of menu items.
	 */
	public Object duplicate()
	{
	  MenuDefinition cloned = null;
	 	
		try {
			// The shallow copy shares items and every map with the original, so these are replaced
			// right after. Exceptions are printed, not thrown.
			cloned = copy();
			// duplicate menu items (deepCopy)
			cloned.items = cloneItems();
			cloned.initMaps();
			cloned.controlsByObject = new Hashtable(); 
			cloned.controlsByType = new Hashtable(); 
			cloned.internalControlsByType = new Hashtable();
			cloned.itemsByKey = new Hashtable(); 
		} catch(Exception e) {
		  e.printStackTrace();
		}	
		return cloned;
	} 
	
	/*
	 * Add the menu to the internal runtime controls registry.
	 * @param form - the form that is the parent of the menu
	 * @param style - the menu style
	 */
	public void registerMenu(BaseForm form, MenuStyle style)
	{
		EventHub.registerMenu(this, form);
	}

	public String getName()
	{
		return name;
	}
	
	public void registerItemByKey(MenuItem item)
	{
		// only items with a shortcut that are not internal events are registered
		if(item.shortcut != null && 
			(item.getType() != MenuItemType.INTERNAL_EVENT)) {
			String keyStr = "" + item.shortcut.getKeyCode() + item.shortcut.getModifier();
			ArrayList items = (ArrayList)itemsByKey.get(keyStr);
	
			if (items == null)
				items = new ArrayList();
			items.add(item);
	
			itemsByKey.put(keyStr, items); 
		}
	}

	public void registerInternalControl(EventMenuItem item)
	{
    	if (item.getEventCode() > 0){
			ArrayList items = (ArrayList)internalControlsByType.get(new Integer(item.getEventCode()));
	
			if (items == null)
				items = new ArrayList();
			items.add(item);
	
			internalControlsByType.put(new Integer(item.getEventCode()), items);
    	}
	}
	
	public MenuDefinition copy() throws Exception
	{
		MenuDefinition ret = null;
		// Clone the top menu item = List of menu items
		try {
			// A field-by-field copy: lists, maps and the last built form are shared until
			// duplicate replaces them.
			ret = (MenuDefinition)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			// A CloneNotSupportedException is rethrown as a plain Exception.
			Exception ex = new Exception(e.getCause());
			throw ex;
		}
		return ret;
	}	

	public ArrayList getControls(int type)
	{
		return (ArrayList)controlsByType.get(new Integer(type));
	}

	public void refreshControls(BaseForm obj)
	{
		Task task = obj.getBaseTask(); 
    	Enumeration emuType = controlsByType.keys();
		BaseForm form = obj, tmpForm = null;
		
		// Items are refreshed against the top-level owner: the GUI task, or its parent when the
		// GUI task is a child, or the parent of a child form. tmpForm is set only in the
		// child-form case.
		if (obj.isInContext()) {
			BaseForm mainForm = obj.getContext().getGuiTask();
			form = mainForm.isChild() ? mainForm.getParentForm() : mainForm;
		} else if (obj.isChild()) {
			form = obj.getParentForm();
			tmpForm = obj;
		}
		
    // Every event code that has registered controls is refreshed; the task's events decide
    // updateIfNull for each code.
    while (emuType.hasMoreElements()) {
      int type = ((Integer)emuType.nextElement()).intValue(); 
      updateItemsOfKind(form, type, task.getEvents().getItemType(type), tmpForm);
    }
   }

	public Iterator itemIterator()
	{
		return items.iterator();
	}

	/**
	 * @return the form the menu was last built on, or null
	 */
	public BaseForm getForm()
	{
		return form;
	}

	/**
	 * creates the toolbar of the form for this menu, if it has none yet
	 */
	public void prepareToolbar(BaseForm form)
	{
		// The toolbar is created and attached at most once per form.
		if (getItem((ControlAttributes) form, MenuStyle.MENU_STYLE_TOOLBAR) == null) {
			addItem((ControlAttributes) form, MenuStyle.MENU_STYLE_TOOLBAR);
			form.attachMenu(this, MenuStyle.MENU_STYLE_TOOLBAR);
		}
	}
	public void setStatic(boolean isStatic)
	{
		this.isStatic = isStatic;
	}

	public boolean isStatic()
	{
		return isStatic;
	}

	public void setComponentIndex(int index)
	{
		componentIndex = index;
	}

	public int getComponentIndex()
	{
		return componentIndex;
	}

	/**
	 * refreshes the state of the items of the menu shown on the form with the given style
	 * 
	 * @return the instance of the menu on the form, or null if the menu is not shown there
	 */
	public ControlHandle updateMenuInstance(ControlAttributes target, MenuStyle style)
	{
		ControlHandle instance = getItem(target, style);
		// Refreshes only when the menu is shown on the target and the target is a BaseForm.
		if (instance != null && target instanceof BaseForm)
			refreshControls((BaseForm) target);
		return instance;
	}
}
