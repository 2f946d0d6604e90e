/*
 * Turns a user range from an AddUserRangeCommand into either a pending ValueRange or a pending
 * locate on the local data access; buildRangeParams fills the from and to bounds through
 * applyRangeValue using the field's type and size, and subclasses can override isFormatted to
 * change how alpha values are prepared.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.AddUserRangeCommand;
import com.torrazo.richclient.local.data.gatewaytypes.BoundaryValue;
import com.torrazo.richclient.local.data.gatewaytypes.RangeType;
import com.torrazo.richclient.local.data.gatewaytypes.ValueRange;
import com.torrazo.richclient.local.data.view.fields.FieldView;
import com.torrazo.richclient.tasks.RangeFilter;
import com.torrazo.richclient.util.Scope;
import com.torrazo.richclient.util.ScopeBase;
import com.torrazo.unipaas.management.gui.GuiManager;
import com.torrazo.util.DataType;
import com.torrazo.util.StringUtil;

public class RangeFilterCommand extends ClientCommand {

	protected int fieldIndex;
	protected RangeFilter rangeSpec;

	public RangeFilterCommand(AddUserRangeCommand command) {
		super(command);
		// The range's field index is one-based; subtracting 1 makes it a list index, so field 3
		// reads element 2 of the view's fields.
		fieldIndex = (int) command.getRange().getFieldIndex() - 1;
		this.rangeSpec = command.getRange();
	}

	private void applyRangeValue(BoundaryValue value, DataType dataType, boolean isNoValue, String aux,int fieldSize, char pad) {
		// A no-value bound is null with RANGE_NO_VAL, while a null text on a valued bound still
		// becomes RANGE_PARAM holding null.
		if (isNoValue) {
			value.setRangeType(RangeType.RANGE_NO_VAL);
			value.getValue().setNull(true);
		} else {
			if (aux == null) {
				value.getValue().setNull(true);
			} else {

				if (dataType == DataType.ALPHA || dataType == DataType.UNICODE) {
					if (isFormatted()) {
						value.getValue().setValue(GuiManager.format(aux, dataType, pad, fieldSize));
					} else
						value.getValue().setValue(aux);
					// Alpha and unicode values are always padded to the field size with pad,
					// whether or not they were formatted first; other types are only formatted.
					value.getValue().setValue(StringUtil.padValue((String)value.getValue().getValue(), fieldSize, pad));
				} else
					value.getValue().setValue(GuiManager.format(aux, dataType, pad, fieldSize));
			}
			value.setRangeType(RangeType.RANGE_PARAM);
		}
	}

	public ValueRange buildRangeParams(RangeFilter range, FieldView af) {

		ValueRange filter = new ValueRange();
		filter.setFieldIndex(getViewPanel().getKeyNode().getPosition(af.getIndex()));

		// The from bound pads with the lowest char value and the to bound with the highest.
		applyRangeValue(filter.getFrom(), af.getDataKind(), range.isMinNull(), range.getMin(), af.getSize(), (char) 0x0000);
		applyRangeValue(filter.getTo(), af.getDataKind(), range.isMaxNull(), range.getMax(), af.getSize(), (char) 0xFFFF);

		return filter;
	}

	protected boolean isFormatted() {
		return false;
	}

	@Override
	public ScopeBase execute() {
		FieldView af = (FieldView) getViewPanel().getFields().get(fieldIndex);
		// Only a field that is neither valid nor required becomes a range; every other field is
		// queued as a locate.
		if (!af.isValid() && !af.isRequired()) {
			ValueRange range = buildRangeParams(rangeSpec, af);
			getData().getPendingRanges().add(range);
		} else {
			getData().getPendingLocates().add(rangeSpec);
		}
		return new Scope();
	}
}
