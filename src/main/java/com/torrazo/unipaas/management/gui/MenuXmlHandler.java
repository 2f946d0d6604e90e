/*
 * Builds menu definitions and their item trees from element start and end callbacks. A Menu
 * element creates a MenuDefinition, appends it to the caller's list and pushes it on a stack. A
 * MenuType inside an entry creates the item for its type code, attaches it to the definition or to
 * the enclosing Menu item on the stack top, and pushes it. The state decides whether other
 * elements set fields on the current item or the definition. Event, AccessKey and Argument set
 * flags that gate later elements, and names ending in Menu or MenuEntry pop the stack.
 */
package com.torrazo.unipaas.management.gui;

import java.util.ArrayList;
import java.util.Stack;

import com.prirara.java.elemnts.NamedValuesList;
import com.torrazo.richclient.util.XmlHandler;
import com.torrazo.unipaas.EventHub;
import com.torrazo.unipaas.gui.KeyboardShortcut;
import com.torrazo.unipaas.gui.MenuImageMode;
import com.torrazo.unipaas.gui.MenuItemType;
import com.torrazo.unipaas.gui.ModifierKey;
import com.torrazo.unipaas.gui.ShowState;
import com.torrazo.util.Xml.XmlParser;

public class MenuXmlHandler extends XmlHandler {
	/**
	 * Definition that receives Name, MenuUid, Description_U and top-level items. popItem restores
	 * it from the stack.
	 */
	private MenuDefinition currentMenu;
	/**
	 * Item that most child elements write to. It is null while the stack top is a definition.
	 */
	private MenuItem currentItem;
	private boolean inArgument;
	/**
	 * MENU or ENTRY. It is set by a MenuEntry start, pushMenu and pushItem, and popItem leaves it
	 * unchanged.
	 */
	private MenuState state;
	private ArrayList menus;
	/**
	 * Holds a MenuDefinition at the bottom and the open MenuItem objects above it, with the
	 * innermost item on top.
	 */
	private Stack stack;
	private boolean inEvent, inAccessKey;
	/**
	 * modifier and key gather values from Modifier and Key elements. MODIFIER_NONE and -1 mean
	 * nothing has been read yet.
	 */
	private ModifierKey modifier;
	private int key;
	private int depth;
	private boolean hasPending;

	/**
	 * Definitions are appended to the given list as their Menu elements start.
	 */
	public MenuXmlHandler(ArrayList menuDefinitions) {
		menus = menuDefinitions;
		stack = new Stack();
		inEvent = false;
		inAccessKey = false;
		modifier = ModifierKey.MODIFIER_NONE;
		key = -1;
		depth = 0;
		hasPending = false;
	}

