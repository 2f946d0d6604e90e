/*
 * Converts a value taken from a text field into the form of the target field, choosing the branch
 * by the target's data type. Text targets receive the value unchanged. Numeric, date and time
 * targets parse the text through GuiManager, with a DisplayFormat built from the target's picture.
 * Any other target type leaves targetValue untouched.
 */
package com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies;

import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.unipaas.management.gui.DisplayFormat;
import com.torrazo.unipaas.management.gui.GuiManager;
import com.torrazo.util.DataType;

public class AlphaNumericConvertStrategy implements ConvertValueStrategy {
    
    @Override
    public final void convert(DbField sourceField, DbField targetField,
            FieldValue sourceValue, FieldValue targetValue) {

        switch (DataType.fromCode(targetField.getCode())) {
            
            case UNICODE:
            case ALPHA:
                targetValue.setValue(sourceValue.getValue());
                break;
                
            // Uses toString, so any source object is accepted here. The DATE and TIME branches
            // cast to String and throw ClassCastException for other types.
            case NUMERIC:
                targetValue
                        .setValue(GuiManager.getInstance().toInternalNumber(
                                sourceValue.getValue().toString(),
                                new DisplayFormat(targetField.getPicture(),
                                        com.torrazo.util.DataType.NUMERIC, 0), 0));
                break;

            case DATE:
                targetValue.setValue(GuiManager.getInstance().toInternalDate(
                        (String) sourceValue.getValue(), new DisplayFormat(
                                targetField.getPicture(),
                                com.torrazo.util.DataType.DATE, 0), 0));
                break;

            case TIME:
                targetValue.setValue(GuiManager.getInstance().toInternalTime(
                      (String) sourceValue.getValue(), new DisplayFormat(
                              targetField.getPicture(),
                              com.torrazo.util.DataType.TIME, 0)));

                break;
            // Target types with no case, such as BOOLEAN, keep whatever targetValue already held.
            default:
                // error
                break;
        }
       
    }

    
}
