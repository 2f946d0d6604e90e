/*
 * Turns typed search text into the data's sort key and repositions to the first record matching
 * it, through a RangeCommand on the request's search field. The filter from that search becomes
 * the start gateway, so the inherited first-chunk execution skips its own locate. With usesCurrent
 * off, the starting-record base resets the whole view.
 */
package com.torrazo.richclient.local.data.commands;

import com.prirara.java.elemnts.StringUtils;
import com.torrazo.richclient.commands.ClientToServer.SearchCommand;
import com.torrazo.richclient.commands.Command;
import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.view.fields.FieldView;
import com.torrazo.richclient.util.ScopeBase;
import com.torrazo.util.DataType;

/***
 * Applies typed text as a search on a field; the text is shortened
 * until a matching record is found.
 */
public class TextInputCommand extends FirstChunkCommand {

	private boolean deleteMode;
	int fieldIndex;
	String text;
	SearchCommand searchRequest;
	
	public TextInputCommand(SearchCommand request) {
		super(request);
		setUsesCurrent(false);
		fieldIndex = request.getSearchFieldId();
		text = request.getSearchString();
		setDeleteMode(request.isResetSearch());
		searchRequest = request;
	}
	
	private void applyFieldLength(String value) {
		// apply length for alpha
		DataType dt = ((FieldView) getViewPanel().getFields().get(fieldIndex)).getDataKind();
		if (dt == DataType.ALPHA || dt == DataType.UNICODE) {
			getTask().localContext.setLength(value.length());
		}
	}
	
	private void applyInput(String text) {
		RangeCommand request = new RangeCommand(getSearchRequest(), text);
		request.setDataContext(getData());
		request.setLocalContext(getLocalContext());
		request.execute();
		currentGateway = request.getFilter();
	}
	
	public void setDeleteMode(boolean value) {
		deleteMode = value;
	}

	public boolean isDeleteMode() {
		return deleteMode;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	public String getText() {
		return text;
	}

	@Override
	public Command getRequest() {
		return getSearchRequest();
	}

	public SearchCommand getSearchRequest() {
		return searchRequest;
	}

	@Override
	public ScopeBase execute() {
		ScopeBase result = new GatewayError();
		// In delete mode, a leading 0xff character empties the sort key and other text replaces
		// it. Otherwise, that character drops the key's last character and other text is appended:
		// key "ab" with text "c" gives "abc".
		if (isDeleteMode()) {
			if (!StringUtils.isNullOrEmpty(getText()) && getText().charAt(0) == (char)0xff) {
				// clear the text
				getData().setSortKey("");
			} else {
				// replace the text
				getData().setSortKey(getText());
			}
		} else {
			if (!StringUtils.isNullOrEmpty(getText()) && getText().charAt(0) == (char)0xff) {
				// drop last symbol
				if (getData().getSortKey().length() > 0) {
					getData().setSortKey(getData().getSortKey().substring(0, getData().getSortKey().length() - 1));
				}
			} else {
				// Add new symbol
				String str = getData().getSortKey() + (String)getText();
				getData().setSortKey(str);
			}
		}
		// Copy new string
		setText(getData().getSortKey());
		// The text is searched as is, then shortened by one character at a time until a filter is
		// found: "abc" tries "abc", "ab", "a". Text that is empty from the start is searched once.
		do {
			applyInput(getText());
			if (currentGateway != null || StringUtils.isNullOrEmpty(getText())) {
				break;
			}
			setText(getText().substring(0,(getText().length()-1)));
		} while (!StringUtils.isNullOrEmpty(getText()));
		// Without a filter nothing is fetched and the initial GatewayError is returned. After a
		// match, the sort key is cut to the text that matched, and for alpha or unicode fields its
		// length goes to the task's local context.
		if (currentGateway != null) {
			result = super.execute();
			getData().setSortKey(getText());
			applyFieldLength(text);
		}
		
		return result;
	}
}
