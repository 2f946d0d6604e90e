package com.torrazo.richclient.env;

import com.torrazo.unipaas.gui.KeyboardShortcut;
import com.torrazo.unipaas.gui.ModifierKey;
import com.torrazo.util.AppLogger;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * table of short-cut keys (key accelerators)
 */
public class KeyboardTable {
	Hashtable entries; // entries: <key, ArrayList of KeyboardShortcut>

	// keys are built as "1000 * keyCode + modifier code"
	
	/**
	 * C'tor
	 */
	public KeyboardTable() {
		entries = new Hashtable();
	}
	
	/**
	 * 
	 * @param keyCode
	 * @param modifier
	 * @return
	 */
	final int keyOf(int keyCode, ModifierKey modifier) {
		// Distinct only while modifier codes stay below 1000. For example, keyCode 8 with modifier
		// code 2 gives 8002. Key codes above about 2.1 million overflow int.
		return keyCode * 1000 + modifier.getCode();
	}

	/**
	 * 
	 * @param keyCode
	 * @param modifier
	 * @return
	 */
	public ArrayList getItems(int keyCode, ModifierKey modifier) {
		// Null when no shortcut uses that combination.
		return (ArrayList)entries.get(keyOf(keyCode, modifier));
	}
	
	/**
	 * load the defaults of keyboard accelerators
	 */
	public void loadDefaults() {
		// reset the table and add the two default shortcuts
		ArrayList duplicates;

		int compositeKeyCode;
		// Replaces the whole map, dropping anything loaded before.
		entries = new Hashtable();
		KeyboardShortcut help = new KeyboardShortcut(60,8,ModifierKey.MODIFIER_NONE,0);
		duplicates = new ArrayList();
		duplicates.add(help);
		compositeKeyCode = keyOf(help.getKeyCode(),help.getModifier());
		entries.put(compositeKeyCode, duplicates);
		KeyboardShortcut debug = new KeyboardShortcut(63,9,ModifierKey.MODIFIER_NONE,0);
		duplicates = new ArrayList();
		duplicates.add(debug);
		compositeKeyCode = keyOf(debug.getKeyCode(),debug.getModifier());
		entries.put(compositeKeyCode, duplicates);
	}

	/**
	 * load keyboard accelerators from bytes array
	 * @param data
	 */
	public void load(byte[] data) {
		// Null data leaves the table unchanged. After a parse error, items already added stay.
		if (data!=null){
			try{
				@SuppressWarnings("unused")
				KeyboardMapParser km = new KeyboardMapParser(this,data);
			} catch (RuntimeException e) {
				AppLogger.getInstance().logException(e);
			}
		
		}
	}
}
