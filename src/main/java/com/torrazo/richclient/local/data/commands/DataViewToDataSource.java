/*
 * Copies the records of a serialized data view into a local destination data source. execute first
 * maps each selected source field to its position in the task's data view. updateDestination then
 * opens the destination for writing and opens an append cursor. Inside a transaction, it writes
 * one record at a time, reading each from the shared application parser. When the destination
 * already exists, a duplicate key makes the code locate the stored record by its unique index and
 * rewrite it, while other errors stop the loop. Errors are appended to the application message,
 * one per line.
 */
package com.torrazo.richclient.local.data.commands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import com.prirara.java.elemnts.Holder;
import com.prirara.java.elemnts.StringUtils;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.commands.ClientToServer.CopyDataCommand;
import com.torrazo.richclient.data.ClientDataView;
import com.torrazo.richclient.data.DataRecord;
import com.torrazo.richclient.local.data.LocalTransactionController;
import com.torrazo.richclient.local.data.cursor.AppendCursorManager;
import com.torrazo.richclient.local.data.cursor.CursorState;
import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.gateways.commands.CommandFactory;
import com.torrazo.richclient.local.data.gateways.commands.TransactionCommand;
import com.torrazo.richclient.local.data.gatewaytypes.AsciiValue;
import com.torrazo.richclient.local.data.gatewaytypes.ErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.RangeType;
import com.torrazo.richclient.local.data.gatewaytypes.TransactionFlag;
import com.torrazo.richclient.local.data.gatewaytypes.ValueRange;
import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.richclient.local.data.gatewaytypes.data.KeyDef;
import com.torrazo.richclient.local.data.gatewaytypes.data.KeyMode;
import com.torrazo.richclient.local.data.gatewaytypes.data.KeySegment;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDef;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.richclient.util.Scope;
import com.torrazo.richclient.util.ScopeBase;
import com.torrazo.unipaas.management.data.FieldHeader;
import com.torrazo.unipaas.management.data.FieldsTable;
import com.torrazo.unipaas.management.tasks.BaseTask;
import com.torrazo.util.AccessMode;
import com.torrazo.util.AppLogger;
import com.torrazo.util.MessageKeys;

public class DataViewToDataSource extends ClientCommand {
	private CopyDataCommand command;
	/**
	 * Source fields (DbField) taken from the request. They decide which destination fields are
	 * written, and by name they drive the unique-index check.
	 */
	private ArrayList segments;
	/**
	 * Destination FieldHeaders, paired with segments by index in mapSegmentPositions, so this list
	 * must hold at least as many entries as segments.
	 */
	private ArrayList fieldValues;
	private DataSourceDef destination;
	/**
	 * Set by updateDestination only when the destination table already exists. Otherwise it stays
	 * null, and fillRangeParams then does nothing.
	 */
	private KeyDef uniqueIndex;
	/**
	 * Maps a source field name to its column position in the task's data view. It is filled by
	 * mapSegmentPositions at the start of execute.
	 */
	private HashMap segmentPositions;
	private BaseTask task;

	public DataViewToDataSource(CopyDataCommand clientToServerCommand) {
		super(clientToServerCommand);
		command = clientToServerCommand;
		segments = command.getSourceFields();
		fieldValues = command.getDestFields();
		segmentPositions = new HashMap();
		// The task found by id supplies the data view used for field positions and the first index
		// value used to look up the destination.
		task = (BaseTask) TaskManager.getInstance().getTaskById(
				command.getTaskId());
		destination = ClientApp
				.getInstance()
				.getLocalManager()
				.getApplication()
				.getDataSources()
				.findDataSource(task.getFirstIndexValue(),
						command.getDestDataSource());
	}

