/*
 * Enumerates the two axes, X and Y, with no extra data.
 */
package Controls.com.torrazo;

public enum Axis {

	X, Y

}
