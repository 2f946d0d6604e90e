/*
 * Keeps TableCache objects keyed by unique id, at most one per id. loadResidentTable refreshes a
 * cache already held: it reads the bytes through the session, parses them as UTF-8 XML with the
 * shared parser, calls load, then drops other entries sharing its table identifier.
 */
package com.torrazo.richclient.runtime;

import android.util.Xml;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.BaseSession;
import com.torrazo.richclient.remote.RemoteCommandProcessorFactory;
import com.torrazo.util.SystemUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * manage the set of resident tables of the application
 */
public class ResidentTableCache
{
	private Hashtable residentTables; // <String, TableCache>

	public ResidentTableCache()
	{
		residentTables = new Hashtable();
		
	}

	protected TableCache getTable(String uniqueId)
		{
			return (TableCache) residentTables.get(uniqueId);
		}

	protected boolean addTable(TableCache tableCache)
		{
			boolean retval = false;

			// A duplicate id returns false and keeps the existing entry.
			if (!containsTable(tableCache.getUniqueId()))
			{
				residentTables.put(tableCache.getUniqueId(), tableCache);
				retval = true;
			}
			return retval;
		}

	protected boolean containsTable(String uniqueId)
	{
		return (getTable(uniqueId) != null);
	}
	
	/**
	 * load resident table from database
	 * @param residentId
	 */
	protected void loadResidentTable(String residentId) {
		TableCache table;
		BaseSession currentSession = RemoteCommandProcessorFactory.getInstance();
		
		// An id never added through addTable is ignored.
		if (containsTable(residentId)) {
			table = (TableCache) residentTables.get(residentId);
			try {
				byte bytes[] = currentSession.readBytes(residentId, true);
				try {
					String xmlStr = new String(bytes, 0, bytes.length, "UTF-8");
					ClientApp.getInstance().getParser().parse(xmlStr);
				} catch (Exception e) {
					// Decoding or parse failures are wrapped so the outer handler reports them.
					throw new Exception("Unable to parse resident table " + residentId + ", due to unsupported encoding.", e);
				}
			} catch (Exception err) {
				// On failure the method returns before load, leaving the cache and other entries
				// untouched.
				SystemUtils.printException(err, System.err);
				return;
			}
			table.load();
			
			// Ids are collected first and removed after the loop, so the map is not modified while
			// its values are being iterated.
			ArrayList residentToBeRemoved = new ArrayList();

			// remove the other entries of the same table
			Iterator iter = residentTables.values().iterator();
			while (iter.hasNext()) {
				TableCache trans = (TableCache) iter.next();

				// Only the freshly loaded entry is kept for its table identifier.
				if (trans.getTableIdentifier().equals(table.getTableIdentifier()) && !trans.getUniqueId().equals(residentId)) {
					residentToBeRemoved.add(trans.getUniqueId());
				}
			}

			for (int i = 0; i < residentToBeRemoved.size(); i++) {

				residentTables.remove(residentToBeRemoved.get(i));
			}
		}
	}

}
