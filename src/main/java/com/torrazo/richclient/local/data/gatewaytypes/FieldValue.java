/*
 * Holds one column value plus a separate null flag. When the flag is set, equals, hashCode and
 * toString ignore the stored object, so any two null-flagged values compare equal. Otherwise
 * equality goes to the stored object's own equals, with a Java null matching only another null.
 */
package com.torrazo.richclient.local.data.gatewaytypes;

import com.torrazo.util.HashCodeBuilder;

import lombok.SneakyThrows;

public class FieldValue implements Cloneable {

    public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

    public void setNull(boolean nullFlag) {
        this.nullFlag = nullFlag;
    }

    public boolean isNull() {
        return nullFlag;
    }

    @SneakyThrows
    public FieldValue copy() {
        // clone is shallow, so the copy shares the same value object; SneakyThrows lets
        // CloneNotSupportedException through without a throws clause, and Cloneable is implemented
        // so it is not raised here.
        return (FieldValue) this.clone();
	}

    public boolean equals(Object anotherObject) {
        boolean ret = false;

        if (anotherObject != null && anotherObject instanceof FieldValue) {

            FieldValue otherObj = (FieldValue)anotherObject;

            if (this.isNull()) {
                ret = otherObj.isNull();
            } else if (this.getValue() == null) {
                ret = otherObj.getValue() == null;
            } else {
                ret = this.getValue().equals(otherObj.getValue());
            }
        }

        return ret;
    }

    public int hashCode() {

        HashCodeBuilder hash = new HashCodeBuilder();
        // Flagged values and Java-null values hash to 0, which keeps flagged values that compare
        // equal on the same hash.
        hash.append(!this.isNull() && (this.getValue() != null) ? this.getValue().hashCode() : 0);

        return hash.getHash();
    }

    public String toString() {
        return String.format("{{FieldValue: {%s}}}", this.isNull() || (this.getValue() == null) ? "{NULL}" : this.getValue());
    }


    private Object value;
    private boolean nullFlag;

}
