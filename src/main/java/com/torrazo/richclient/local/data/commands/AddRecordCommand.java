package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.AddUserLocateCommand;
import com.torrazo.richclient.local.data.view.fields.FieldView;
import com.torrazo.richclient.util.Scope;
import com.torrazo.richclient.util.ScopeBase;

/**
 * Adds the command's range either to the data's ranges or to its pending ranges.
 */
public class AddRecordCommand extends RangeFilterCommand {
	public AddRecordCommand(AddUserLocateCommand command) {
		super(command);
		// For example, field number 3 in the command maps to list index 2.
		fieldIndex = (int)command.getRange().getFieldIndex() - 1;// the command's field number is 1-based
		rangeSpec = command.getRange();
	}

	@Override
	protected boolean isFormatted() {
		return true;
	}

	@Override
	public ScopeBase execute() {
		FieldView field = (FieldView)getViewPanel().getFields().get(fieldIndex);
		// Only a field that is neither valid nor required becomes a user range built from the
		// field. Every other field keeps the raw range spec as a pending locate.
		if (!field.isValid() && !field.isRequired())
			getData().getUserRanges().add(buildRangeParams(rangeSpec, field));
		else
			getData().getUserLocates().add(rangeSpec);
		return new Scope();
	}
}
