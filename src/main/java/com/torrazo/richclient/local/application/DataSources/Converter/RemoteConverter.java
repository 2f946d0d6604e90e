/*
 * Converts the local tables when the data source definitions change between runs; setSourceBytes
 * must be called before convert, because convert compares those bytes with the copy kept in the
 * cache. When they differ, convert rebuilds the previous definitions into a separate
 * DataSourceManager and, for each table that exists locally, deletes, renames or converts it as
 * compare decides. convertTable moves the old table to a name ending in OLD_TABLE_SUFFIX, opens it
 * and the new table, and hands both to copyRows, which copies each row field by field through a
 * ConvertValueStrategy. The new bytes and the definition of each table are then written to the
 * cache for the next run.
 */
package com.torrazo.richclient.local.application.DataSources.Converter;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.cache.CacheUtils;
import com.torrazo.richclient.local.LocalContext;
import com.torrazo.richclient.local.application.DataSources.BytesProvider;
import com.torrazo.richclient.local.application.DataSources.Converter.commands.DeleteCommand;
import com.torrazo.richclient.local.application.DataSources.Converter.commands.RenameCommand;
import com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies.AlphaNumericConvertStrategy;
import com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies.BlobConvertStrategy;
import com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies.BooleanConvertStrategy;
import com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies.ConvertValueStrategy;
import com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies.DateConvertStrategy;
import com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies.ExtendedAlphaNumericConvertStrategy;
import com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies.NumericConvertStrategy;
import com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies.TimeConvertStrategy;
import com.torrazo.richclient.local.application.DataSources.DataIdsParser;
import com.torrazo.richclient.local.application.DataSources.DataSourceManager;
import com.torrazo.richclient.local.data.cursor.AppendCursorManager;
import com.torrazo.richclient.local.data.cursor.CursorState;
import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.gateways.commands.CommandFactory;
import com.torrazo.richclient.local.data.gatewaytypes.ErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValueList;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDef;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceId;
import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.richclient.local.data.gatewaytypes.data.KeyDef;
import com.torrazo.richclient.sources.SourceManager;
import com.torrazo.util.AccessMode;
import com.torrazo.util.AppLogger;
import com.torrazo.util.DataType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

/*
 * Converts the local tables when the server sends new data source definitions: the definitions
 * file of the last run is kept in the cache; the tables whose definition changed since then are
 * renamed, rebuilt (their rows copied field by field into the new table) or deleted.
 */
public class RemoteConverter implements DataConverter {

	// suffix of the name a table has while its rows are copied to its new definition
	private static final String OLD_TABLE_SUFFIX = "_CNV";

	/**
	 * The new definitions file; convert compares it with the kept copy and then stores it as the
	 * next run's kept copy.
	 */
	private byte[] sourceBytes;

	@Override
	public void setSourceBytes(byte[] bytes) {
		this.sourceBytes = bytes;
	}

	@Override
	public void convert(DataSourceManager manager, String url) throws ConvertException {
		AppLogger.getInstance().logSupport(true, "RemoteConverter.convert(): >>>>> %1$s", url);
		File stored = keptFile("dbhDataIds_", url);
		byte[] previous = readFile(stored);

		// With no kept file (first run) or identical bytes nothing is converted, but the files
		// below are still written.
		if (previous != null && !Arrays.equals(previous, sourceBytes)) {
			// the definitions of the last run
			DataSourceManager oldManager = new DataSourceManager();
			// The old definitions must be parsed from the kept copies of each table file, not the
			// current ones, or old and new would compare equal.
			oldManager.getParser().setByteProvider(new BytesProvider() {
				@Override
				public byte[] fetchBytes(String id) {
					// the definition as the last run read it: the cache holds the new one under the same name
					byte[] kept = readFile(keptFile("dbh_", id));
					return kept != null ? kept : SourceManager.getInstance().readSource(id, true);
				}
			});
			// The loop below reads the old tables from oldManager.dataSources after this parse.
			new DataIdsParser(previous, oldManager);

			LocalContext context = ClientApp.getInstance().getLocalManager();
			for (Map.Entry<DataSourceId, DataSourceDef> entry : oldManager.dataSources.entrySet()) {
				DataSourceDef oldTable = entry.getValue();
				DataSourceDef newTable = manager.getDataSource(entry.getKey());
				// a table that was never created locally has nothing to convert
				if (!CommandFactory.createStringNamedCommand(oldTable.getName(), oldTable, context).execute().isRoot()) {
					continue;
				}
				// A table missing from the new definitions is deleted locally.
				if (newTable == null) {
					new DeleteCommand(oldTable).execute();
					continue;
				}
				switch (compare(oldTable, newTable)) {
				case TABLE_DB_NAME_MODIFIED:
					new RenameCommand(oldTable, newTable).execute();
					break;
				case DEFINITION_MODIFIED:
				case KEY_DB_NAME_MODIFIED:
					// A failed copy stops the whole conversion; tables handled earlier in the loop
					// stay converted.
					if (convertTable(oldTable, newTable) == ResultStatus.FAILED) {
						throw new ConvertException(newTable.getName(), "the rows could not be copied");
					}
					break;
				default:
					break;
				}
			}
		}

		// The per-table copies written here are what the byte provider above reads on the next
		// run; a table without a description has no copy kept.
		writeFile(stored, sourceBytes);
		for (DataSourceDef table : manager.dataSources.values()) {
			if (table.getDescription() != null)
				writeFile(keptFile("dbh_", table.getDescription()), SourceManager.getInstance().readSource(table.getDescription(), true));
		}
		AppLogger.getInstance().logSupport(true, "RemoteConverter.convert(): <<<<<");
	}

