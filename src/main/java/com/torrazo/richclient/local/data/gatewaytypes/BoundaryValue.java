/*
 * Describes one end of a value range: a range type, a FieldValue and an inclusive flag. The copy
 * constructor builds a fresh FieldValue and copies the value reference and the null flag into it.
 * Changing the copy's null flag therefore does not touch the original, but the value object inside
 * is shared. equals compares all three parts, and hashCode passes the same three to
 * HashCodeBuilder.
 */
package com.torrazo.richclient.local.data.gatewaytypes;

import com.torrazo.util.HashCodeBuilder;

public class BoundaryValue {

    public BoundaryValue() {

        // Starts with an empty FieldValue so that getValue is non-null for a new boundary.
        this.value = new FieldValue();
    }

    public BoundaryValue(BoundaryValue original) {

        this.rangeType = original.rangeType;
        this.value = new FieldValue();
        this.value.setValue(original.value.getValue());
        this.value.setNull(original.value.isNull());
        this.inclusive = original.inclusive;
    }

    
    public RangeType getRangeType() {
        return rangeType;
    }
    
    public void setValue(FieldValue value) {
        this.value = value;
    }
    
    public void setRangeType(RangeType rangeType) {
        this.rangeType = rangeType;
    }

    public void setInclusive(boolean inclusive) {
        this.inclusive = inclusive;
    }

    public FieldValue getValue() {
        return value;
    }
    
    public boolean isInclusive() {
        return inclusive;
    }

    public boolean equals(Object anotherObject) {
        boolean ret = false;
       
        if (anotherObject != null && anotherObject instanceof BoundaryValue) {
            BoundaryValue otherObj = (BoundaryValue)anotherObject;
            
            if (this.isInclusive() == otherObj.isInclusive() && 
                    this.getRangeType() == otherObj.getRangeType() &&
                    this.getValue().equals(otherObj.getValue())) {
                
                ret = true;
            }
        }
        
        return ret;
    }

    public int hashCode() {
        
        HashCodeBuilder hash = new HashCodeBuilder();
        // Inclusive maps to 1 and exclusive to 2; a missing range type or value adds 0.
        hash.append(this.isInclusive() ? 1 : 2).
            append(this.getRangeType() == null ? 0 : this.getRangeType().getCode()).
            append(this.getValue() == null ? 0 : this.getValue().hashCode());
        
        return hash.getHash();
    }

    public String toString() {
        // The inclusive flag is not part of the printed text.
        return String.format("{{BoundaryValue: {%s}, {%s}}}", this.getRangeType(), this.getValue());
    }

    private RangeType rangeType;
    private FieldValue value;
    private boolean inclusive;
    
}
