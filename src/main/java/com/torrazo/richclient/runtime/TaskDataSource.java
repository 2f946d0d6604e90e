/*
 * Extends DataSource with a link's settings: id, link mode, condition and begin-after field.
 * LinksTable.getAllOf casts every entry to this type.
 */
package com.torrazo.richclient.runtime;

import com.torrazo.util.DbOperation;
import com.torrazo.util.TargetKind;

public interface TaskDataSource extends DataSource{
	
	int getLinkBeginAfterField();

	DbOperation getLinkMode();

	boolean isIdUnset();
	int getId();
	TargetKind getEvalCondition();	
	boolean hasCondition();
}
