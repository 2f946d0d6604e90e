/*
 * Converts time values between a stored form and a display form, always with a fixed HHMMSS time
 * format and the shared GuiManager instance. parse wraps the raw string in a KeyBuilder and then
 * runs convert, and unparse turns a display string back into the internal time.
 */
package com.torrazo.richclient.local.data.gateways.storage;

import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.unipaas.management.data.KeyBuilder;
import com.torrazo.unipaas.management.gui.DisplayFormat;
import com.torrazo.unipaas.management.gui.GuiManager;
import com.torrazo.util.DataType;
import com.torrazo.util.DataType2;

public class TimeGateway extends BaseConverter implements ValueConverter {

    public TimeGateway() {
        this.type = DataType2.TIME_STRING;
    }

    @Override
    public final Object convert(DbField dbField, Object value) {
        GuiManager guiManager = GuiManager.getInstance();
        DisplayFormat displayFormat = new DisplayFormat("HHMMSS", DataType.TIME, 0);
        // The value must be a KeyBuilder, or the cast throws ClassCastException; its storage
        // string is rendered with the HHMMSS format built just above.
        return guiManager.toDisplayTime(((KeyBuilder)value).toStorageString(), displayFormat, false);
    }

    @Override
    public Object parse(DbField dbField, String value) {
        // Parsing reuses convert, so the string path and the object path share one formatting
        // step.
        return convert(dbField, new KeyBuilder(value));
    }

    @Override
    public Object unparse(DbField dbField, Object value) {
        GuiManager guiManager = GuiManager.getInstance();
        DisplayFormat displayFormat = new DisplayFormat("HHMMSS", DataType.TIME, 0);
        // Expects a String and uses the same HHMMSS format as convert, so the two directions
        // agree.
        return guiManager.toInternalTime((String)value, displayFormat);
    }
}
