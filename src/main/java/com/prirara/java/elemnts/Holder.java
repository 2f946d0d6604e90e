package com.prirara.java.elemnts;

public final class Holder {
    public Object value;

    public Holder(Object value) {
        this.value = value;
    }
}