	@Override
	public void startElement(String name, NamedValuesList attributes) {
		boolean skipItem = false;

		// The new definition replaces the current one and is listed before any of its contents are
		// read.
		if (name.equals("Menu")) {
			currentMenu = new MenuDefinition();
			pushMenu(currentMenu);
			menus.add(currentMenu);
			depth++;
		}

		if (name.equals("MenuEntry")) {
			// Entering an entry routes later elements to the item, but the item is pushed only
			// when MenuType arrives. MenuType must therefore come before the entry's other item
			// elements.
			state = MenuState.ENTRY;
			depth++;
		}

		if (name.equals("Name")) {
			// In a menu the name goes to the definition; in an entry it goes to the current item.
			if (inMenu()) {
				currentMenu.setName(attributes.findValues("val"));
			} else {
				currentItem.setKey2(attributes.findValues("val"));
			}
		} else if (name.equals("MenuType")) {
			if (inMenu()) {
			} else {
				MenuItem item = null;

				// menu entry type code
				switch (readIntValue(attributes)) {
				case 1:
					item = new Menu(currentMenu);
					break;
				case 2:
					item = new ProgramItem(currentMenu);
					break;
				case 3:
					item = new EventMenuItem(currentMenu);
					break;
				case 4:
					item = new OsCommandItem(currentMenu);
					break;
				case 5:
					item = new MenuItem(MenuItemType.SEPARATOR, currentMenu);
					// A separator gets the same state update that a VISIBLE value of Y applies.
					item.updateStateWithTask(true, true, false, null);
					break;
				default:
					// unknown type: a detached item keeps the stack in step with the entry end
					item = new MenuItem(MenuItemType.SEPARATOR, currentMenu);
					skipItem = true;
				}
				if (!skipItem) {
					// Before the push, the stack top is the parent. A definition makes this a
					// top-level entry. Otherwise the top must be a Menu item, or the cast throws
					// ClassCastException.
					if (stack.peek() instanceof MenuDefinition) {
						currentMenu.addItem(item);
					} else {
						((Menu) currentItem).addItem(item);
					}
				}
				// The item is pushed even when skipped, so the matching MenuEntry end pops it and
				// not its parent.
				pushItem(item);
			}
		} else if (name.equals("MenuUid")) {
			if (inMenu()) {
				currentMenu.setId(readIntValue(attributes));
			} else {
				currentItem.setUid(readIntValue(attributes));
			}
		} else if(name.equals("Checked")){
			boolean bChecked = readFlagAttribute(attributes);
			currentItem.setChecked(bChecked, true);
		} else if (name.equals("VISIBLE")) {
			boolean bIsVisible = readFlagAttribute(attributes);
			currentItem.updateStateWithTask(bIsVisible, true, false, null);
		} else if (name.equals("Enabled")) {
			boolean bEnabled = readFlagAttribute(attributes);
			currentItem.updateState(bEnabled, false, false);
		} else if (name.equals("ImageFor")) {
			String value = attributes.findValues("val");
			// B selects both, M selects menu only, and any other value selects toolbar.
			if (value.equals("B")) {
				currentItem.setImageMode(MenuImageMode.MENU_IMAGE_BOTH);
			} else if (value.equals("M")) {
				currentItem.setImageMode(MenuImageMode.MENU_IMAGE_MENU);
			} else {
				currentItem.setImageMode(MenuImageMode.MENU_IMAGE_TOOLBAR);
			}
		} else if (name.equals("Icon")) {
			String value = attributes.findValues("val");
			// The val is looked up through EventHub.getLabel, and the result is stored as the item
			// description.
			String icon = EventHub.getLabel(value);
			currentItem.setDescription(icon);
		} else if (name.equals("ToolNumber")) {
			currentItem.setOrder(readIntValue(attributes));
		} else if (name.equals("ToolGroup")) {
			currentItem.setToolGroup(readIntValue(attributes));
		} else if (name.equals("Tooltip_U")) {
			currentItem.setTooltip(attributes.findValues("val"));
		} else if (name.equals("Description_U")) {
			if (inMenu()) {
				currentMenu.setTitle(attributes.findValues("val"));
			} else {
				currentItem.setText(attributes.findValues("val"), true);
			}
		} else if (name.equals("Help")) {
			// The obj number goes to a different field for each item type. A missing or empty obj
			// gives 0, and other item types ignore it.
			int help = readIntAttribute(attributes, "obj");
			if (currentItem instanceof EventMenuItem) {
				((EventMenuItem) currentItem).rank = help;
			} else if (currentItem instanceof OsCommandItem) {
				((OsCommandItem) currentItem).timeout = help;
			} else if (currentItem instanceof ProgramItem) {
				((ProgramItem) currentItem).level2 = help;
			}
		} else if (name.equals("Prompt")) {
			String prompt = attributes.findValues("val");
			if (currentItem instanceof EventMenuItem) {
				((EventMenuItem) currentItem).title = prompt;
			} else if (currentItem instanceof OsCommandItem) {
				((OsCommandItem) currentItem).arguments = prompt;
			} else if (currentItem instanceof ProgramItem) {
				((ProgramItem) currentItem).entryPoint = prompt;
			}
			
		} else if (name.equals("DestinationContext")) {
			String context = attributes.findValues("val");
			if (currentItem instanceof EventMenuItem) {
				((EventMenuItem) currentItem).description2 = context;
			}
		} else if (name.equals("SourceContext")) {
			// The cast has no type check, so this element is valid only inside a program item. The
			// parsed int is narrowed to a char.
			String context = attributes.findValues("val");
			((ProgramItem) currentItem).runMode = (char) XmlParser
			.toInt(context);
		} else if (name.equals("FieldID")) {
			String fieldId = attributes.findValues("val");
			((ProgramItem) currentItem).x = (char) XmlParser
			.toInt(fieldId);
		} else if (name.equals("Program")) {
			((ProgramItem) currentItem).programIdx = readIntAttribute(attributes,
					"obj");
			((ProgramItem) currentItem).componentIdx = readIntAttribute(attributes,
					"comp");
			((ProgramItem) currentItem).programIsn = readIntAttribute(attributes,
					"ObjIsn");
			((ProgramItem) currentItem).ctlIdx = readIntAttribute(attributes,
					"CtlIndex");
			// Missing attributes give 0. The refresh runs after all four indexes are set.
			currentItem.refresh(currentItem.getForm(), true,
					false);
		} else if (name.equals("PublicName")) {
			String name2 = attributes.findValues("val");
			((ProgramItem) currentItem).libraryName = name2;
		} else if (name.equals("COPY_GLOBAL_PARAMS")) {
			String copyParams = attributes.findValues("val");
			boolean b = (copyParams.equals("Y")) ? true : false;
			((ProgramItem) currentItem).isModal = b;
		} else if (name.equals("Arguments")) {
			// Each Arguments element starts a new list and drops earlier values. Variable and Skip
			// then append to that list.
			if (currentItem instanceof ProgramItem) {
				((ProgramItem) currentItem).parameters = new ArrayList();
			} else if (currentItem instanceof EventMenuItem) {
				((EventMenuItem) currentItem).items = new ArrayList();
			}
		} else if (name.equals("Argument")) {
			inArgument = true;
		} else if (name.equals("Variable")) {
			// Variables outside an Argument element are ignored.
			if (inArgument) {
				String variable = attributes.findValues("val");
				if (currentItem instanceof ProgramItem) {
					((ProgramItem) currentItem).parameters.add(variable);
				} else if (currentItem instanceof EventMenuItem) {
					((EventMenuItem) currentItem).items.add(variable);
				}
			}
		} else if (name.equals("Skip")) {
			if (inArgument) {
				String yes = attributes.findValues("val");
				// Only Y adds the literal Skip as a placeholder in that argument position.
				if (yes.equals("Y")) {
					if (currentItem instanceof ProgramItem) {
						((ProgramItem) currentItem).parameters.add("Skip");
					} else if (currentItem instanceof EventMenuItem) {
						((EventMenuItem) currentItem).items.add("Skip");
					}
				}
			}
		} else if (name.equals("Ext")) {
			String command = attributes.findValues("val");
			((OsCommandItem) currentItem).command = command;
		} else if (name.equals("Wait")) {
			boolean wait = readFlagAttribute(attributes);
			((OsCommandItem) currentItem).waitForExit = wait;
		} else if (name.equals("Show")) {
			String value = attributes.findValues("val");
			// The numeric code is mapped through ShowState.fromCode.
			int code = XmlParser.toInt(value);
			((OsCommandItem) currentItem).showMode = ShowState.fromCode(code);
		} else if (name.equals("EventType")) {
			String value = attributes.findValues("val");
			if (value.equals("U")) {
				currentItem.setType(MenuItemType.USER_EVENT);
			} else if (value.equals("I")) {
				currentItem.setType(MenuItemType.INTERNAL_EVENT);
			} else if (value.equals("S")) {
				currentItem.setType(MenuItemType.SYSTEM_EVENT);
			}
		} else if (name.equals("Event")) {
			inEvent = true;
		} else if (name.equals("Parent")) {
			if (inEvent) {
				String parent = attributes.findValues("val");
				((EventMenuItem) currentItem).label2 = parent;
			}
		} else if (name.equals("PublicObject")) {
			// Only user events take the obj and comp numbers, as event id and flags.
			if (inEvent && currentItem.getType() == MenuItemType.USER_EVENT) {
				int event = readIntAttribute(attributes, "obj");
				((EventMenuItem) currentItem).customEventId = event;
				int flag = readIntAttribute(attributes, "comp");
				((EventMenuItem) currentItem).flags2 = flag;
			}
		} else if (name.equals("Modifier")) {
			// Read for system events or inside AccessKey. The code is the first char of val, so an
			// empty val throws StringIndexOutOfBoundsException.
			if ((inEvent && currentItem.getType() == MenuItemType.SYSTEM_EVENT)
					|| inAccessKey) {
				String _modifier = attributes.findValues("val");
				modifier = ModifierKey.fromCode(_modifier.charAt(0));
			}
		} else if (name.equals("Key")) {
			if ((inEvent && currentItem.getType() == MenuItemType.SYSTEM_EVENT)
					|| inAccessKey) {
				key = readIntValue(attributes);
			}
		} else if (name.equals("InternalEventID")) {
			// Only internal events take this code, and the item is refreshed right away.
			if (inEvent && currentItem.getType() == MenuItemType.INTERNAL_EVENT) {
				int event = readIntValue(attributes);
				((EventMenuItem) currentItem).setEventCode(event);
				currentItem.refresh(currentItem.getForm(), true, false);
			}
		} else if (name.equals("AccessKey")) {
			inAccessKey = true;
		} else if (name.equals("PrgDescription")) {
			((ProgramItem) currentItem).programName = attributes
					.findValues("val");
		} else if (name.equals("PrgFlow")) {
			((ProgramItem) currentItem).openMode = attributes
					.findValues("val").charAt(0);
		}
	}

