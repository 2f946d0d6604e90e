/*
 * Produces a blob for the target field. It first stores an empty blob whose encoding code matches
 * the target's blob kind, then applies BlobType.convert to that blob's text and the source value's
 * text.
 */
package com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies;

import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.unipaas.management.data.BlobType;

public class BlobConvertStrategy implements ConvertValueStrategy {
    
    @Override
    public final void convert(DbField sourceField, DbField targetField,
            FieldValue sourceValue, FieldValue targetValue) {

        // Starts empty, so the encoded blob carries only its encoding code.
        String value = "";
        
        switch (targetField.getDataType()) {
            case ANSI_BLOB:
                value = BlobType.encode(value,BlobType.UTF8_CODE);
                targetValue.setValue(value);
                break;
            case UNICODE_BLOB:
                value = BlobType.encode(value,BlobType.UTF16_CODE);
                targetValue.setValue(value);
                break;
            case BLOB:
                value = BlobType.encode(value,BlobType.OTHER_CODE);
                targetValue.setValue(value);
                break;
            // For a target type outside the three blob kinds, nothing is stored first, and convert
            // receives targetValue's existing content.
            default:
        }
        
        value =  BlobType.convert(targetValue.getValue().toString(), sourceValue.getValue().toString());
        
        targetValue.setValue(value);
    }

}
