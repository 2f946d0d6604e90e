package com.torrazo.unipaas.gui.low;

/**
 * Refers to a control by its logical control and its line (for controls of a table row), e.g. the
 * control that had the focus last in a form.
 */
public class ControlReference {
	private final Object target;
	private final int line;

	public ControlReference(Object target, int line) {
		this.target = target;
		this.line = line;
	}

	/**
	 * @return the logical control (the key of the control in the registry)
	 */
	public Object getTarget() {
		return target;
	}

	public int getLine() {
		return line;
	}
}
