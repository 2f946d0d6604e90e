/*
 * The contract for a view of a single data field: its value, type, index, size and state flags,
 * plus refresh and a settable modified flag. FieldViewAdapter implements it over a DataBuffer.
 */
package com.torrazo.richclient.local.data.view.fields;

import com.torrazo.richclient.runtime.Boundary;
import com.torrazo.util.DataType;

public interface FieldView {
    void setModified(boolean value);

	boolean isValid();
    boolean isRequired();
    int getLength();
    int getIndex();
    Boundary getDataType();
    Boundary getRuntimeType();
    DataType getDataKind();
    String getName();
    String getValue();
    boolean isNull();
    boolean isEnabled();
    boolean isLocked();
	int getSize();
	void refresh();
	
	boolean hasChanged();
}
