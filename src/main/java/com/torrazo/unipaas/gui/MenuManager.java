package com.torrazo.unipaas.gui;

import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.gui.ControlAttributes;
import com.torrazo.unipaas.EventHub;
import com.torrazo.unipaas.gui.low.ControlHandle;
import com.torrazo.util.SystemUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;

public class MenuManager {
	public KeyboardShortcut shortcut;

	/// <summary>
	/// The hash-table of the context menu items managed by this instance.
	/// </summary>
	protected Hashtable contextItems;

	/// <summary>
	/// Status flags for the menu item.
	/// </summary>
	protected MenuItemFlags state;

	/// <summary>
	/// The name of the menu managed by this instance.
	/// </summary>
	protected String name;

	/// <summary>
	/// The hash-table of the pull-down menu items managed by this instance.
	/// </summary>
	protected Hashtable pulldownItems;

	/// <summary>
	/// The hash-table of the toolbar items managed by this instance.
	/// </summary>
	protected Hashtable toolbarItems;

	/// <summary>
	/// Flags of the menu entry.
	/// </summary>
	private int flags;

	private MenuItemType type;

	private MenuManager parent;

	private String label;

	private MenuImageMode imageMode;

	private String translatedKey;

	private String description;

	private int position;

	private int order;

	private String key;

	/**
	 * state is created before initMaps, which also clears parent and shortcut.
	 */
	public MenuManager() {
		state = new MenuItemFlags(this);
		initMaps();
	}

	/**
	 * Adding the same attributes twice in one style replaces the earlier handle. Styles other than
	 * pull-down, context and toolbar reach requireTrue(false) and are stored in no map.
	 */
	protected ControlHandle addMenuItem(ControlAttributes ca,
			MenuStyle menuStyle) {

		ControlHandle handle = new ControlHandle(ca);

		if (menuStyle == MenuStyle.MENU_STYLE_PULLDOWN) {
			pulldownItems.put(ca, handle);
		} else {
			if (menuStyle == MenuStyle.MENU_STYLE_CONTEXT) {
				contextItems.put(ca, handle);
			} else {
				if (menuStyle == MenuStyle.MENU_STYLE_TOOLBAR) {
					toolbarItems.put(ca, handle);
				} else {
					SystemUtils
							.requireTrue(false);
				}
			}
		}

		return handle;
	}

	/**
	 * Returns the menu items of the requested styles: all of them when ca is null, otherwise only those of the given
	 * control attributes.
	 * 
	 * @param ca
	 * @param includeToolbar
	 * @param includePulldown
	 * @param includeContext
	 * @return the collected menu items
	 */
	public Collection collectItems(ControlAttributes ca, boolean includeToolbar,
			boolean includePulldown, boolean includeContext) {

		// A fresh list, so callers get a copy rather than live views of the maps. Order is
		// pull-down, then context, then toolbar.
		ArrayList<ControlHandle> items = new ArrayList<ControlHandle>();
		// With null attributes, every item of each included style is collected, so a null key
		// never reaches a Hashtable, which would throw.
		if (ca == null) {
			if (includePulldown) {
				// getItemsByStyle never returns null for the three styles used here.
				Collection val = getItemsByStyle(MenuStyle.MENU_STYLE_PULLDOWN);
				if (val != null) {
					CoreApplication.AddRange(items, val);
				}
			}
			if (includeContext) {
				Collection val = getItemsByStyle(MenuStyle.MENU_STYLE_CONTEXT);
				if (val != null) {
					CoreApplication.AddRange(items, val);
				}
			}
			if (includeToolbar) {
				Collection val = getItemsByStyle(MenuStyle.MENU_STYLE_TOOLBAR);
				if (val != null) {
					CoreApplication.AddRange(items, val);
				}
			}
		} else {

			// search for an entry with the required control attributes
			if (includePulldown) {
				// At most one handle per style, so the list holds zero to three entries.
				ControlHandle handle = getMenuItem(ca,
						MenuStyle.MENU_STYLE_PULLDOWN);
				if (handle != null) {
					items.add(handle);
				}

			}
			if (includeContext) {
				ControlHandle handle = getMenuItem(ca,
						MenuStyle.MENU_STYLE_CONTEXT);
				if (handle != null) {
					items.add(handle);
				}
			}
			if (includeToolbar) {
				ControlHandle handle = getMenuItem(ca,
						MenuStyle.MENU_STYLE_TOOLBAR);
				if (handle != null) {
					items.add(handle);
				}
			}
		}

		return items;

	}

