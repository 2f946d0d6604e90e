/*
 * Decides whether the control's bound field may be modified. A modifiable field yields a root
 * Scope and any other field yields a non-modifiable error. The exception is a link field whose
 * link is in CREATE mode, or in WRITE mode with no flag on the current record.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.ExecOperCommand;
import com.torrazo.richclient.data.DataBuffer;
import com.torrazo.richclient.local.data.view.RecordComputeView;
import com.torrazo.richclient.util.Scope;
import com.torrazo.richclient.util.ScopeBase;
import com.torrazo.unipaas.management.data.DataAccessor;
import com.torrazo.util.DbOperation;
import com.torrazo.util.MessageKeys;

public class ReadAccessCommand extends ClientCommand {
	DataBuffer field;

	public ReadAccessCommand(ExecOperCommand command) {
		super(command);
		field = (DataBuffer) command.getControl().getDataSource();
	}

	public DataBuffer getField() {
		return this.field;
	}

	@Override
	public ScopeBase execute() {
		Scope result;
		if (this.getField().isModifiable()) {
			result = new Scope();
		} else {
			if (field.isLinkField()) {
				RecordComputeView ctable = (RecordComputeView)getViewPanel().getNodesByField().get(field.getLinkIndex());
				DataAccessor record = getViewSet().getCurrentRecord();					
				// && binds tighter than ||, so the condition reads (WRITE and no record flag) or
				// CREATE.
				if (ctable.beginTransaction().getLinkMode() == DbOperation.WRITE && ctable.getRecordFlag(record) == null ||
						ctable.beginTransaction().getLinkMode() == DbOperation.CREATE )
					return new Scope();								
			}			
			result = new Scope(MessageKeys.rtStrNonModifiable);
		}
		return result;
	}

}
