/*
 * Copies a boolean source value unchanged into boolean, alpha or unicode targets and parses it
 * into an internal number for numeric targets. Other target types leave targetValue as it was.
 */
package com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies;

import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.unipaas.management.gui.DisplayFormat;
import com.torrazo.unipaas.management.gui.GuiManager;
import com.torrazo.util.DataType;

public class BooleanConvertStrategy implements ConvertValueStrategy {
    
    @Override
    public final void convert(DbField sourceField, DbField targetField,
            FieldValue sourceValue, FieldValue targetValue) {

        switch (DataType.fromCode(targetField.getCode())) {
            case BOOLEAN:
                targetValue.setValue(sourceValue.getValue());
                break;
            case ALPHA:
                targetValue.setValue(sourceValue.getValue());
                break;
            case UNICODE:
                targetValue.setValue(sourceValue.getValue());
                break;
            case NUMERIC:
                // Unlike the alpha strategy, this does not use the target's picture; the
                // DisplayFormat argument is null.
                targetValue.setValue(GuiManager.getInstance().toInternalNumber(sourceValue.getValue().toString(),(DisplayFormat) null,0)); 
                break;
            default:
                // error
                break;
        }
        
    }

}