	private ScopeBase updateDestination() {
		GatewayError status;
		boolean isNewDestTable;
		// An empty expanded name falls back to the destination definition's own name.
		String tableName = ClientApp.getInstance().getEnvParamsTable()
				.expand(command.getDestDataSourceName());

		if (StringUtils.isNullOrEmpty(tableName)) {
			tableName = destination.getName();
		}

		// A failed named command is taken to mean the table does not exist yet. That case skips
		// the unique-index checks and, later, the duplicate-key update path.
		isNewDestTable = CommandFactory.createStringNamedCommand(tableName,
				destination, ClientApp.getInstance().getLocalManager())
				.execute()
				.isRoot() ? false : true;

		if (!isNewDestTable) {
			// 1st time acceleration: if data source not found, no need to check
			// unique index

			uniqueIndex = findUniqueIndex();
			if (uniqueIndex == null) {
				AppLogger
						.getInstance()
						.logErrorWithDump(
								"DataViewToDataSource - When using the DataViewtoDataSource function, a unique index must be defined in the destination data source .");
				ClientApp
						.getInstance()
						.setMessage(
								"DataViewToDataSource - When using the DataViewtoDataSource function, a unique index must be defined in the destination data source .");
				return new Scope(MessageKeys.strDataviewToDatasourceOperationFailed);
			}

			// 2nd time acceleration: if we don't have the whole segments
			// selected, there is no
			// point opening a cursor
			if (!allSegmentsSelected()) {
				AppLogger
						.getInstance()
						.logErrorWithDump(
								"DataViewToDataSource - When using the DataViewtoDataSource function, all the segments of the unique index must be selected.");
				ClientApp
						.getInstance()
						.setMessage(
								"DataViewToDataSource - When using the DataViewtoDataSource function, all the segments of the unique index must be selected.");
				return new Scope(MessageKeys.strDataviewToDatasourceOperationFailed);
			}
		}

		status = CommandFactory.createStringHandleEncodedCommand(tableName,
				destination, AccessMode.WRITE, ClientApp.getInstance()
						.getLocalManager()).execute();

		if (status.isRoot()) {

			AppendCursorManager cursorManager = new AppendCursorManager(null);
			CursorState cursor = cursorManager.openCursor(destination,
					AccessMode.WRITE);

			cursor.getRequest().setLowerBound(new AsciiValue(true));
			cursor.getRequest().setUpperBound(new AsciiValue(true));

			status = CommandFactory.createCursorPairCommand(
					cursor, ClientApp.getInstance().getLocalManager()).execute();
			if (status.isRoot()) {
				boolean openedTransaction = false;

				// on DataviewToDataSource, we should always run inside of
				// transaction
				if (LocalTransactionController.transactionDepth == 0) {
					status = CommandFactory.createClientCommand(
							ClientApp.getInstance().getLocalManager()).execute();
					// This flag is remembered so that the commit or abort at the end runs only for
					// a transaction this method opened. An outer transaction is left to its owner.
					openedTransaction = true;
				}

				if (status.isRoot()) {
					// The parser must sit past the dataview tag before the first readRecord,
					// because each read continues from the parser's current place.
					loadDataViewBuffer();
					DataRecord record = readRecord();
					while (record != null) {
						fillCursorFields(cursor, record);

						// the values are the records' (the runtime's storage): the gateway converts them
						status = CommandFactory.createFlaggedCommand(cursor,
								ClientApp.getInstance().getLocalManager(), false)
								.execute();

						if (!status.isRoot()) {
							// Duplicate keys are handled and the loop goes on. Any other error
							// appends its text and breaks out, leaving the rest of the buffer
							// unread.
							if (status.getErrorCode() == ErrorCode.DUPLICATE_KEY) {
								if (!isNewDestTable) {
									// update the existing record that holds the same unique key
									fillRangeParams(record, cursor);
									status = CommandFactory.createCursorCommand(
											cursor, ClientApp.getInstance()
													.getLocalManager(), false)
											.execute();

									if (status.isRoot()) {
										status = CommandFactory.createFetchCommand(
												cursor, ClientApp.getInstance()
														.getLocalManager())
												.execute();
										// The buffer is refilled after the fetch so that the
										// record's values are in place for the rewrite that
										// follows.
										fillCursorFields(cursor, record);
										if (status.isRoot()) {
											status = CommandFactory
													.createFlaggedOpenCommand(
															cursor,
															ClientApp
																	.getInstance()
																	.getLocalManager(),
															false)
													.execute();

										} else {
											// The line break is added only between messages, never
											// before the first one. The same pattern is used for
											// every appended error below.
											if (!StringUtils
													.isNullOrEmpty(ClientApp
															.getInstance()
															.getMessage())) {
												ClientApp.getInstance()
														.setMessage(
																ClientApp
																		.getInstance()
																		.getMessage()
																		+ "\r\n");
											}
											ClientApp
													.getInstance()
													.setMessage(
															ClientApp
																	.getInstance()
																	.getMessage()
																	+ status.getValue());
										}
										// The cursor is closed after every located update attempt,
										// whether or not the fetch succeeded.
										CommandFactory
												.createCloseCommand(
														cursor,
														ClientApp.getInstance()
																.getLocalManager())
												.execute();
									} else {
										if (!StringUtils
												.isNullOrEmpty(ClientApp
														.getInstance()
														.getMessage())) {
											ClientApp
													.getInstance()
													.setMessage(
															ClientApp
																	.getInstance()
																	.getMessage()
																	+ "\r\n");
										}
										ClientApp.getInstance().setMessage(
												ClientApp.getInstance()
														.getMessage()
														+ status.getValue());
									}

								} else {
									// A duplicate in a table that did not exist before has no
									// update path. Its error is appended, and the loop moves on to
									// the next record.
									if (!StringUtils.isNullOrEmpty(ClientApp
											.getInstance().getMessage())) {
										ClientApp.getInstance().setMessage(
												ClientApp.getInstance()
														.getMessage()
														+ "\r\n");
									}
									ClientApp
											.getInstance()
											.setMessage(
													ClientApp.getInstance()
															.getMessage()
															+ status.getValue());
								}

								// The next record is read whatever the duplicate handling
								// returned, so one failed update does not stop the copy.
								record = readRecord();

							} else {
								if (!StringUtils.isNullOrEmpty(ClientApp
										.getInstance().getMessage())) {
									ClientApp.getInstance().setMessage(
											ClientApp.getInstance()
													.getMessage()
													+ "\r\n");
								}
								ClientApp.getInstance()
										.setMessage(
												ClientApp.getInstance()
														.getMessage()
														+ status.getValue());

								break;
							}
						} else {
							record = readRecord();
						}
					}

					if (openedTransaction) {
						TransactionCommand commitTransactionCommand = CommandFactory
								.createConnectCommand(ClientApp.getInstance()
										.getLocalManager());

						// Commit or abort depends only on the status of the last write or update,
						// because status is overwritten for every record.
						if (status.isRoot()){
							commitTransactionCommand.setType(TransactionFlag.COMMIT);
						}
						else {
							commitTransactionCommand.setType(TransactionFlag.ABORT);
						}

						commitTransactionCommand.execute();
					}

					CommandFactory
							.createCursorSyncCommand(cursor, ClientApp.getInstance().getLocalManager())
							.execute();

					CommandFactory
							.createHandleCommand(destination, ClientApp.getInstance().getLocalManager())
							.execute();
				}
				else {
					ClientApp.getInstance().setMessage(status.getValue());
				}
			} else {
				ClientApp.getInstance().setMessage(status.getValue());
			}

		} else {
			// These failure branches replace the application message rather than append to it.
			// execute then adds its own line after it.
			ClientApp.getInstance().setMessage(status.getValue());
		}

		return status;
	}

