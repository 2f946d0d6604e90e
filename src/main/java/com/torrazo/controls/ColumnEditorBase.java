package com.torrazo.controls;

import com.torrazo.editors.EditorCallback;
import com.torrazo.editors.EditorView;
import com.torrazo.editors.ViewPresenter;

public class ColumnEditorBase extends ViewPresenter implements EditorView
{
   public EditorCallback editor;

   public int columnIndex;

   /** the row of the table the editor edits */
   public int rowIndex;

   public void setColumn (TableColumn column)
   {      
   }

	/**
	 * Clears the column and drops the editor callback after the presenter has detached.
	 */
	@Override
	public void detach ()
	{
		super.detach();
		setColumn (null);
		this.editor = null;
	}

	protected ColumnEditorBase()
	{
		super (null);
	}

	/**
	 * Leaves the view of the editor: it keeps its content but loses the focus.
	 */
	public void deactivate()
	{
		// getView() can return null, and then there is no focus to clear.
		if (getView() != null)
			getView().clearFocus();
	}
}