	@Override
	public void endElement(String name, String content) {

		// endsWith also matches any other name ending in Menu, while MenuEntry needs its own test.
		if (name.endsWith("Menu") || name.endsWith("MenuEntry")) {
			popItem();
		} else if (name.equals("Event")) {
			// A shortcut is built only if a key or modifier was read, and both are then reset so
			// the next event starts clean. The refresh and the flag reset run either way.
			if (key != -1 || modifier != ModifierKey.MODIFIER_NONE) { 
				((EventMenuItem) currentItem).window = new KeyboardShortcut(
						key, modifier);
				key = -1;
				modifier = ModifierKey.MODIFIER_NONE;
			}
			currentItem.refresh(currentItem.getForm(), true, false);
			inEvent = false;
		} else if (name.endsWith("Argument")) {
			inArgument = false;
		} else if(name.equals("AccessKey")) {
			// Collects the same way as Event, but the result goes to the item's shortcut field
			// instead of the event item's window field.
			if(key != -1 || modifier != ModifierKey.MODIFIER_NONE) {
				currentItem.shortcut = new KeyboardShortcut(key, modifier);
				key = -1;
				modifier = ModifierKey.MODIFIER_NONE;
			}
			inAccessKey = false;
		}

	}

	/***************************************************************************
	 *                        INTERNALS                                        *
	 **************************************************************************/