	/**
	 * Builds one range per unique-index segment for the cursor lookup, after replacing the
	 * cursor's range list. Each key segment is matched against the source fields with equals, not
	 * by name as allSegmentsSelected does. A match yields a range on the field's position whose
	 * from and to bounds are both range parameters with inclusive false, sharing one FieldValue
	 * from the record. Example: a key segment on CODE mapped to data view position 3 gives one
	 * range whose two bounds both carry the record's value at position 3.
	 */
	private void fillRangeParams(DataRecord record, CursorState cursor) {
		// This holder is shared across segments. A name with no mapping keeps the position found
		// for the previous segment, or 0 for the first segment.
		Holder refSegmentPosition = new Holder(0);

		if (uniqueIndex != null) {

			cursor.getState().setList(new ArrayList());

			for (KeySegment keySegment : (ArrayList<KeySegment>) uniqueIndex.segments) {
				for (int i = 0; i < this.segments.size(); i++) {
					DbField field = (DbField) segments.get(i);

					if (field.equals(keySegment.getField())) {
						ValueRange range = new ValueRange();
						range.setFieldIndex(field.getPosition());

						// The to range
						range.getTo().setRangeType(RangeType.RANGE_PARAM);
						range.getTo().setInclusive(false);

						// The from range
						range.getFrom().setRangeType(RangeType.RANGE_PARAM);
						range.getFrom().setInclusive(false);

						FieldValue fv = new FieldValue();
						findSegmentPosition(field.getName(), refSegmentPosition);
						fv.setValue(record.getValue(((Integer) refSegmentPosition.value).intValue()));
						range.getTo().setValue(fv);
						range.getFrom().setValue(fv);
						cursor.getState().getList().add(range);
						break;
					}
				}
			}
		}
	}

