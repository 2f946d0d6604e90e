/*
 * Keeps Property objects both in insertion order and by id, filling them from the XML text read
 * through the shared parser returned by DateTimeFormats.getParser(). fillProps keeps consuming
 * consecutive "prop" tags as new properties. fillInnerObjects walks control, prop and form tags: a
 * "control" tag makes that form control the parent, and the following "prop" tags look up existing
 * properties on it. The parent field is therefore state carried from one loop step to the next.
 * applyToProps sets enabled or visible on each property inside the owning form's
 * beginUpdate/endUpdate pair.
 */
package com.torrazo.unipaas.management.gui;

import android.util.SparseArray;

import com.torrazo.richclient.gui.Property;
import com.torrazo.unipaas.DateTimeFormats;
import com.torrazo.unipaas.EventHub;
import com.torrazo.unipaas.management.tasks.BaseTask;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

/** table of Props */
public class PropTable {
	private ArrayList props = new ArrayList(); // hold props in serialized order
	/**
	 * addProp always writes to both this map and the list above. With a repeated id the map keeps
	 * only the latest property while the list holds both.
	 */
	private SparseArray propsById = new SparseArray(20); // Map from property id to property
	private GuiContext parent;

	public PropTable() {
	}

	public PropTable(GuiContext parent) {
		this();
		this.parent = parent;
	}

	/**
	 * attribs is read as alternating names and values (even index name, odd index value). Returns
	 * the value of the first "ditidx" or "id" attribute; otherwise it logs the last name seen
	 * (null for an empty list) and returns null.
	 */
	private String readIdAttribute(ArrayList attribs) {
	    String val = null;
        String name = null;
		for (int i = 0; i < attribs.size(); i += 2) {
			name = (String) (attribs.get(i));
			val = (String) (attribs.get(i + 1));
			if (name.equals("ditidx") || name.equals("id")) {
				return val;
			}
		}
		EventHub.logWarning(String.format("Unrecognized attribute: '%s'", name));
		return null;
	}

	/**
	 * add property to the list and map it by its id
	 */
	private void addProp(Property prop, Integer id) {
		propsById.put(id, prop);
		props.add(prop);
	}

	/** read next property xml tag from buffer */
	private boolean parseProperty(String tagName, GuiContext parentInp, char sign) {
		// Returning false ends the fillProps loop, so properties are read until the first tag that
		// is not "prop".
		if (tagName == null || !tagName.equals("prop"))
			return false;
		Property prop = new Property();
		prop.fill(parentInp, sign);
		addOrUpdateProp(prop, true);
		return true;
	}

	private boolean parseControlTag(String tagName, BaseTask task) {
		if (tagName == null)
			return false;
		
		// Stays -1 for every tag other than "control" and "prop".
		int tagEnd = -1;
		
		// find the end of the current tag
        if (tagName.equals("control")) {
            // A control tag ends at the next ">", while a prop tag is self-closing, so the search
            // is for "/>"; both searches start at the parser's current position.
            tagEnd = DateTimeFormats.getParser().getText().indexOf(">", DateTimeFormats.getParser().getPosition());
		} else if (tagName.equals("prop")) {
            tagEnd = DateTimeFormats.getParser().getText().indexOf("/>", DateTimeFormats.getParser().getPosition());
		} 
		// Skip "/control" closing tags and the form closing tag
		else if (tagName.equals("/control") || BaseForm.isClosingTag(tagName)) {
			// Returning false here ends the fillInnerObjects loop.
			DateTimeFormats.getParser().skipPastTagEnd();
			return false;
		}

		if (tagEnd != -1 && tagEnd < DateTimeFormats.getParser().getText().length()) {
			// get tag string
			String remainingBuf = DateTimeFormats.getParser().substringFromPos(tagEnd);
			DateTimeFormats.getParser().advance(remainingBuf.indexOf(tagName) + tagName.length());
			ArrayList attribs = XmlParser.tokenize(DateTimeFormats.getParser().substringFromPos(tagEnd), "\"");

			// set loop control member
			if (tagName.equals("control")) {
				// Switches parent to the control whose id the tag carries; the prop tags that
				// follow are resolved against it.
				this.parent = task.getFormControl(Integer.parseInt(readIdAttribute(attribs)));
				DateTimeFormats.getParser().setPosition(tagEnd + 1);
				return true;
			} else if (tagName.equals("prop")) {
				if (parent != null) {
					String tableObjectId = readIdAttribute(attribs);
					int id = Integer.parseInt(tableObjectId);
					Property prop = null;
					if (this.parent != null) {
						prop = this.parent.getProperty(id);
					}
					if (prop == null) {
						EventHub.logWarning(String.format("in PropTable.fillExistInnerObjects() " +
								"no property with id=%s", tableObjectId));
					} else {
						// Existing properties are added with override false, so they go straight
						// into both collections.
						addOrUpdateProp(prop, false);
					}
					DateTimeFormats.getParser().setPosition(tagEnd + "/>".length());
					return true;
				} else {
					// With no parent this branch does not return and falls through to the checks
					// below.
					EventHub.logWarning("in PropTable.fillExistInnerObjects() missing control");
				}

			} else {
				EventHub.logWarning(String.format("in PropTable.fillExistInnerObjects() illegal tag name: %s", tagName));
				DateTimeFormats.getParser().setPosition(tagEnd + 1);
				return true;
			}
		}

		if (tagName.equals("control")) {
			DateTimeFormats.getParser().setPosition(tagEnd + 1);
			return true;
		} else if (BaseForm.isFormTag(tagName)) {
			// A form tag makes the task's GUI form the parent; the cast requires it to be a
			// BaseForm.
			parent = task.getGuiTask();
			((BaseForm)parent).setFormTag(tagName);
			return true;
		} else if (!tagName.equals("/fld")) {
			if (tagEnd == -1)
				DateTimeFormats.getParser().skipPastTagEnd();
			else
				DateTimeFormats.getParser().setPosition(tagEnd + "/>".length());
			return true;
		}
		return false;
	}

