package com.torrazo.richclient.local.data.gateways.commands;

import com.prirara.java.elemnts.Holder;
import com.prirara.java.elemnts.StringUtils;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.cache.CacheUtils;
import com.torrazo.richclient.local.LocalContext;
import com.torrazo.richclient.local.LocalRegistry;
import com.torrazo.richclient.local.data.cursor.CursorState;
import com.torrazo.richclient.local.data.gateways.GatewayContext;
import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.gatewaytypes.FetchOption;
import com.torrazo.richclient.local.data.gatewaytypes.ErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValueList;
import com.torrazo.richclient.local.data.gatewaytypes.RecordSet;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDef;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceId;
import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.richclient.local.data.gatewaytypes.data.GatewayField;
import com.torrazo.richclient.local.data.gatewaytypes.data.SizedValue;

/**
 * Base class of the commands executed against a local data gateway.
 */
public abstract class AbstractDataCommand {

	private DataSourceId dataKind;
	/**
	 * -1 means the handle is unresolved; getHandle then derives it from the template.
	 */
	private int handle;
	/**
	 * Cached by getTemplate and cleared by setRecord, so the lookup follows the current record.
	 */
	private GatewayField template;
	private GatewayContext gateway;
	private CursorState cursor;
	private LocalContext context;
	private DataSourceDef record;
	private boolean enabled; // if true, the record title is resolved before it is passed to the gateway
	protected boolean directValues; // if true, values are copied as they are, without conversion

	public abstract GatewayError execute();

	/**
	 * Checks whether the cursor allows the given operation; otherwise returns a read-only error.
	 * 
	 * @param mode
	 * @return
	 */
	protected GatewayError checkPermission(FetchOption mode) {
		// When the option is present, this fresh error is returned as is, and callers proceed only
		// while isRoot() holds.
		GatewayError error = new GatewayError();
		if (!getCursor().getRequest().hasOption(mode)) {
			error.setErrorCode(ErrorCode.READ_ONLY);
			// The second argument stays empty. applyResult is not called on this path, so the key
			// name is what the caller sees.
			error.setArgs(new String[] { getCursor().getRequest().key.getName(),
					"" });
		}
		return error;
	}

	/**
	 * Hook called before a command is executed; does nothing in the local client.
	 */
	protected final void beginExecute() {
	}

	/**
	 * Hook called after a command is executed; does nothing in the local client.
	 */
	protected final void endExecute() {
	}

	/**
	 * @return the record
	 */
	public final DataSourceDef getRecord() {
		return record;
	}

	/**
	 * @param handle
	 *            the handle to set
	 */
	public final void setHandle(int handle) {
		this.handle = handle;
	}

	/**
	 * @param context
	 *            the context to set
	 */
	public final void setContext(LocalContext context) {
		this.context = context;
	}

	/**
	 * @param cursor
	 *            the cursor to set
	 */
	public final void setCursor(CursorState cursor) {

		this.cursor = cursor;
		// A null request key leaves the previous record and cached template in place.
		if (this.cursor.getRequest().key != null)

			setRecord(this.cursor.getRequest().key);

	}

	/**
	 * On failure, fills the error arguments with the data source name reported by the gateway.
	 */
	protected void applyResult(GatewayError error) {
		// Error details are gathered only on failure. Success leaves the arguments untouched.
		if (!error.isRoot()) {
			GatewayField record = null;

			try {
				// Cloned so that prepareRecord rewrites the title on a copy, not on the cached
				// template.
				record = (GatewayField) getTemplate().clone();

				prepareRecord(record);
			} catch (Exception e) {

				e.printStackTrace();
			}

			// Output holders filled by fillErrorDetails. They keep 0 and "" if the gateway sets
			// nothing.
			Holder<Integer> highestRowNumber = new Holder<Integer>(0);
			Holder<String> dataSourceName = new Holder<String>("");

			getGateway().getGateway().fillErrorDetails(record, false, highestRowNumber,
					dataSourceName);

			int maxRow = highestRowNumber.value;
			String name = dataSourceName.value;

			// Argument 0 is the record name and argument 1 the gateway's data source name.
			// Subclasses may overwrite argument 0 after this call.
			error.setArgs(new Object[] { getRecord().getName(), name });

		}
	}

