/*
 * Parses keyboard-map XML while it is being constructed and adds one KeyboardShortcut per kbditm
 * element to the given KeyboardTable. The shortcut is appended to the list stored under the
 * table's composite key, so several shortcuts can share one key code and modifier.
 */
package com.torrazo.richclient.env;

import com.prirara.java.elemnts.NamedValues;
import com.prirara.java.elemnts.NamedValuesList;
import com.torrazo.richclient.util.XmlHandler;
import com.torrazo.unipaas.gui.KeyboardShortcut;
import com.torrazo.unipaas.gui.ModifierKey;
import com.torrazo.util.AppLogger;
import com.torrazo.util.ElementListener;

import java.util.ArrayList;

public class KeyboardMapParser implements  ElementListener{

	private KeyboardTable table;

	public KeyboardMapParser(KeyboardTable table, byte[] xmlData){
		this.table = table;
		XmlHandler handler = new XmlHandler(this);
		handler.parseBytes(xmlData);
	}
	
	@Override
	public void onElement(String tagName , String tagContent, NamedValuesList listNV){

		
		if (tagName.equals("kbditm")){   //KeyboardItem
	    	int actionId = 0;
	    	ModifierKey modifier = ModifierKey.MODIFIER_NONE;
	    	int keyCode = 0;
	    	int states = 0;
	    	// Any attribute that is absent keeps its default, which is 0 or MODIFIER_NONE; an
	    	// unknown attribute is logged and skipped.
	    	for( NamedValues nv:(Iterable<NamedValues>) listNV){  ///Each feature of the KeyboardItem
	    		String name = nv.getName();
	    		if (name.equals("actionid")){
	    			// A non-numeric value makes parseInt throw NumberFormatException.
	    			actionId = Integer.parseInt(listNV.findValues(name));
	    		} else if (name.equals("keycode")){
	    			keyCode = Integer.parseInt(listNV.findValues(name));
	    		} else if (name.equals("modifier")){
	    			// Only the first character of the value is passed to fromCode.
	    			modifier = ModifierKey.fromCode(listNV.findValues(name).charAt(0));
	    		} else if (name.equals("states")){
	    			states = Integer.parseInt(listNV.findValues(name));
	    		
	    		} else{
	    			AppLogger.getInstance().logErrorWithDump("There is no such tag in KeyboardItem class. Insert case to KeyboardItem.initElements() for: " + name);
	    		}
	    	}
			KeyboardShortcut keyboardItem  = new KeyboardShortcut(actionId, keyCode, modifier, states);

			
			//entries holds lists of keyboard items keyed by key code and modifier
			int key = table.keyOf(keyboardItem.getKeyCode(), keyboardItem.getModifier());
			// Lists are created on first use; keyOf gives 1000 * keyCode + modifier code, so key
			// code 8 with modifier code 0 is stored under 8000.
			ArrayList entry = (ArrayList) table.entries.get(key);
			if (entry==null){
				entry = new ArrayList();
				table.entries.put(key, entry);
			}
			entry.add(keyboardItem);
		
		}else if (tagName.equals("kbdmap")) { //KeyboardMap
			
		}else{
			AppLogger.getInstance().logErrorWithDump("There is no such tag in FontTable.endElement(): " + tagName);
		}
	}
}
