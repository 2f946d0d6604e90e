/*
 * Searches from a range-only start for the first record matching a given string on one field,
 * taking the request's search field id as an index into the view panel's fields. For the search,
 * the key node's range state is swapped, and for some fields its range data builder is swapped
 * too; both are put back afterwards. Callers read the outcome through getFilter, since execute
 * always returns a new GatewayError.
 */
package com.torrazo.richclient.local.data.commands;

import java.util.EnumSet;

import com.torrazo.richclient.commands.ClientToServer.SearchCommand;
import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.gatewaytypes.AsciiValue;
import com.torrazo.richclient.local.data.view.RecordCompute.ComputeChain;
import com.torrazo.richclient.local.data.view.RecordCompute.KeyedRecordView;
import com.torrazo.richclient.local.data.view.boundaries.BoundaryType;
import com.torrazo.richclient.local.data.view.fields.FieldView;
import com.torrazo.richclient.local.data.view.rangedatabuilder.LocateRangeDataBuilder;
import com.torrazo.richclient.local.data.view.rangedatabuilder.RangeDataBuilder;
import com.torrazo.richclient.util.ScopeBase;

/***
 * Searches for a record that matches a value of a field.
 */
public class RangeCommand extends RecordSearchCommand {

	private ComputeChain computeResult;
	private int	fieldIndex;
	private String rangeValue;
	
	public RangeCommand(SearchCommand request, String value) {
		super(request);
		fieldIndex = request.getSearchFieldId();
		rangeValue = value;
		setFirstRecord(false);
	}

	@Override
	protected ComputeChain getCompute() {
		return computeResult;
	}
	
	@Override
	public ScopeBase execute() {
		RangeDataBuilder rangeDataBuilder = null;
		FieldView theField = (FieldView) getViewPanel().getFields().get(fieldIndex);
		// A field that is neither valid nor required is matched by a LocateRangeDataBuilder placed
		// on the key node, together with the inherited compute chain. Any other field gets its own
		// KeyedRecordView chain for the value.
		if (!theField.isValid() && !theField.isRequired()) {
			rangeDataBuilder = getViewPanel().getKeyNode().getRangeDataBuilder();
			getViewPanel().getKeyNode().setRangeDataBuilder(
					new LocateRangeDataBuilder(
							getViewPanel().getKeyNode().getBoundaryBuilder(), 
							rangeValue, 
							theField));
			computeResult = super.getCompute();
		} else {
			KeyedRecordView builder = new KeyedRecordView(theField, rangeValue);
			builder.setData(getData());
			builder.setView(getViewPanel());
			computeResult = builder.buildChain();
		}

		getViewPanel().getKeyNode().setRangeState(getViewPanel().getKeyNode().cursor);
		super.execute();
		getViewPanel().getKeyNode().setRangeState(getViewPanel().getKeyNode().rangeState);
		
		// restore range builder
		if (rangeDataBuilder != null) {
			getViewPanel().getKeyNode().setRangeDataBuilder(rangeDataBuilder);
		}
		
		return new GatewayError();
	}
	
	@Override 
	protected AsciiValue createGateway() {
		if (currentGateway == null) {
			currentGateway = getViewPanel().getKeyNode()
					.reloadRange(isForward(), new AsciiValue(true), 
							EnumSet.of(BoundaryType.RANGE));
		}
		return currentGateway;
	}
	
}
