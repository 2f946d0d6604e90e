/*
 * Builds range data for an incremental locate on one field: the boundaries of RANGE type, followed
 * by a single ValueRange that brackets the search string. For alpha and unicode fields the range
 * spans every value that starts with the search text, by filling the low end with char 0 and the
 * high end with char 0xFFFF up to the field size. A numeric search value becomes a KeyBuilder that
 * serves as both ends.
 */
package com.torrazo.richclient.local.data.view.rangedatabuilder;

import com.prirara.java.elemnts.StringUtils;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.RangeType;
import com.torrazo.richclient.local.data.gatewaytypes.ValueRange;
import com.torrazo.richclient.local.data.view.RangeView2;
import com.torrazo.richclient.local.data.view.boundaries.BoundaryList;
import com.torrazo.richclient.local.data.view.boundaries.BoundaryType;
import com.torrazo.richclient.local.data.view.fields.FieldView;
import com.torrazo.unipaas.management.data.KeyBuilder;
import com.torrazo.unipaas.management.gui.DisplayFormat;
import com.torrazo.util.DataType;
import com.torrazo.util.StringUtil;
import com.torrazo.util.SystemUtils;

import java.util.ArrayList;
import java.util.EnumSet;

public class LocateRangeDataBuilder implements RangeDataBuilder {
	private BoundaryList _boundaries;
	private String _searchString;
	private FieldView _fieldView;
	
	public LocateRangeDataBuilder(final BoundaryList boundaries,final String searchString, final FieldView fieldView) {
		_boundaries = boundaries;
		_searchString = searchString;
		_fieldView = fieldView;
	}

	/**
	 * The range targets the field's position inside the owning RangeView2, mapped from the field
	 * view's index. The boundary list's owner must be a RangeView2 or the cast throws.
	 */
	private ValueRange buildLocateParam(final String searchValue) {
		RangeView2 rangeView = (RangeView2)_boundaries.getOwner();
		int fieldIndex = rangeView.getPosition(_fieldView.getIndex());

		ValueRange locateRange = new ValueRange();
		
		locateRange.setFieldIndex(fieldIndex);

		Object convertedSearchValue = convertSearchValue(_fieldView.getDataKind(), searchValue,_fieldView.getSize(), _fieldView.getName());		
		Object lowBoundaryValue = convertedSearchValue;
		if (_fieldView.getDataKind() == DataType.ALPHA || _fieldView.getDataKind() == DataType.UNICODE) {
			//padded with low char in order to create low boundary for alphanumeric field
			lowBoundaryValue = StringUtil.padRight((String)convertedSearchValue, _fieldView.getSize(), (char)0);
		}		

		FieldValue locateFieldValue = new FieldValue();
		locateFieldValue.setValue(lowBoundaryValue);
		locateFieldValue.setNull(false);
		locateRange.getFrom().setValue(locateFieldValue);
		locateRange.getFrom().setRangeType(RangeType.RANGE_PARAM);
		
		//create high boundary value
		Object highBoundaryValue = convertedSearchValue;
		// Example with search text AB and field size 5: the converted value is AB followed by
		// three char 0s, and that is the low end. Replacing those with 0xFFFF gives AB plus three
		// 0xFFFF chars as the high end, so every 5-character value beginning with AB falls between
		// the two.
		if (_fieldView.getDataKind() == DataType.ALPHA || _fieldView.getDataKind() == DataType.UNICODE) {
			//padded with high char in order to create high boundary for alphanumeric field
			highBoundaryValue = ((String)convertedSearchValue).replace((char)0, (char)0xFFFF);
			highBoundaryValue = StringUtil.padRight((String)highBoundaryValue, _fieldView.getSize(), (char)0xFFFF);
		}
		locateFieldValue = new FieldValue();
		locateFieldValue.setValue(highBoundaryValue);
		locateFieldValue.setNull(false);
		locateRange.getTo().setValue(locateFieldValue);
		locateRange.getTo().setRangeType(RangeType.RANGE_PARAM);

				
		return locateRange;
	}

	/**
	 * The third argument receives the field size, which sets the length of the alpha padding.
	 * Types other than alpha, unicode and numeric are traced, and the raw search string is
	 * returned unchanged, so both ends of the range become that string.
	 */
	private Object convertSearchValue(final DataType dataType, final String searchValue, final int columnIndex, final String fieldName) {
		Object result = searchValue;

		switch (dataType) {
		case UNICODE:
		case ALPHA:
			result = StringUtils.padRight(searchValue, columnIndex, (char)0);
			break;
		
		case NUMERIC:
			result = new KeyBuilder(searchValue, new DisplayFormat(fieldName, DataType.NUMERIC, 0), 0);
			break;

		default:
			SystemUtils.traceFlag("Unhandled case in incremental locate", false);
		}
		return result;
	}	
	
	public final ArrayList buildRangeData(final EnumSet<BoundaryType> boundaryTypes) {
		ArrayList result;
		// The requested boundary types are not consulted here; the locate range is always appended
		// after the RANGE boundaries.
		result = _boundaries.getGatewayList(EnumSet.of(BoundaryType.RANGE));
		result.add(buildLocateParam(_searchString));
		return result;
	}
}