	/**
	 * Prepares the cursor's start buffer for one record. Each destination field whose name matches
	 * a source field is marked in the key filters and takes its value from the record position
	 * stored in segmentPositions. All other destination fields are filtered out and set null.
	 */
	private void fillCursorFields(CursorState cursor,
			DataRecord record) {
		for (int j = 0; j < destination.fields.size(); j++) {
			DbField field = (DbField) destination.fields.get(j);
			boolean isFound = false;
			for (Iterator i = segments.iterator(); i.hasNext();) {
				DbField f = (DbField) i.next();
				if (field.getName().equals(f.getName())) {
					isFound = true;
					break;
				}
			}

			if (isFound) {
				cursor.getRequest().getKeyFilters().set(j, true);
				// A fresh holder is used for each field, so an unmapped name reads record position
				// 0.
				Holder segmentPosition = new Holder(0);
				findSegmentPosition(field.getName(), segmentPosition);
				int recordVal = (Integer) segmentPosition.value;
				// The null flag follows record.isSet. When isSet is true, a non-nullable field
				// instead gets its default value and stays non-null. When it is false, the
				// record's value is copied.
				cursor.getState().getStart().getItem(j).setNull(record.isSet(recordVal));

				if (record.isSet(recordVal)) {
					if (!field.isNullable()) {
						cursor.getState().getStart().getItem(j).setNull(false);
						cursor.getState()
								.getStart()
								.getItem(j)
								.setValue(field.getDefaultValue());

					}
				} else {
					cursor.getState().getStart().getItem(j).setValue(record.getValue(recordVal));
				}
			} else {
				cursor.getRequest().getKeyFilters().set(j, false);
				cursor.getState().getStart().getItem(j).setNull(true);
			}
		}
	}

	/**
	 * Pairs the i-th source field with the i-th destination header. Under the source field's name,
	 * it records the first data view column whose variable name equals the header's. Example:
	 * segments [ID, NAME] whose headers match columns 0 and 4 give {ID=0, NAME=4}. A header with
	 * no matching column adds nothing, and a repeated source name keeps the last position.
	 */
	private void mapSegmentPositions(ArrayList fieldValues) {
		FieldsTable fields = ((ClientDataView) task.getDataContainer()).getFieldsTable();
		int segmIndex = 0;
		FieldHeader fv;
		for (Iterator i = segments.iterator(); i.hasNext();) {
			DbField field = (DbField) i.next();
			fv = (FieldHeader) fieldValues.get(segmIndex++);
			for (int pos = 0; pos < fields.getFieldCount(); pos++) {
				if (fv.getVarNameOrEmpty().equals(fields.getField(pos).getVarNameOrEmpty())) {
					segmentPositions.put(field.getName(), pos);
					break;
				}
			}
		}
	}