	public int getPropCount() {
		return props.size();
	}

	public Property getProp(int idx) {
		return idx >= 0 && idx < props.size() ? (Property) props.get(idx) : null;
	}

	public void setPropValue(int propId, String value, GuiContext ctx, char propSign) {
		Property prop = getPropById(propId);
		// An unknown id creates and registers a new property. In both cases the value is then set
		// and refreshed.
		if (prop == null) { // add it
			prop = new Property(propId, ctx, propSign);
			addOrUpdateProp(prop, true);
		}
		prop.setValue(value);
		prop.refresh();
	}

	/** in case prop exist, the flag "override" decides if to override the value **/
	public void addOrUpdateProp(Property prop, boolean override) {
		// With override, an existing property of the same id keeps its object and only takes the
		// new value; without override the property is always added.
		if (override) {
			Property exist = getPropById(prop.getId());
			if (exist == null)
				addProp(prop, prop.getId());
			else
				exist.setValue(prop.getValue());
		} else
			addProp(prop, prop.getId());
	}

	/** root generator of props in this table from the xml buffer */
	public void fillProps(GuiContext parent, char sign) {
		while (parseProperty(DateTimeFormats.getParser().getTagName(), parent, sign)) {
		} // process all props
	}

	/** root generator of inner table objects in this table from the xml buffer */
	public void fillInnerObjects(BaseTask task) {
		while (parseControlTag(DateTimeFormats.getParser().getTagName(), task)) {
		} // process each iteration of loop (table, or form entries)
	}

	public boolean applyToProps(boolean enabled, boolean isCaption, boolean useAE) {
		boolean ret = true;
		// refreshCount is static, so it is shared by all tables and counts every call.
		refreshCount++;
		BaseForm contextForm;
		// Only a Control parent supplies a form; otherwise the update is not bracketed by
		// beginUpdate/endUpdate.
		if (parent != null && parent instanceof Control) {
			contextForm = ((Control) parent).getForm();
		}
		else {
			contextForm = null;
		}
		if (contextForm != null)
			contextForm.beginUpdate(contextForm.getUpdateId());

		for (int i = 0; i < getPropCount(); i++) {
			Property p = getProp(i);
			try {
				// useAE limits the change to ids that Property.isApplicable accepts. isCaption
				// chooses setEnabled over setVisible, and both get the value enabled.
				if (!useAE || Property.isApplicable(p.getId())) {
					if (isCaption)
						p.setEnabled(enabled);
					else
						p.setVisible(enabled);
				}
			} catch (Exception e) {
				e.printStackTrace();
				EventHub.logWarning(e.getMessage() + ":" + e.toString());
				// A failure on one property is logged and makes the result false, but the
				// remaining properties are still processed.
				ret = false;
			}
		}
		if (contextForm != null)
			contextForm.endUpdate(contextForm.getUpdateId());
		return ret;
	}

	public Property getPropById(int id) {
		return (Property)propsById.get(id);
	}
	
	public Control getParentAe() {
		return (Control)(this.parent instanceof Control ? (Control)this.parent : null);
	}
	
	public boolean hasProp(int id) {
		return (Property)propsById.get(id) != null;
	}

	static int refreshCount = 0;

	/**
	 * Passes count to each property's updateFor, in insertion order.
	 */
	public void refreshAllProps(int count) {
		for (int i = 0; i < props.size(); i++) {
			((Property) props.get(i)).updateFor(count);
		}
	}
}
