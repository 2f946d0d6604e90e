/*
 * Casts an object to a class, giving null for non-instances and for null.
 */
package com.prirara.java.elemnts;

public class SafeCast {

    public static <T> T cast(Class<T> cls, Object object){

        if(cls.isInstance(object)){
            return cls.cast(object);
        }
        return null;
    }
}
