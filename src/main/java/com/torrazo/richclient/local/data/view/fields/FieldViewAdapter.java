/*
 * Implements FieldView by passing each call through to a wrapped DataBuffer, so every getter
 * reflects the buffer's current state rather than a snapshot. The buffer must be supplied through
 * setField before any other method is used: until then getField returns null and every delegating
 * call throws NullPointerException. FieldViewListBuilder is what creates these adapters.
 */
package com.torrazo.richclient.local.data.view.fields;

import com.torrazo.richclient.data.DataBuffer;
import com.torrazo.richclient.runtime.Boundary;
import com.torrazo.util.DataType;

public class FieldViewAdapter implements FieldView {
	private DataBuffer	field;
	
	public final DataBuffer getField() {
		return field;
	}

	public final void setField(DataBuffer value) {
		field = value;
	}

	public final void setModified(boolean value) {
		getField().setModified(value);
	} 	

	/**
	 * Validity is the buffer's virtual flag. isLocked below therefore treats any non-virtual
	 * buffer as locked, even when it is not read-only.
	 */
	public final boolean isValid() {
		return getField().isVirtual();
	}

	public final boolean isRequired() {
		return getField().isRequired();
	}

	public final int getLength() {
		return getField().getRecordIndex();
	}

	public final int getIndex() { // the field's index in the view, as its callers read it
		return getField().getId();
	}

	public final Boundary getDataType() {
		return getField().boundary;
	}

	public final Boundary getRuntimeType() {
		return getField().runtimeType;
	}

	public final DataType getDataKind() {
		return getField().getType();
	}

	public String getName() {
		return getField().getName();
	}

	public final String getValue() {
		return getField().getValue(false);
	}

	public boolean isNull() {
		return getField().isNull();
	}

	public final boolean isEnabled() {
		return getField().isEnabled();
	}

	public final boolean isLocked() {
		return getField().isReadOnly() || !isValid();
	}
    
  public int getSize() { // the length the range and locate values are padded to
      return getField().getSize();
  }

	public void refresh() {
		// Any exception from the buffer's refresh is printed and swallowed, so callers cannot tell
		// a failed refresh from a successful one.
		try {
			getField().refresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean hasChanged(){
	    return getField().hasChanged();
	}
}