	/**
	 * Returns a live view of the map's values, or null for any other style.
	 */
	public Collection getItemsByStyle(MenuStyle style) {
		Collection col = null;
		if (style == MenuStyle.MENU_STYLE_PULLDOWN) {
			col = pulldownItems.values();
		} else {
			if (style == MenuStyle.MENU_STYLE_CONTEXT) {
				col = contextItems.values();
			} else {
				if (style == MenuStyle.MENU_STYLE_TOOLBAR) {
					col = toolbarItems.values();
				}
			}
		}
		return col;

	}

	/**
	 * Returns all pull-down and context menu items, and the toolbar items if requested.
	 * 
	 * @param includeToolbar
	 * @return the collected menu items
	 */
	public Collection collectAll(boolean includeToolbar) {
		return collectItems(null, includeToolbar, true, true);
	}

	public MenuImageMode getImageMode() {
		return imageMode;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void setImageMode(MenuImageMode mode) {
		imageMode = mode;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setType(MenuItemType type) {
		this.type = type;
	}

	public MenuItemType getType() {
		return type;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * @param key
	 *            the key to set
	 */
	public void setKey(String key) {
		// translatedKey is recomputed on each call so it stays in step with key.
		this.key = key;
		translatedKey = EventHub.translateString(this.key);
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public MenuManager getParent() {
		return parent;
	}

	public void setParent(MenuManager parent) {
		this.parent = parent;
	}

	/**
	 * An unknown style reaches requireTrue(false); if that returns, the result is null.
	 */
	public ControlHandle getMenuItem(ControlAttributes ca, MenuStyle menuStyle) {
		ControlHandle handle = null;
		if (menuStyle == MenuStyle.MENU_STYLE_PULLDOWN) {
			handle = (ControlHandle) pulldownItems.get(ca);
		} else {
			if (menuStyle == MenuStyle.MENU_STYLE_CONTEXT) {
				handle = (ControlHandle) contextItems.get(ca);
			} else {
				if (menuStyle == MenuStyle.MENU_STYLE_TOOLBAR) {
					handle = (ControlHandle) toolbarItems.get(ca);
				} else {
					SystemUtils
							.requireTrue(false);
				}
			}
		}
		return handle;
	}

	/**
	 * An unknown style is ignored without error, unlike getMenuItem. ca must not be null.
	 */
	public void removeMenuItem(ControlAttributes ca, MenuStyle menuStyle) {
		if (menuStyle == MenuStyle.MENU_STYLE_PULLDOWN) {
			pulldownItems.remove(ca);
		} else {
			if (menuStyle == MenuStyle.MENU_STYLE_CONTEXT) {
				contextItems.remove(ca);
			} else {
				if (menuStyle == MenuStyle.MENU_STYLE_TOOLBAR) {
					toolbarItems.remove(ca);
				}
			}
		}
	}

	/// <summary>
	/// Initializes the data structures according to its type.
	/// </summary>
	protected void initMaps() {
		// Also drops the shortcut and parent link, so calling it again detaches this item from its
		// parent.
		parent = null;
		shortcut = null;
		pulldownItems = new Hashtable();
		contextItems = new Hashtable();
		toolbarItems = new Hashtable();
	}

	/**
	 * @return the flags
	 */
	public int getFlags() {
		return flags;
	}

	/**
	 * Read from state, not from the flags field; both start out false or zero.
	 */
	public boolean isEnabled() {
		return state.isEnabled();
	}

	public boolean isVisible() {
		return state.isVisible();
	}

}
