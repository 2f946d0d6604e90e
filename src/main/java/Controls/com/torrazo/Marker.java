package Controls.com.torrazo;

/**
 * Marker interface without members.
 */
public interface Marker {

}
