/*
 * Compares a field's current value with bounds derived from a stored search value and sets
 * LOCATE_FAILED when the value falls outside them. Text fields get a lower and an upper bound,
 * while numeric fields get only a lower bound. Fields of any other kind always pass.
 */
package com.torrazo.richclient.local.data.view.RecordCompute;

import com.prirara.java.elemnts.StringUtils;
import com.torrazo.richclient.local.data.view.fields.FieldView;
import com.torrazo.unipaas.management.data.DataAccessor;
import com.torrazo.unipaas.management.data.KeyBuilder;
import com.torrazo.unipaas.management.gui.DisplayFormat;
import com.torrazo.unipaas.management.gui.GuiManager;
import com.torrazo.util.DataType;
import com.torrazo.util.SystemUtils;

// Fails the locate when the field value lies outside the bounds of the search value
public class LocateCompute extends ComputeStep {

	private FieldView locateField;
	private Object searchValue;
	
	public LocateCompute (FieldView field, String value){
		super();
		// The field must be valid or required. For kinds other than numeric and text the search
		// value stays null, and evaluate never reads it because its default branch does nothing.
		SystemUtils.requireTrue(field.isValid() || field.isRequired());
		this.locateField = field;
		switch (field.getDataKind()) {
		case NUMERIC:
			this.searchValue = value;
			break;			
		case ALPHA:
		case UNICODE:
			this.searchValue = value;
			break;
		default: break;
		}
	}
	
	@Override
	public ComputeResult evaluate(DataAccessor data, boolean check, boolean first, boolean ignoreModified) {
		ComputeResult result = new ComputeResult();
		String recordValue = this.locateField.getValue();
		switch (this.locateField.getDataKind()) {
		case ALPHA:
		case UNICODE:
			// The two bounds differ only in fill char: the search value is padded to the field
			// size with char 0 for the low bound and char 0xFFFF for the high bound. A record
			// value that begins with the search value therefore sorts between them.
			String lowerBound = StringUtils.padRight(this.searchValue.toString(), locateField.getSize(), (char)0);
			String upperBound = StringUtils.padRight(this.searchValue.toString(), locateField.getSize(), (char)0xFFFF);

			if (recordValue.compareTo(lowerBound) < 0) {
				result.setError(ComputeError.LOCATE_FAILED);
			} else if (recordValue.compareTo(upperBound) > 0) {
				result.setError(ComputeError.LOCATE_FAILED);
			}
			break;			
		case NUMERIC:
			// The search text is first converted by toInternalNumber, using a numeric display
			// format named after the field, and both sides are then compared as KeyBuilder keys.
			KeyBuilder recordVal = new KeyBuilder(recordValue);
			KeyBuilder searchVal = new KeyBuilder(GuiManager.getInstance().toInternalNumber((String)this.searchValue, 
					new DisplayFormat(this.locateField.getName(), DataType.NUMERIC, 0),0));
			if (KeyBuilder.compare(recordVal, searchVal) < 0){ 
				result.setError(ComputeError.LOCATE_FAILED);
			}
			break;
		default:
			break;
		}
		return result;
	}
}
