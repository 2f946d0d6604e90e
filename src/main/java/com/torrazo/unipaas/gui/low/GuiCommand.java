/*
 * Mutable parameter record for one queued GUI command. It holds the owning handler, the operation
 * kind and public fields, which the issuing code fills and the handler method for that kind reads.
 */
package com.torrazo.unipaas.gui.low;

import com.torrazo.unipaas.env.Font;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.SelectionMode;
import com.torrazo.unipaas.gui.DockMode;
import com.torrazo.unipaas.gui.FormOperation;
import com.torrazo.unipaas.gui.MenuItemStore;
import com.torrazo.unipaas.gui.MenuManager;
import com.torrazo.unipaas.gui.MenuStyle;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The Class GuiCommand is the command entity
 */
public class GuiCommand {
	/**
	 * Handler the command belongs to; final and set only by the base constructor.
	 */
	final GuiCommandHandler owner;
	public Object parentObject;
	public Object data;
	public int line;
	public Object target;
	public String name;
	public Type itemType;
	public byte[] imageData;
	public ArrayList items;
	public String fileName;
	public int formMode;
	public int[] indexes;
	public ArrayList entries;
	public ArrayList values;
	public String[] stringItems;
	public int valueType;
	public DockMode creationFlag;
	public FormOperation commandType;
	public boolean autoSize; // boolean value for command parameters
	public boolean hidden;
	public boolean parentHidden;
	public SelectionMode selectionMode;
	public String pureValueText;
	public boolean secondaryFlag;
	public int startupPosition;
	public int count;
	public int alignment;
	public int y_top;
	public int x_left;
	public int height;
	public int width;
	public MgColor foreground; // for setting the color
	public MgColor background;
	public Font font;
	public MenuItemStore menu;
	public MenuManager menuManager;
	public MenuStyle menuType;
	public ArrayList columns;

	
	/**
	 * Base constructor: the other two constructors chain here, so creationFlag always starts as
	 * DockMode.NONE and unset fields keep the Java defaults of null, zero and false.
	 */
	public GuiCommand(GuiCommandHandler owner, FormOperation kind) {
		this.owner = owner;
		creationFlag = DockMode.NONE;
		this.commandType = kind;
	}
	 
	public GuiCommand(GuiCommandHandler owner, Object obj, FormOperation kind) {
		this(owner, kind);
		this.target = obj;
	}

	/**
	 * Chains through the target constructor, so parent, target and kind are all set, along with
	 * the defaults above.
	 */
	public GuiCommand(GuiCommandHandler owner, Object parentObject, Object obj,
			FormOperation kind) {
		this(owner, obj, kind);
		this.parentObject = parentObject;
	}
}