	private int readIntAttribute(NamedValuesList attributes, String name) {
		// A missing or empty value gives 0, so comp="" yields 0. Other non-numeric text throws
		// NumberFormatException.
		String intString = attributes.findValues(name);
		int value = 0;
		if (intString != null && !intString.isEmpty()) {
			value = Integer.parseInt(intString);
		}
		return value;
	}

	private int readIntValue(NamedValuesList attribute) {
		return readIntAttribute(attribute, "val");
	}

	private boolean readFlagAttribute(NamedValuesList attributes) {
		String bS = attributes.findValues("val");
		// Only the exact text Y is true; y or N give false.
		boolean b = (bS.equals("Y")) ? true : false;
		return b;
	}

	private void popItem() {
		stack.pop();

		// The new top decides the current objects. An empty stack clears both, a definition clears
		// the item, and an item leaves currentMenu as is.
		if (stack.size() == 0) {
			currentMenu = null;
			currentItem = null;
		} else if (stack.peek() instanceof MenuDefinition) {
			currentMenu = (MenuDefinition) stack.peek();
			currentItem = null;
		} else {
			currentItem = (MenuItem) stack.peek();
		}
	}

	private void pushMenu(MenuDefinition menu) {
		this.currentMenu = menu;
		stack.push(currentMenu);
		state = MenuState.MENU;
	}

	private void pushItem(MenuItem item) {
		currentItem = item;
		stack.push(currentItem);
		state = MenuState.ENTRY;
	}

	/**
	 * Decides whether Name, MenuUid and Description_U go to the definition, and whether MenuType
	 * creates an item.
	 */
	private boolean inMenu() {
		return state == MenuState.MENU;
	}

	
}