	/**
	 * Loads the serialized data view into the application-wide parser and moves the parser just
	 * past the opening tag. For text starting "<dataview>", indexOf gives 1; adding 8 for the word
	 * and 1 for ">" gives 10, the first character after the tag. With no dataview marker, indexOf
	 * returns -1 and the position becomes 8.
	 */
	private void loadDataViewBuffer() {
		ClientApp.getInstance().getParser().load(command.getSourceDataView());
		int position = ClientApp.getInstance().getParser().getText().indexOf("dataview");
		position += "dataview".length();
		position += ">".length();
		ClientApp.getInstance().getParser().setPosition(position);
	}

	/**
	 * Returns a DataRecord loaded over the selected source fields while the parser sits on a rec
	 * tag. At any other tag it returns null, which ends the copy loop. The task is looked up by id
	 * on every call.
	 */
	private DataRecord readRecord() {
		BaseTask currentTask = (BaseTask) TaskManager.getInstance().getTaskById(command.getTaskId());
		String tagName = ClientApp.getInstance().getParser().getTagName();
		DataRecord record;
		if (tagName != null && tagName.equals("rec")) {
			record = new DataRecord((ClientDataView) currentTask.getDataContainer(), segments);
			record.fromXml = true;
			record.load();
		} else {
			record = null;
		}
		return record;
	}

	/**
	 * Returns true only when every segment of the unique index has a source field with the same
	 * name. A null index, or an index with no segments, gives false.
	 */
	private boolean allSegmentsSelected() {
		if (uniqueIndex != null) {
			boolean isFound = false;
			for (KeySegment keySegment : (ArrayList<KeySegment>) uniqueIndex.segments) {
				isFound = false;
				for (Iterator i = segments.iterator(); i.hasNext();) {
					DbField field = (DbField) i.next();
					if (field.getName().equals(keySegment.getField().getName())) {
						isFound = true;
						break;
					}
				}
				if (!isFound) {
					return false;
				}
			}
			return isFound;
		}
		return false;
	}

	/**
	 * Prefers the primary key. Without one, it scans all keys, so with K1 and K3 flagged unique
	 * the result is K3. Returns null when no such key exists or the destination was not found.
	 */
	private KeyDef findUniqueIndex() {
		KeyDef uniqueIndex = null;
		if (destination != null) {
			if (destination.getPrimaryKey() == null) { // no primary key: a unique key
				// the last unique key wins
				for (KeyDef key : (ArrayList<KeyDef>) destination.keys) {
					if (key.hasFlag(KeyMode.UNIQUE_KEY_MODE_MASK)) {
						uniqueIndex = key;
					}
				}
			} else {
				uniqueIndex = destination.getPrimaryKey();
			}
		}
		return uniqueIndex;
	}

	/**
	 * Writes the mapped position into the holder and returns true. For an unknown name, the holder
	 * is left untouched and false is returned.
	 */
	public final boolean findSegmentPosition(String segmentName, Holder segmentPosition) {
		if (segmentPositions.containsKey(segmentName)) {
			segmentPosition.value = segmentPositions.get(segmentName);
			return true;
		}
		return false;
	}

	/**
	 * mapSegmentPositions must run first, because both field filling and range building read its
	 * map. On failure, a fixed line is logged and appended after the message left by
	 * updateDestination.
	 */
	@Override
	public ScopeBase execute() {
		ScopeBase status = new Scope();
		mapSegmentPositions(fieldValues);
		status = updateDestination();
		if (!status.isRoot()) {
			AppLogger.getInstance().logErrorWithDump("DataViewToDataSource - Failed to update destination data source.");
			if (!StringUtils.isNullOrEmpty(ClientApp.getInstance().getMessage())) {
				ClientApp.getInstance().setMessage(ClientApp.getInstance().getMessage() + "\r\n");
			}
			ClientApp.getInstance().setMessage(ClientApp.getInstance().getMessage()
					+ "DataViewToDataSource - Failed to update destination data source.");
		}
		return status;
	}
}