	// What changed between the old and the new definition of a table
	private ModificationType compare(DataSourceDef oldTable, DataSourceDef newTable) {
		// Fields are compared by position, so moving a field to another index counts as a change,
		// even with the same ids.
		boolean fieldsChanged = oldTable.fields.size() != newTable.fields.size();
		for (int i = 0; !fieldsChanged && i < oldTable.fields.size(); i++) {
			DbField oldField = oldTable.fields.get(i);
			DbField newField = newTable.fields.get(i);
			fieldsChanged = oldField.getId() != newField.getId() || oldField.getDataType() != newField.getDataType()
					|| oldField.getSize() != newField.getSize() || oldField.isNullable() != newField.isNullable()
					|| !same(oldField.getName(), newField.getName()) || !same(oldField.getAlias(), newField.getAlias());
		}
		if (fieldsChanged) {
			return ModificationType.DEFINITION_MODIFIED;
		}
		// A rename alone is reported only when the fields are unchanged; with field changes the
		// table is rebuilt instead.
		if (!same(oldTable.getName(), newTable.getName())) {
			return ModificationType.TABLE_DB_NAME_MODIFIED;
		}
		boolean keysChanged = oldTable.keys.size() != newTable.keys.size();
		for (int k = 0; !keysChanged && k < oldTable.keys.size(); k++) {
			KeyDef oldKey = oldTable.keys.get(k);
			KeyDef newKey = newTable.keys.get(k);
			keysChanged = !same(oldKey.getName(), newKey.getName()) || oldKey.segments.size() != newKey.segments.size();
			for (int s = 0; !keysChanged && s < oldKey.segments.size(); s++) {
				// A key segment without a field on either side counts as a change.
				keysChanged = oldKey.segments.get(s).getField() == null || newKey.segments.get(s).getField() == null
						|| oldKey.segments.get(s).getField().getId() != newKey.segments.get(s).getField().getId();
			}
		}
		return keysChanged ? ModificationType.KEY_DB_NAME_MODIFIED : ModificationType.NOT_NEEDED;
	}

	// Moves the old table aside, creates the new one and copies the rows into it
	private ResultStatus convertTable(DataSourceDef oldTable, DataSourceDef newTable) throws ConvertException {
		AppLogger.getInstance().logSupport(true, "RemoteConverter.convertTable(): %1$s", newTable.getName());
		LocalContext context = ClientApp.getInstance().getLocalManager();
		DataSourceDef source;
		try {
			// A copy is renamed so that oldTable keeps its name for the RenameCommand below.
			source = (DataSourceDef) oldTable.copy();
		} catch (CloneNotSupportedException e) {
			throw new ConvertException(oldTable.getName(), e.getMessage());
		}
		// For example a table named ORDERS is moved to ORDERS_CNV while its rows are copied.
		source.setName(oldTable.getName() + OLD_TABLE_SUFFIX);
		// Removes a table left under the suffix name by an earlier failed conversion, so the
		// rename does not collide with it.
		new DeleteCommand(source).execute();
		new RenameCommand(oldTable, source).execute();

		// The old table is opened for reading and the new one for writing; either failure throws
		// before any row is copied.
		GatewayError error = CommandFactory.createStringHandleEncodedCommand(source.getName(), source,
				AccessMode.READ, context).execute();
		if (!error.isRoot()) {
			throw new ConvertException(source.getName(), error.getValue());
		}
		error = CommandFactory.createStringHandleEncodedCommand(newTable.getName(), newTable, AccessMode.WRITE,
				context).execute();
		if (!error.isRoot()) {
			throw new ConvertException(newTable.getName(), error.getValue());
		}

		ResultStatus status = copyRows(context, source, newTable);

		// Both tables are closed whatever the status; on failure the old rows stay in the suffixed
		// table.
		CommandFactory.createHandleCommand(source, context).execute();
		CommandFactory.createHandleCommand(newTable, context).execute();
		if (status == ResultStatus.SUCCESS) {
			new DeleteCommand(source).execute();
		}
		return status;
	}

