/*
 * Declares an empty Hashtable subclass that adds no members.
 */
package com.torrazo.unipaas.gui.low;

import java.util.Hashtable;

public class AttributeTable extends Hashtable {

}
