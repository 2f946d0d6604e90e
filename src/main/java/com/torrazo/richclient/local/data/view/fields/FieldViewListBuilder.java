/*
 * Builds one FieldViewAdapter for each field of a task's data view, in field-index order, leaving
 * out blob fields. The data view's fields must be a FieldsTable whose entries are DataBuffers, or
 * the casts throw ClassCastException.
 */
package com.torrazo.richclient.local.data.view.fields;

import com.torrazo.richclient.data.DataBuffer;
import com.torrazo.richclient.data.FieldsTable;
import com.torrazo.richclient.tasks.Task;

import java.util.ArrayList;

public class FieldViewListBuilder{
    public final ArrayList buildFieldViews(final Task task) {
    	ArrayList result;
    	FieldsTable field = (FieldsTable)(task.getDataView().getFields());
    	result = new ArrayList();
         
        int numField = field.getFieldCount();
        for (int i = 0; i < numField; i++) {
        	DataBuffer dataBuffer = (DataBuffer) field.getField(i);
            
        	// populate non blob field views
            if (!(dataBuffer).isBlob()) {
            	FieldViewAdapter fieldView = new FieldViewAdapter();
            	fieldView.setField((dataBuffer));
        		result.add(fieldView);
    		}
        }
		return result;
    }
}
