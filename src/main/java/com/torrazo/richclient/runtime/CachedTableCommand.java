package com.torrazo.richclient.runtime;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.data.ClientRecord;
import com.torrazo.richclient.data.DataBuffer;
import com.torrazo.richclient.data.FieldsTable;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.management.data.DataAccessor;

import java.util.ArrayList;
import java.util.List;

/**
 * Link element whose fields are filled from a row of a shared cached table when the link condition
 * holds.
 */
public class CachedTableCommand extends LinkElement {

	private TableCache tableCache;
	private String tableIdent;

	public CachedTableCommand(Task task)
	{
		super(task);
	}

	/**
	 * fill the structure with cached table command attributes
	 */
	@Override
	protected void setAttribute(String name, String value)
	{
		// "tid" is applied to the table chosen by "cached_table", so "cached_table" must be set
		// first or tableCache is still null.
		if (name.equals("cached_table"))  
		{	
			// Tables are shared by id through the manager, so every command naming the same id
			// works on one TableCache instance.
			if (ClientApp.getInstance().getTableCacheManager().containsTable(value))
				tableCache = ClientApp.getInstance().getTableCacheManager().getTable(value);
			else
			{
				tableCache = new TableCache(value);
				ClientApp.getInstance().getTableCacheManager().addTable(tableCache);
			}
		}
		else if (name.equals("tid")) 
			tableCache.setTableIdentifier(value);
		else
			super.setAttribute(name, value);
	}  
	
	public String getTableIdent()
	{		
		return tableIdent;
	}


	/**
	 * apply table value to record
	 * @param clientRec
	 * @param dataBufferList
	 * @param tableRec
	 * @param needFillElement
	 */
	private void applyCachedRecord(ClientRecord clientRec, List dataBufferList, ClientRecord tableRec, boolean needFillElement)
	{
		// tableIdent holds the matched row's identifier until the next call; applyUncached sets it
		// to "#".
		tableIdent = tableRec.getIdentifier();
		//fill all record owned data buffers with the values found in the table
		for (int i = 0; i < dataBufferList.size(); ++i)
		{			
			DataBuffer valBuf = (DataBuffer)dataBufferList.get(i);
			
			//copy from field header to client record
			clientRec.setFieldValue(valBuf.getId(), tableRec.getString(valBuf.fieldIndex, false), false);
			clientRec.setFlag(valBuf.getId(), (byte) 2);			
			valBuf.updateDisplay(true,false); //update display			
		}		
		applyValue(clientRec, needFillElement, true);
	}

	/**
	 * there is no matching record. update only the link element with the flag
	 * indicating the fact that de table is not found, no update to data buffers
	 * @param clientRec
	 * @param dataBufferList
	 * @param needFillElement
	 */
	private void applyUncached(ClientRecord clientRec, List dataBufferList, boolean needFillElement)
	{
		// "#" marks that no cached row was applied on the last call.
		tableIdent = "#";		
		applyRecords((DataAccessor) clientRec);		
		DataBuffer elementDb = getElement();
		if (elementDb != null)
		{	
			// From processRecord both calls pass false, so the element field is always set to "0"
			// there.
			clientRec.setFieldValue(elementDb.getId(), needFillElement ? "1" : "0", false);
			elementDb.updateDisplay(true,false); //update display							
		}
	}

	@Override
	public boolean processRecord(ClientRecord clientRec) 
	{		
		boolean cachedFound = false;
		ArrayList dataBuffersList = ((FieldsTable)getTask().getDataView().getFieldsTable()).getFieldsOfRecord(id); //get fields where id exists in the two dimensional field array.		

		if (cndExpression.evaluate()) { //evaluate cache expression
			// The boundary list is built once from the fields that have a boundary and then
			// reused; later calls only re-resolve it against current values. An empty list makes
			// findRecord take the first row.
			if (items == null) {
				items = new ArrayList();

				//collect the boundaries of the record fields
				for (int i = 0; i < dataBuffersList.size(); i++) {
					Boundary fldEdt = ((DataBuffer) dataBuffersList.get(i)).boundary;
					if (fldEdt != null) {
						items.add(fldEdt);
						fldEdt.resolve(false);
					}
				}				
			}
			else { // items is initialize need just re-resolve them
				for (int i = 0; i < items.size(); i++) {
					Boundary fldEdt = (Boundary)items.get(i);
					fldEdt.resolve(false);					
				}
			}

			// Also registers the table on first use, which findRecord requires; the re-sort
			// happens only when key or direction changed.
			tableCache.sort(key, direction); // in case the sort requires modification it is handled	
			ClientRecord tableRec = tableCache.findRecord(items);
			
			if (tableRec == null)
				applyUncached(clientRec, dataBuffersList, false);
			else
			{
				applyCachedRecord(clientRec, dataBuffersList, tableRec, true);
				cachedFound = true;
			}
		}
		else
			applyUncached(clientRec, dataBuffersList, false);
		// True only when the condition held and a row matched.
		return cachedFound;
	}
}
