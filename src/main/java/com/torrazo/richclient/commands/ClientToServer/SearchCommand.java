/*
 * Event command for a search. It passes the fixed event number 122 to EventCommand and writes the
 * task id, the search field id, that number as magicevent, the dit index, the escaped search
 * string and an optional reset flag.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.Holder;
import com.torrazo.util.Xml.XmlParser;

/**
 * Event command that sends a search string.
 */
public class SearchCommand extends EventCommand {
	private int searchFieldId;
	private int ditIndex;
	private String searchString;
	private boolean resetSearch;

	public SearchCommand() {
		super(122);
	}

	/**
	 * Build base attributes for the current command , i.e. create the xml string 'fieldid=%d'
	 */
	@Override
	protected String buildAttributes(Holder<Boolean> more) {
		CommandXmlWriter xml = new CommandXmlWriter();
		xml.appendTaskId(this.getTaskId());
		
		xml.appendFieldId( this.getSearchFieldId());
		
		xml.appendMagicEvent( this.getFieldId());
		
		// The dit index field starts at 0 rather than Integer.MIN_VALUE, so ditidx is written
		// unless a caller sets that sentinel.
		xml.appendDitIndex( this.getDitIndex());

		String searchStr = this.getSearchString();
		// A null search string is not escaped and appears as the text null.
		xml.appendAttribute("searchStr" , searchStr != null ? XmlParser.escape(searchStr) : searchStr);
		
		// The reset flag is written only when true.
		if (isResetSearch())
			xml.appendAttribute("resetSearch", "1");

		return xml.getXml();
	}
	
	public void setDitIndex(int ditIndex) {
		this.ditIndex = ditIndex; 
		
	}

	public void setResetSearch(boolean resetSearch) {
		this.resetSearch = resetSearch;		
	}

	public void setSearchFieldId(int searchFieldId) {
		this.searchFieldId = searchFieldId;
	}

	public int getSearchFieldId() {
		return searchFieldId;
	}

	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}

	public int getDitIndex() {
		return ditIndex;
	}

	public String getSearchString() {
		return searchString;
	}

	public boolean isResetSearch() {
		return resetSearch;
	}	
}
