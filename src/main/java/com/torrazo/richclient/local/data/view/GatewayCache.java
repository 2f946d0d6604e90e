package com.torrazo.richclient.local.data.view;

import com.prirara.java.elemnts.Holder;
import com.torrazo.richclient.local.data.gatewaytypes.AsciiValue;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * cache of entries by view key, with invalidated and complete flags
 */
public class GatewayCache {

	private Hashtable entries = new Hashtable();
	private boolean invalidated;
	private boolean complete;

	/**
	 * The position follows the Hashtable's value iteration order. That is not insertion order and
	 * can change after any put or remove. Returns -1 when the value is absent.
	 */
	public int indexOfEntry(AsciiValue value) {

		int ret = -1;
		int i= 0;
		if(entries.containsValue(value)){
			//no indexOf on hashtable
			for(Object el :  entries.values()){
				if(((AsciiValue) el).equals(value)){
					ret  = i;
					break;
				}
				i++;
			}
		}
		return ret;
	}
	
	
	/**
	 * Return the key whose entry equals the specified one and whose secondary id matches
	 * 
	 * @param entry
	 *            the entry
	 * @param field
	 *            the secondary id
	 * 
	 * @return the key found, or a new key with primary id 0
	 */
	public final ViewKey findEntry(AsciiValue entry, int field) {

		ViewKey result = null;
		if(entry != null && entries.containsValue(entry)){
			Enumeration e = entries.keys();
			while(e.hasMoreElements()){
				ViewKey v = (ViewKey) e.nextElement();
				if(((AsciiValue)entries.get(v)).equals(entry)){
					if(v.getSecondary() == field){
						result = v;
						break;
					}
				}
			}
		} 
		if(result == null){
			result = new ViewKey(0);
		}
		return result;
	}

	/**
	 * Delete the entry of the specified key
	 * 
	 * @param field
	 *            the key
	 */

	public final void removeEntry(ViewKey field) {
		entries.remove(field);
	}

	public final void putEntry(ViewKey field, AsciiValue entry) {
		// Stores entry.copy() rather than the caller's object. A null key or null entry throws.
		entries.put(field, entry.copy());
	}

	public final void setInvalidated(boolean yes) {
		invalidated = yes;
	}

	public final boolean isInvalidated() {
		return invalidated;
	}

	/**
	 * Returns false and leaves the holder untouched when the key is absent. A null key throws.
	 */
	public final boolean getEntryValue(ViewKey field, Holder entry) {
		
		boolean ret = true;
		// The comparison of the assignment with itself always holds; it only serves to put the
		// found value into the holder.
		if(entries.containsKey(field) && ((entry.value = entries.get(field))== entry.value) ){
			
		} else {
			ret = false;
		}
		return ret;
	}


	public final void setComplete(boolean yes) {
		complete = yes;
	}

	public final boolean isComplete() {
		return complete;
	}

	/**
	 * check if the value exists in cache
	 * 
	 * @param value
	 * @return
	 */
	public final boolean containsValue(AsciiValue value) {
		boolean ret = false;
		if(value != null){
			ret = entries.containsValue(value);
		}
		return ret;
	}


	/**
	 * @return the size of the cache
	 */
	public final int size() {
		return entries.size();
	}


	/**
	 * @param isIncomplete
	 */
	public final void applyFlag(boolean isIncomplete) {
		// Sets one flag only and never clears the other.
		if (isIncomplete)
			setInvalidated(true);
		else
			setComplete(true);
	}

	/**
	 * clear the entries and both flags
	 */
	public final void reset() {
		
		// Replaces the table rather than clearing it.
		entries = new Hashtable();
		setComplete(false);
		// Runs after setComplete(false), so it also resets invalidated to false; swapping the two
		// lines changes the result.
		setInvalidated(isComplete());
	}
}
