package Controls.com.torrazo;

/**
 * A control of a table row that exists only logically (no view of its own until the row is drawn).
 */
public interface LogicalControl {
}
