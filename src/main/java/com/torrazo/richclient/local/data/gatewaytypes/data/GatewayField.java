/*
 * Holds a field's name, title, size and description as plain mutable properties: description
 * starts as an empty string, name and title start as null, and size starts at 0.
 */
package com.torrazo.richclient.local.data.gatewaytypes.data;

/*
 * name, title, size and description of a gateway field
 */
public class GatewayField implements Cloneable {

	private String description = "";
	private String name;
	private String title;
	private int size;

	public GatewayField() {
	}

	public String getName() {
		return name;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getSize() {
		return size;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public Object clone() {
		try {
			// Object.clone gives a shallow copy, which copies the four fields, and the String
			// fields are immutable. Any throwable from it is rethrown unchanged rather than
			// wrapped.
			return super.clone();
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public String getDescription() {
		return description;
	}

	// rethrows the original throwable without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so a checked throwable escapes without a throws
		// clause. The RuntimeException return type only lets callers write throw.
		throw (T) thrown;
	}
}
