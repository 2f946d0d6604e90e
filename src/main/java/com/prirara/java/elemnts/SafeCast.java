package com.prirara.java.elemnts;

public class SafeCast {

    public static Object cast(Class cls, Object object){

        if(cls.isInstance(object)){
            return cls.cast(object);
        }
        return null;
    }
}
