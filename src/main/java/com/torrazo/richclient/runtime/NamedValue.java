/*
 * Records the name and value given to handle through the setters; only the name can be read back
 * through a getter.
 */
package com.torrazo.richclient.runtime;

import com.torrazo.util.DataType;

public class NamedValue implements ValueSetter{
	private String name;
	private DataType value;

	public String getName() {
		return name;
	}

	public void setValue(DataType value) {
		this.value = value;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void handle(String name, DataType value) {
		setName(name);
		setValue(value);
	}
}