	private ResultStatus copyRows(LocalContext context, DataSourceDef source, DataSourceDef target) {
		AppendCursorManager cursorManager = new AppendCursorManager(null);
		CursorState from = cursorManager.openCursor(source, AccessMode.READ);
		CursorState to = cursorManager.openCursor(target, AccessMode.WRITE);
		// Maps each source field index to its target index; mapIndex gives a negative index for a
		// field the new definition dropped.
		FieldIndexMapper mapper = new FieldIndexMapper(target.fields, source.fields);
		ResultStatus status = ResultStatus.SUCCESS;

		// Each step runs only if the previous ones succeeded; an early failure skips the loop and
		// its error code marks the copy as failed.
		GatewayError error = CommandFactory.createCursorPairCommand(from, context).execute();
		if (error.isRoot()) {
			error = CommandFactory.createCursorPairCommand(to, context).execute();
		}
		if (error.isRoot()) {
			error = CommandFactory.createCursorOpenCommand(from, context).execute();
		}

		// Rows are fetched until the fetch returns an error; running past the last row yields
		// NO_RECORD.
		while (error.isRoot()) {
			error = CommandFactory.createFetchCommand(from, context).execute();
			if (!error.isRoot()) {
				break;
			}
			FieldValueList sourceValues = from.getState().getStart();
			FieldValueList targetValues = to.getState().getStart();
			// The target row is reset first so that fields added by the new definition get their
			// default value, or null when the field is nullable or has no default.
			for (int j = 0; j < targetValues.size(); j++) {
				DbField field = target.fields.get(j);
				boolean noValue = field.isNullable() || field.getDefaultValue() == null;
				targetValues.setNullAt(j, noValue);
				targetValues.setValueAt(j, noValue ? null : field.getDefaultValue());
			}
			// Source fields are copied into the target fields they map to; nulls are copied as
			// null without a strategy.
			for (int i = 0; i < sourceValues.size(); i++) {
				int j = mapper.mapIndex(i);
				if (j < 0) {
					continue;
				}
				FieldValue sourceValue = sourceValues.getItem(i);
				FieldValue targetValue = targetValues.getItem(j);
				targetValue.setNull(sourceValue.isNull());
				if (sourceValue.isNull()) {
					targetValue.setValue(null);
				} else {
					// The strategy is chosen by the type of the source field and converts into the
					// type of the target field.
					strategyFor(source.fields.get(i)).convert(source.fields.get(i), target.fields.get(j), sourceValue,
							targetValue);
				}
			}
			// Writes the filled target row before the next fetch; an error here also ends the
			// loop.
			error = CommandFactory.createCursorOnlyCommand(to, context).execute();
		}
		// NO_RECORD is the only normal end; any other code, including a failed pair or open, makes
		// the copy FAILED.
		if (error.getErrorCode() != ErrorCode.NO_RECORD) {
			AppLogger.getInstance().logError("RemoteConverter: copying " + source.getName() + " failed: " + error.getErrorCode());
			status = ResultStatus.FAILED;
		}

		// Both cursors are synchronised whether or not the copy succeeded.
		CommandFactory.createCursorSyncCommand(from, context).execute();
		CommandFactory.createCursorSyncCommand(to, context).execute();
		return status;
	}

	// The conversion of a value from the type of the source field
	private ConvertValueStrategy strategyFor(DbField sourceField) {
		// A type code with no DataType is converted as alphanumeric, as are the types not listed
		// below.
		DataType type = DataType.fromCode(sourceField.getCode());
		if (type == null) {
			return new AlphaNumericConvertStrategy();
		}
		switch (type) {
		case NUMERIC:
			return new NumericConvertStrategy();
		case DATE:
			return new DateConvertStrategy();
		case TIME:
			return new TimeConvertStrategy();
		case BOOLEAN:
			return new BooleanConvertStrategy();
		case BLOB:
		case BLOB_VECTOR:
			return new BlobConvertStrategy();
		case UNICODE:
			return new ExtendedAlphaNumericConvertStrategy();
		default:
			return new AlphaNumericConvertStrategy();
		}
	}

	/**
	 * Equality that treats two nulls as equal.
	 */
	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * Returns null when the file is missing or reading fails; a read that ends early leaves the
	 * rest of the array zero.
	 */
	private static byte[] readFile(File file) {
		if (!file.exists()) {
			return null;
		}
		byte[] bytes = new byte[(int) file.length()];
		try (FileInputStream in = new FileInputStream(file)) {
			int read = 0;
			while (read < bytes.length) {
				int n = in.read(bytes, read, bytes.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
		} catch (IOException e) {
			AppLogger.getInstance().logException(e);
			return null;
		}
		return bytes;
	}

	// The copy kept of a definitions file: its url without the date of the version
	private static File keptFile(String prefix, String url) {
		// Only the part of the url before the first '|' is hashed, so a new version of the same
		// definition maps to the same file; for example "x|1" and "x|2" both use the hash of "x".
		return new File(CacheUtils.getCacheDirectory(), prefix + Integer.toHexString(url.split("\\|")[0].hashCode()) + ".xml");
	}

	/**
	 * Null bytes are skipped, leaving any earlier copy in place; a write failure is only logged.
	 */
	private static void writeFile(File file, byte[] bytes) {
		if (bytes == null) {
			return;
		}
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		} catch (IOException e) {
			AppLogger.getInstance().logException(e);
		}
	}
}
