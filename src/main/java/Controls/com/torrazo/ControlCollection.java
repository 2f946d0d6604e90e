package Controls.com.torrazo;

import com.torrazo.controls.TableColumn;
import com.torrazo.controls.TableItem;
import com.torrazo.unipaas.gui.low.TableRowControl;
import com.torrazo.util.SystemUtils;

import java.util.ArrayList;

/**
 * List of controls in table.
 */

public class ControlCollection {
	private ArrayList controls = new ArrayList();

	/**
	 * Every slot starts as null so setControl can fill any index below numControls; ArrayList.set
	 * would throw on an empty list.
	 */
	public ControlCollection(int numControls) {
		for (int i = 0; i < numControls; i++)
			controls.add(null); // Init with null
	}

	/**
	 * Returns the row index of the control with the given id.
	 * @param position - the id of the control
	 * @return the row index of the control.
	 */
	public int getControlId( int position) {
		// The bound check is on the slot count, but the lookup matches getPosition, so an
		// unmatched id gives null and getRowIndex throws NullPointerException.
		SystemUtils.requireTrue(position < controls.size());
		TableItem control = findControlById(position);
		return control.getRowIndex();
	}

	/**
	 * @return List of table controls.
	 */
	public ArrayList getControls() {
		return controls;
	}

	/**
	 * Set control to ControlCollection.
	 * 
	 * @param control
	 *            - control
	 * @param colId
	 *            - column id
	 * @param isColumn
	 *            - true if control is column
	 */
	public void setControl(TableItem control, int colId, boolean isColumn) {
		// colId must lie in 0..numControls-1, or ArrayList.set throws IndexOutOfBoundsException.
		controls.set(colId, control);
	}

	public int size2() {
		return getControls().size();
	}

	/**
	 * Function returns the TableColumn associated with that id
	 * @param colId the id of the control
	 * @return TableColumn representing the TableColumn
	 */
	public TableColumn getControlData(int colId) {
		TableItem control = findControlById(colId);
		// Throws NullPointerException when no control has this position.
		return control.getCell();
	}

	/**
	 * Function returns the control associated with that id
	 * @param id the id of TableRowControl
	 * @return TableRowControl representing extracted control, or null
	 */
	public TableItem findControlById(int id) {
	 	for(int i = 0 ; i < size2() ; i++) {
	 		// Empty slots are skipped, every other entry must be a TableRowControl or the cast
	 		// throws, and the first match wins for duplicate positions.
	 		if((controls.get(i) != null) && (((TableRowControl)controls.get(i)).getPosition() == id)) 
	 			return (TableRowControl)controls.get(i);
 		}
	 	return null;
}

	/**
	 * Returns the control at a given position.
	 * 
	 * @param colId
	 * @return
	 */
	public TableItem getControlAt(int colId) {
		SystemUtils.requireTrue(colId < controls.size());
		// The slot may still hold the null set by the constructor.
		return (TableRowControl) controls.get(colId);
	}

}
