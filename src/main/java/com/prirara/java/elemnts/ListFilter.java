/*
 * Returns a new list of the items an ObjectFilter accepts, kept in their original order, leaving
 * the input list as it was.
 */
package com.prirara.java.elemnts;

import com.torrazo.util.ObjectFilter;

import java.util.ArrayList;
import java.util.List;

public class ListFilter {

    @SuppressWarnings("rawtypes")
    public static List filter(ObjectFilter filter, List unfiltered){
        List filtered = new ArrayList();
        for(Object item : unfiltered){
            if(filter.accept(item)){
                filtered.add(item);
            }
        }
        return filtered;
    }
}
