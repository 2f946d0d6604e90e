package com.torrazo.unipaas.gui.low;

import com.torrazo.unipaas.env.Font;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.CommandOption;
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
	final GuiCommandHandler owner;
	public Object parentObject;
	public Object value;
	public int line;
	public Object obj;
	public String name;
	public Type type;
	public byte[] byteArray;
	public ArrayList items;
	public String str;
	public int style;
	public int[] intArray;
	public ArrayList itemList;
	public ArrayList valueList;
	public String[] strings;
	public int index;
	public DockMode state;
	public FormOperation kind;
	public boolean boolValue; // boolean value for command parameters
	public boolean visible;
	public boolean enabled;
	public CommandOption option;
	public String text;
	public boolean flag;
	public int number;
	public int count;
	public int position;
	public int y;
	public int x;
	public int height;
	public int width;
	public MgColor color; // for setting the color
	public MgColor altColor;
	public Font font;
	public MenuItemStore menu;
	public MenuManager layout;
	public MenuStyle menuStyle;
	public ArrayList list;

	
	public GuiCommand(GuiCommandHandler owner, FormOperation kind) {
		this.owner = owner;
		state = DockMode.NONE;
		this.kind = kind;
	}
	 
	public GuiCommand(GuiCommandHandler owner, Object obj, FormOperation kind) {
		this(owner, kind);
		this.obj = obj;
	}

	public GuiCommand(GuiCommandHandler owner, Object parentObject, Object obj,
			FormOperation kind) {
		this(owner, obj, kind);
		this.parentObject = parentObject;
	}
}
