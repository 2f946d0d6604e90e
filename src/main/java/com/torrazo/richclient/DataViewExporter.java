package com.torrazo.richclient;

import com.torrazo.richclient.data.ClientDataView;
import com.torrazo.richclient.data.ClientRecord;
import com.torrazo.unipaas.management.exp.ExpressionHelper;
import com.torrazo.unipaas.management.tasks.BaseTask;
import com.torrazo.util.AppLogger;
import com.torrazo.util.ExportFormat;

/**
 * Writes the records of a task's data view in the &lt;dataview&gt;&lt;rec .../&gt;...&lt;/dataview&gt;
 * form that the local DataViewToDataSource command reads back.
 */
public class DataViewExporter {

	/**
	 * @param task
	 *            the task the data view name is resolved from
	 * @param dataviewName
	 *            the name (generation) of the task whose data view is written; empty for the task itself
	 * @param sourceColumns
	 *            the source columns (comma separated) of the copy
	 * @param format
	 *            the export format; only CLIENT_FILE is written
	 * @param destination
	 *            the destination data source number
	 * @param destColumns
	 *            the destination columns (comma separated) of the copy
	 * @return the exported records, or null when nothing could be exported
	 */
	public String exportToFile(BaseTask task, String dataviewName, String sourceColumns, ExportFormat format,
			int destination, String destColumns) {
		if (task == null || format != ExportFormat.CLIENT_FILE)
			return null;
		BaseTask sourceTask = task;
		if (dataviewName != null && dataviewName.trim().length() > 0) {
			try {
				sourceTask = ExpressionHelper.findTask(task, dataviewName);
			} catch (Exception e) {
				AppLogger.getInstance().logException(e);
				return null;
			}
		}
		if (sourceTask == null || !(sourceTask.getDataContainer() instanceof ClientDataView))
			return null;
		ClientDataView view = (ClientDataView) sourceTask.getDataContainer();
		StringBuilder writer = new StringBuilder("<dataview>");
		for (int i = 0; i < view.getRecordCount(); i++) {
			ClientRecord record = view.getRecordAt(i);
			if (record != null)
				record.writeTo(writer, true);
		}
		writer.append("</dataview>");
		return writer.toString();
	}
}
