/*
 * Holds a name with an ordered list of string values, which can be appended, replaced as a whole
 * or joined with commas.
 */
package com.prirara.java.elemnts;

import java.util.ArrayList;
import java.util.Iterator;

public class NamedValues {
    String name;
    ArrayList values = new ArrayList();

    public String join() {
        StringBuilder result = new StringBuilder("");
        Iterator iterator = this.values.iterator();

        while(iterator.hasNext()) {
            String s = (String)iterator.next();
            // A comma is added only once the result is non-empty, so leading empty values add
            // nothing; values "a" and "b" give "a,b".
            if(result.length() > 0) {
                result.append(",");
            }

            result.append(s);
        }

        return result.toString();
    }

    public String get(int n) {
        return n < this.values.size()?(String)this.values.get(n):"";
    }

    public void set(String value) {
        this.values.clear();
        this.values.add(value);
    }

    public String getName() {
        return this.name;
    }

    public void add(String value) {
        this.values.add(value);
    }

    public void setName(String name) {
        this.name = name;
    }
}
