/*
 * Keeps a list of names and a bound flag; resolveNames looks each name up in the remote command
 * factory's name map and resolves the mapped value, logging failures per name.
 */
package com.torrazo.richclient.remote;

import com.torrazo.util.AppLogger;
import com.torrazo.util.SystemUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class NameBinder {
	public ArrayList names = new ArrayList();

	private boolean bound;

	public void setBound(boolean bound) {
		 this.bound = bound;		
	}
	
	public boolean getBound() {
		return bound;
	}
	
	public void resolveNames() {
		// resolve every name through the factory's name map
		RemoteCommandProcessorFactory instance = RemoteCommandProcessorFactory.getInstance();	
		for (Iterator iterator = names.iterator(); iterator.hasNext();) {
			// The cast sits outside the try, so a non-String entry stops the whole loop.
			String exceptionTag = (String) iterator.next();
			// Any exception from the map check or resolve is logged, and the next name is still
			// processed.
			try {
				SystemUtils.requireTrue(instance.getNameMap().containsKey(exceptionTag));
				instance.resolve((String)instance.getNameMap().get(exceptionTag));
	        } catch (Exception e) {
	        	AppLogger.getInstance().logException(e);
	        }
		}
	}
}
