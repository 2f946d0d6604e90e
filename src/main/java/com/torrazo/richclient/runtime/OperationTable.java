package com.torrazo.richclient.runtime;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.events.Event;
import com.torrazo.richclient.tasks.Task;

import java.util.ArrayList;

/**
 * Encapsulates list of operations
 */
public class OperationTable {
	private ArrayList operations;
	
	// the index of the first block operation (type 97 or 5) in the operation table
	private int firstBlockIndex;
	
	public OperationTable() {
		operations = new ArrayList();
		// Integer.MAX_VALUE means no block operation was loaded, and linkOperations then links
		// nothing.
		firstBlockIndex = Integer.MAX_VALUE;
	}
	
	// try to load 
	private boolean tryAddOperation(String word, Task task, Event event) {
		boolean added = false;
			// Only an "oper" tag loads an operation. Any other tag, or null, ends the loading loop
			// in linkOperations.
			if (word != null && word.equals("oper")) {
				Operation operation = new Operation();
				operation.load(task, event);
				operations.add(operation); 
				// Only the first operation of type 97 or 5 is recorded.
				if (firstBlockIndex == Integer.MAX_VALUE && (operation.getType() == 97 || 
							 operation.getType() == 5)) {
					firstBlockIndex = operations.size()-1;
				}
				added = true;
			}
		return added;
	}
	
	public int size() {
		return operations.size();
	}
	
	// @pos specifies the first index the search will start from
	public int indexOfOperation(int code, int pos) {
		// The search includes pos; -1 means no match.
		for (int i = pos; i < operations.size(); i++) {
			if (code == ((Operation)operations.get(i)).getId())
				return i;
		}
		return -1;
	}
	
	public Operation getOperation(int index) {
		try {
			// An out-of-range index throws a checked Exception, rethrown unchecked through
			// sneakyThrow.
			if (index < 0 || index >= operations.size())
				throw new Exception("in OperationTable.getOperation() index out of bounds: " + index);
			
			return (Operation)operations.get(index);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	
	/**
	 * Loads operations and links between start_block and end_block 
	 * @param task
	 * @param event
	 * 
	 */
	public void linkOperations(Task task, Event event) {
		// load operations as long as the parser yields 'oper' tags
		while (tryAddOperation(ClientApp.getInstance().getParser().getTagName(), task, event)) {}

		// link each block operation with the indexes of its related operations
		int index = firstBlockIndex;
		// Operations before the first 97 or 5 are never linked, including those of type 98.
		for (; index < operations.size(); index++) {
			Operation op = (Operation)operations.get(index);
			int code = op.getType();
			if (code == 97 || code == 5 || code == 98)  {
					// The end is searched after the block operation, and the close from the end
					// index onward.
					int end = indexOfOperation(op.getBlockEndId(), index+1);
					op.setBlockEndIndex(end);
					
					end = indexOfOperation(op.getBlockCloseId(), end); 
					op.setBlockCloseIndex(end);
			}
		}
	}
	
	// search from and including pos for the first operation whose id is greater than code
	public int indexOfNextGreater(int code, int pos) {
		for (int i = pos; i < operations.size(); i++) {
			if (code < ((Operation)operations.get(i)).getId())
				return i;
		}
		return -1;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
