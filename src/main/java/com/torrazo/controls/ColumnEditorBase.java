package com.torrazo.controls;

import com.torrazo.editors.EditorCallback;
import com.torrazo.editors.EditorView;
import com.torrazo.editors.ViewPresenter;

public class ColumnEditorBase extends ViewPresenter implements EditorView
{
   public EditorCallback editor;

   public int columnIndex;

   public void setColumn (TableColumn column)
   {      
   }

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
}
