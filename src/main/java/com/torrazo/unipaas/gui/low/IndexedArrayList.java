/*
 * A raw ArrayList that also carries a selected index and a modified flag.
 */
package com.torrazo.unipaas.gui.low;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class IndexedArrayList extends ArrayList {
    public int selectedIndex;
    public boolean  modified;
    
}
