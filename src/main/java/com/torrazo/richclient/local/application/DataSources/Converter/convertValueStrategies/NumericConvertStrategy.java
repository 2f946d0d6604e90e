/*
 * Converts a numeric value for the target field. Date, numeric and time targets take it unchanged.
 * Alpha and unicode targets get it formatted as text with the source field's numeric picture, and
 * boolean targets get "1" or "0".
 */
package com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies;

import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.unipaas.management.data.KeyBuilder;
import com.torrazo.unipaas.management.gui.DisplayFormat;
import com.torrazo.unipaas.management.gui.GuiManager;
import com.torrazo.util.DataType;

public class NumericConvertStrategy implements ConvertValueStrategy {
    
    @Override
    public final void convert(DbField sourceField, DbField targetField,
            FieldValue sourceValue, FieldValue targetValue) {
        
        
        switch (DataType.fromCode(targetField.getCode())) {
            case BOOLEAN:
                // The result is "1" when a KeyBuilder over the value's text has positive length,
                // otherwise "0".
                KeyBuilder key = new KeyBuilder(sourceValue.getValue().toString());
                targetValue.setValue(key.getLength() > 0 ? "1" : "0");
                break;
            case DATE:
            	case NUMERIC:
                case TIME:
                    targetValue.setValue(sourceValue.getValue());
                    break;
            case ALPHA:
            case UNICODE:
                // The format is built from the source picture with the NUMERIC type, because the
                // stored number is being rendered into text.
                DisplayFormat sourceNumericFormat = new DisplayFormat(sourceField.getPicture(),DataType.NUMERIC, 0); 
                targetValue.setValue(GuiManager.getInstance().formatValue(sourceValue.getValue().toString(),null, sourceNumericFormat, false, 0, true, false));
                break;
            default:
                // error
                break;
            
            }
    }
    
}
