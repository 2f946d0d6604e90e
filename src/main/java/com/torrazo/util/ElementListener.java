/*
 * Callback that receives each element's name, text value and attributes.
 */
package com.torrazo.util;

import com.prirara.java.elemnts.NamedValuesList;

public interface ElementListener
{
	public void onElement(String name, String value, NamedValuesList attributes);
}