	/**
	 * @param record
	 *            the record to set
	 */
	public final void setRecord(DataSourceDef record) {
		this.record = record;
		template = null; // the database of the record is looked up again
	}

	/**
	 * @param dataKind
	 *            the dataKind to set
	 */
	public final void setDataKind(DataSourceId dataKind) {
		this.dataKind = dataKind;
	}

	public AbstractDataCommand() {
		// Marks the handle unresolved, so the first getHandle looks it up.
		handle = -1;
		// Titles are resolved by default; subclasses or callers may turn this off.
		setEnabled(true);
	}

	/**
	 * Resolves the record title to the path of its data file.
	 */
	protected void prepareRecord(GatewayField record) {
		// When disabled, the title is left exactly as given.
		if (isEnabled()) {
			String title_ = ClientApp.getInstance().getEnvParamsTable().expand(record.getTitle());

			// An empty expansion clears the title to null instead of building a path from it.
			if (StringUtils.isNullOrEmpty(title_)) {
				record.setTitle(null);
				return;
			}

			record.setTitle(CacheUtils.getFilePath(title_));
		}

	} // prepareRecord

	/**
	 * Copies the cursor's current values into the record set.
	 * 
	 * @param record
	 */
	protected final void copyValues(RecordSet record) {

		FieldValueList dstValues = record.getCurrentValues();
		// Copied by index, so the cursor's start list needs at least as many entries as the record
		// set has values.
		FieldValueList values = getCursor().getState().getStart();

		for (int i = 0; i < dstValues.size(); i++) {
			// The null flag is copied first, and a null field gets a null value so no earlier
			// value stays behind.
			dstValues.getItem(i).setNull(values.isNullAt(i));
			if (dstValues.getItem(i).isNull()) {
				dstValues.getItem(i).setValue(null);
			} else {
				DbField vdef_ = (DbField) record.getRequest().getColumns().get(i);
				if (directValues) {
					// Blob values are wrapped in a SizedValue instead of being stored bare.
					if (vdef_.isBlob()) {
						SizedValue sized = new SizedValue();
						sized.value = values.getValueAt(i);
						dstValues.getItem(i).setValue(sized);
					} else
						dstValues.getItem(i).setValue(values.getValueAt(i));
				} else {
					// Without direct values, each cursor value must be a String, which the storage
					// parses against the column definition.
					String value_ = (String) values.getValueAt(i);
					value_ = StringUtils.trimEnd(value_, new Character[0]);
					// Decode the value into the gateway's format
					dstValues.getItem(i).setValue(
							getGateway().getStorage().parse(vdef_, value_));
				}
			}
		} // for

	} // copyValues

	/**
	 * @param template
	 *            the template to set
	 */
	public final void setTemplate(GatewayField template) {
		this.template = template;
	}

	/**
	 * @return the cursor
	 */
	public final CursorState getCursor() {
		return cursor;
	}

	/**
	 * @param enabled
	 *            the enabled to set
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * @return the context
	 */
	public final LocalContext getContext() {
		return context;
	}

	public final LocalRegistry getLocalManager() {
		return getContext().getApplication();
	}

	/**
	 * @return the template
	 */
	protected final GatewayField getTemplate() {
		if (template == null) {
			// Requires a record to be set, because its file name selects the database.
			template = getLocalManager().getDatabases().getDatabase(getRecord().getFileName());
		}
		return template;
	}

	/**
	 * @return the handle
	 */
	public final int getHandle() {
		if (handle == -1) {
			// This also replaces the cached template, and the handle becomes its size.
			template = getLocalManager().getDatabases().getDatabase(getRecord().getFileName());
			handle = template.getSize();
		}
		return handle;
	}

	/**
	 * @return the gateway
	 */
	protected final GatewayContext getGateway() {
		if (gateway == null) {
			// The gateway is cached on first use, so a handle set afterwards no longer changes
			// which gateway is used.
			gateway = getContext().getGateways().getGateway(getHandle());
		}
		return gateway;
	}

	/**
	 * @return the enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}

}
