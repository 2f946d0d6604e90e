/*
 * Describes a range on one field, identified by its index, with a from BoundaryValue, a to
 * BoundaryValue and an extra int. The copy constructor builds new BoundaryValue objects for both
 * ends, so editing a boundary setting on the copy leaves the original's ends untouched. equals and
 * hashCode cover all four parts, and toString prints the field index and both ends.
 */
package com.torrazo.richclient.local.data.gatewaytypes;

import com.torrazo.util.HashCodeBuilder;

public class ValueRange {

    public ValueRange() {
        
        this.from = new BoundaryValue();
        // Both ends start as fresh boundaries, so getFrom and getTo are non-null until a setter
        // replaces them.
        this.to = new BoundaryValue();
    }

    public ValueRange(ValueRange original) {
        
        this.fieldIndex = original.fieldIndex;
        // BoundaryValue's copy constructor reads the source end directly, so the original must
        // have non-null from and to ends; extra and the field index are plain ints and copy by
        // value.
        this.from = new BoundaryValue(original.from);
        this.to = new BoundaryValue(original.to);
        this.extra = original.extra;
    }

    
    public int getFieldIndex() {
        return fieldIndex;
    }
    
    public void setFieldIndex(int fieldIndex) {
        this.fieldIndex = fieldIndex;
    }

    public void setFrom(BoundaryValue from) {
        this.from = from;
    }

    public BoundaryValue getFrom() {
        return from;
    }

    public void setTo(BoundaryValue to) {
        this.to = to;
    }
    
    public void setExtra(int extra) {
        this.extra = extra;
    }

    public BoundaryValue getTo() {
        return to;
    }
    
    public int getExtra() {
        return extra;
    }

    public boolean equals(Object anotherObject) {
        boolean ret = false;
       
        if (anotherObject != null && anotherObject instanceof ValueRange) {
            ValueRange otherObj = (ValueRange)anotherObject;
            
            if (this.getExtra() == otherObj.getExtra() && 
                    this.getFieldIndex() == otherObj.getFieldIndex() && 
                    this.getTo().equals(otherObj.getTo()) &&
                    this.getFrom().equals(otherObj.getFrom())) {
                
                ret = true;
            }
        }
        
        return ret;
    }

    public int hashCode() {
        
        HashCodeBuilder hash = new HashCodeBuilder();
        // The parts go in the order extra, field index, to, from, and these are the same four
        // fields that equals compares, so equal ranges feed the builder the same inputs.
        hash.append(this.getExtra()).
            append(this.getFieldIndex()).
            append(this.getTo()).
            append(this.getFrom());
        
        return hash.getHash();
    }

    public String toString() {
        // A null end prints as empty text; otherwise it is prefixed with from or to, so field 3
        // reads as Range on #{3} followed by both ends.
        return String.format("{{Range on #{%d} {%s}{%s}}}", 
                this.getFieldIndex(), 
                this.getFrom() == null ? "" : "from " + this.getFrom(), 
                this.getTo() == null ? "" : " to " + this.getTo());
    }
    
    
    private int fieldIndex;
    private BoundaryValue from;
    private BoundaryValue to;
    private int extra;

}
