package com.torrazo.richclient.env;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.ConnectionManager;
import com.torrazo.richclient.sources.SourceManager;
import com.torrazo.unipaas.DateTimeFormats;
import com.torrazo.unipaas.GuiBridge;
import com.torrazo.unipaas.env.ColorTable;
import com.torrazo.unipaas.gui.FormOperation;
import com.torrazo.unipaas.management.env.IEnvironment;
import com.torrazo.unipaas.management.gui.DateDisplaySettings;
import com.torrazo.util.AppLogger;
import com.torrazo.util.DeviceInfo;
import com.torrazo.util.GengoSettings;
import com.torrazo.util.SystemUtils;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Holds the settings from the server's env tags. Global values are overwritten by each tag.
 * Per-component values go into an EnvDetail kept in envDetails under its component id.
 */
public class EnvironmentSettings implements IEnvironment {

	private String system;
	private int significantNumSize;
	private char dateSeparator, timeSeparator, thousandsSeparator, decimalSeparator;
	private char language;
	private int defaultColor;
	private String owner, userInfo, userId, guid;
	private boolean changePoint, accessTest, specialExitCtrl, useWindowsXpThemes, closeTasksOnParentActivate;
	private int debug;
	private boolean localAs400Set, specialAnsiExpression;
	private int terminal;
	private int encoding;
	private String localExtraGengo, localFlags;
	private String clientType;

	private long contextInactivityTimeout;

	private long contextUnloadTimeout;

	private boolean lowHigh;
	/**
	 * Keys are boxed Integer component ids and values are EnvDetail. A tag whose id is already
	 * present replaces the whole entry, so settings the new tag omits fall back to EnvDetail
	 * defaults.
	 */
	private final Hashtable envDetails = new Hashtable();
	private String dropUserFormats;

	/**
	 * C'tor
	 */
	public EnvironmentSettings() {

		// Stays true unless a tag sends lowhigh.
		lowHigh = true;
		debug = 0;
		clientType = "web";
	}

	/* PACKET MANIPULATION METHODS */
	/**
	 * apply the key/value pairs of the env tag
	 * 
	 * @param keysvals
	 */
	private void applyParams(ArrayList keysvals) {
		// A new detail for every tag, so component keys of this tag never merge into the entry
		// from an earlier tag.
		EnvDetail envDetail = new EnvDetail(this);

		// The list alternates key and value. If a step throws, keys applied so far stay set, no
		// detail is stored, and fillData only prints the trace.
		for (int i = 0; i < keysvals.size(); i += 2) {
			String key = (String)keysvals.get(i);
			String value = XmlParser.unescape((String)keysvals.get(i + 1));

			// Only the first character of a separator value is used. An empty value makes charAt
			// throw.
			if (key.equals("thousands"))
				DateDisplaySettings.getInstance().setThousandsSeparator(thousandsSeparator = value.charAt(0));
			else if (key.equals("decimalseparator"))
				setDecimalSeparator(value.charAt(0));
			else if (key.equals("date")) {
				// Set directly rather than through a setter, so the display settings are updated
				// on the next line.
				dateSeparator = value.charAt(0);
				// keep the date separator also in the display settings
				DateDisplaySettings.getInstance().setDateSeparator(dateSeparator);
			} else if (key.equals("time"))
				setTimeSeparator(value.charAt(0));
			else if (key.equals("owner"))
				owner = value;
			else if (key.equals("significant_num_size"))
				significantNumSize = XmlParser.toInt(value);
			else if (key.equals("debug")) {
				debug = XmlParser.toInt(value);
			} else if (key.equals("changePoint"))
				changePoint = XmlParser.toBoolean(value);
			else if (key.equals("specialExitCtrl"))
				specialExitCtrl = XmlParser.toBoolean(value);
			else if (key.equals("UseWindowsXPThemes"))
				useWindowsXpThemes = XmlParser.toBoolean(value);
			else if (key.equals("lowhigh"))
				lowHigh = XmlParser.toBoolean(value);
			else if (key.equals("AccessTest"))
				accessTest = XmlParser.toBoolean(value);
			else if (key.equals("encoding")) {
				// an encoding of a single space is ignored
				if (!value.equals(" "))
					encoding = XmlParser.toInt(value);
			} else if (key.equals("system"))
				system = XmlParser.unescape(value);
			else if (key.equals("component")) {
				// The component key may come anywhere in the tag. The detail is stored after the
				// loop under the last id seen.
				int envId = XmlParser.toInt(value);
				envDetail.setEnvId(envId);
			} else if (key.equals("datemode")) {
				char v = value.charAt(0);
				envDetail.setDateMode(v);
			} else if (key.equals("century")) {
				int century = XmlParser.toInt(value);
				envDetail.setCentury(century);
			} else if (key.equals("idletime")) {
				// Zero becomes 1, so idletime=0 is stored as 1. Negative values are kept as sent.
				int idletime = XmlParser.toInt(value);
				envDetail.setIdleTime(idletime);
				// zero idle time is not allowed
				if (envDetail.getIdleTime() == 0)
					envDetail.setIdleTime(1);
			} else if (key.equals("updateInQuery")) {
				boolean var = XmlParser.toBoolean(value);
				envDetail.setUpdateInQuery(var);
			} else if (key.equals("createInModify")) {
				boolean var = XmlParser.toBoolean(value);
				envDetail.setCreateInModify(var);
			} else if (key.equals("defaultColor")) {
				defaultColor = XmlParser.toInt(value);
			} else if (key.equals("ContextInactivityTimeout")) {
				// Parsed as int and widened to long, so a value beyond int range cannot be held
				// here.
				contextInactivityTimeout = XmlParser.toInt(value);
			} else if (key.equals("TooltipTimeout")) {
				// ignored
			} else if (key.equals("ContextUnloadTimeout")) {
				contextUnloadTimeout = XmlParser.toInt(value);
			} else if (key.equals("local_as400set")) {
				localAs400Set = XmlParser.toBoolean(value);
			} else if (key.equals("local_extraGengo")) {
				localExtraGengo = value;
				GengoSettings.setExtraGengo(localExtraGengo);
			} else if (key.equals("local_flags")) {
				localFlags = value;
				// Keys after local_flags are never applied, but the detail collected so far is
				// still stored below.
				break; // stop parsing at this key
			} else if (key.equals("SpecialAnsiExpression")) {
				specialAnsiExpression = XmlParser.toBoolean(value);
			} else if (key.equals("language"))
				language = value.charAt(0);
			else if (key.equals("userId"))
				userId = value;
			else if (key.equals("userName"))
				ClientApp.getInstance().setUserName(value);
			else if (key.equals("terminal"))
				terminal = XmlParser.toInt(value);
			else if (key.equals("userInfo"))
				userInfo = value;
			else if (key.equals("GUID"))
				guid = value;
			else if (key.equals("projdir"))
				envDetail.setProjDir(value);
			else if (key.equals("closeTasksOnParentActivate")) {
				closeTasksOnParentActivate = XmlParser.toBoolean(value);
			} else if (key.equals("dropuserformats")) {
				dropUserFormats = value;
			}
		}
		// Stored even without a component key, then under id 0.
		int envId = envDetail.getEnvId();
		envDetails.put(envId, envDetail);

		// Only true is pushed to the GUI. A later tag with false changes the field but dispatches
		// nothing.
		if (accessTest)
			GuiBridge.dispatchValue(FormOperation.SET_ENV_ACCESS_TEST, null, 0, accessTest);
	}

	/**
	 * retrieve the details of an environment id
	 * 
	 * @param componentId
	 * @return
	 */
	private EnvDetail getEnvDetail(int componentId) {
		// Autoboxing turns the int into an Integer equal to the key put by applyParams.
		EnvDetail envDetail = (EnvDetail)envDetails.get(componentId);

		// An unknown id is logged and null is returned. Of the callers here, only getIdleTime
		// checks for null; the others throw NullPointerException.
		if (envDetail == null)
			AppLogger.getInstance().logErrorWithDump("in Environment.getEnvDet() there is no env");

		return envDetail;
	}

	/**
	 * @return the language
	 */
	@Override
	public char getLanguage() {
		return language;
	}

	/**
	 * @return the dateSeparator
	 */
	@Override
	public char getDateSeparator() {
		return dateSeparator;
	}

	/**
	 * @return the timeSeparator
	 */
	@Override
	public char getTimeSeparator() {
		return timeSeparator;
	}

	/**
	 * @param timeSeparator
	 *            the timeSeparator to set
	 */
	public void setTimeSeparator(char timeSeparator) {
		this.timeSeparator = timeSeparator;
		DateDisplaySettings.getInstance().setTimeSeparator(timeSeparator);
	}

	/**
	 * @return the thousandsSeparator
	 */
	@Override
	public char getThousandsSeparator() {
		return thousandsSeparator;
	}

	/**
	 * @return the decimalSeparator
	 */
	@Override
	public char getDecimalSeparator() {
		return decimalSeparator;
	}

	/**
	 * @param decimalSeparator
	 *            the decimalSeparator to set
	 */
	public void setDecimalSeparator(char decimalSeparator) {
		this.decimalSeparator = decimalSeparator;
		DateDisplaySettings.getInstance().setDecimalSeparator(decimalSeparator);
	}

	/**
	 * @return the significantNumSize
	 */
	@Override
	public int getSignificantNumSize() {
		return significantNumSize;
	}

	/**
	 * @return the encoding
	 */
	@Override
	public String getEncoding() {
		// Always ISO-8859-1, whatever the encoding key set.
		return "ISO-8859-1";
	}

	/**
	 * @return the debug
	 */
	@Override
	public int getDebug() {
		return debug;
	}

	/**
	 * @return the contextInactivityTimeout
	 */
	public long getContextInactivityTimeout() {
		return contextInactivityTimeout;
	}

	/**
	 * @param contextInactivityTimeout
	 *            the contextInactivityTimeout to set
	 */
	public void setContextInactivityTimeout(long contextInactivityTimeout) {
		this.contextInactivityTimeout = contextInactivityTimeout;
	}

	/**
	 * @return the contextUnloadTimeout
	 */
	public long getContextUnloadTimeout() {
		return contextUnloadTimeout;
	}

	/**
	 * @param contextUnloadTimeout
	 *            the contextUnloadTimeout to set
	 */
	public void setContextUnloadTimeout(long contextUnloadTimeout) {
		this.contextUnloadTimeout = contextUnloadTimeout;
	}

	/**
	 * @return the lowHigh
	 */
	public boolean isLowHigh() {
		return lowHigh;
	}

	/**
	 * default color
	 * 
	 * @return
	 */
	@Override
	public int getDefaultColor() {
		return defaultColor;
	}

	/**
	 * @return the specialExitCtrl
	 */
	public boolean isSpecialExitCtrl() {
		return specialExitCtrl;
	}

	/**
	 * @return the localAs400Set
	 */
	@Override
	public boolean isLocalAs400Set() {
		return localAs400Set;
	}

	/**
	 * @return the specialAnsiExpression
	 */
	public boolean isSpecialAnsiExpression() {
		return specialAnsiExpression;
	}

	/**
	 * @return the terminal
	 */
	public int getTerminal() {
		return terminal;
	}

	/**
	 * parse the env tag at the current position of the parser
	 */
	public void fillData() {

		XmlParser p = ClientApp.getInstance().getParser();
		String keyword = "env", txt = p.getText();
		int pos, to;

		// Searches from the parser's current position, so the env tag must start there.
		to = txt.indexOf("/>", p.getPosition()); // end of the env tag

		// Without a closing '/>' only an error is logged and the parser position is left
		// unchanged.
		if (to != -1 && (to < ClientApp.getInstance().getParser().getText().length())) {

			txt = ClientApp.getInstance().getParser().substringFromPos(to);
			// Relative to the current position. Advancing by it plus the keyword length puts the
			// parser just after "env", at the first attribute.
			pos = txt.indexOf(keyword);

			p.advance(pos + keyword.length());
			txt = p.substringFromPos(to);

			try {
				// Split at quotes into alternating keys and values.
				ArrayList splittedString = XmlParser.tokenize(txt, "\"");
				applyParams(splittedString);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Runs even when applyParams failed, so parsing continues after this tag.
			p.setPosition(to + "/>".length());

		} else {
			AppLogger.getInstance().logErrorWithDump("in Environment.FillData() out of string bounds");
		}
	}

	/**
	 * @return the owner
	 */
	public String getOwner() {
		return owner;
	}

	/**
	 * @param owner
	 *            the owner to set
	 */
	public void setOwner(String owner) {
		this.owner = owner;
	}

	/**
	 * @param terminal
	 *            the terminal to set
	 */
	public void setTerminal(int terminal) {
		this.terminal = terminal;
	}

	/**
	 * @param clientType
	 *            type of client
	 */
	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	@Override
	public String getClientType() {
		return clientType;
	}

	/**
	 * set true to keep all context for all tasks alive until parent task is
	 * closed
	 * 
	 * @param closeTasksOnParentActivate
	 *            - true/false
	 */
	public void setCloseTasksOnParentActivate(boolean closeTasksOnParentActivate) {
		this.closeTasksOnParentActivate = closeTasksOnParentActivate;
	}

	/**
	 * @param envId
	 * @return
	 */
	@Override
	public char getDateMode(int envId) {
		// Like the other per-id accessors below, this throws NullPointerException for an unknown
		// id, after getEnvDetail logs it.
		return getEnvDetail(envId).getDateMode();
	}

	/**
	 * @param envId
	 * @return
	 */
	@Override
	public int getCentury(int envId) {
		return getEnvDetail(envId).getCentury();
	}

	/**
	 * @param componentId
	 * @return
	 */
	public String getProjDir(int componentId) {
		return getEnvDetail(componentId).getProjDir();
	}

	/**
	 * load the cached file whose url is given in the current tag
	 */
	public void loadCachedFile(String tagName) {

		// Reads the val attribute of the current tag as a URL, loads that resource into the table
		// named by tagName, and moves the parser to the next tag.
		XmlParser p = ClientApp.getInstance().getParser();
		int index = tagName.length();
		String txt = p.getText();

		int pos = txt.indexOf("/>", p.getPosition());
		String valToken = "val";
		if (pos != -1 && pos < txt.length()) {
			String tagText = p.substringFromPos(pos);

			int posval = tagText.indexOf(tagName);
			p.advance(posval + index);

			ArrayList tokens = XmlParser.tokenize(ClientApp.getInstance().getParser().substringFromPos(pos), "\"");
			// The first attribute must be val; its value is the URL.
			SystemUtils.requireTrue(((String)tokens.get(0)).equals(valToken));

			String cachedFileUrl = (String)tokens.get(1);

			// an empty url is only logged
			if (cachedFileUrl.trim().isEmpty()) {
				AppLogger.getInstance().logError(String.format("Empty cached file URL: '%s'", tagText.trim()));
			} else {
				byte[] res = null;
				// envparamurl is read through ConnectionManager, every other table through
				// SourceManager.
				if (!tagName.equals("envparamurl"))
					res = SourceManager.getInstance().readSource(cachedFileUrl, true);
				else
					res = ConnectionManager.readResource(cachedFileUrl, true);

				try {
					if (tagName.equals("ColorTblurl")) {
						// load colors
						ColorTable table = new ColorTable(this);
						// generate map of colors
						table.loadFromBytes(res);
						// Published only after a full load, so a failed load keeps the previous
						// color table.
						DateTimeFormats.setColorTable(table);
					} else if (tagName.equals("fontTblurl")) {
						// load fonts
						DateTimeFormats.getFontTable().loadFromBytes(res);
					} else if (tagName.equals("kbdmapurl")) {
						// load keyboard mapping
						ClientApp.getInstance().getKeyboardTable().load(res);
					} else if (tagName.equals("envparamurl")) {

						// load environment parameters
						XmlParser paramsParser = new XmlParser(
								new String(res, 0, res.length, "UTF-8"));

						// handleTag returns true while more tags follow; the loop body is empty.
						while (ClientApp.getInstance().getEnvParamsTable().handleTag(paramsParser.getTagName(), paramsParser) == true)
							;

					}
				} catch (Exception e) {
					// Failures for envparamurl or any other tag name are not logged.
					if (tagName.equals("ColorTblurl"))
						AppLogger.getInstance().logErrorWithDump(
								String.format("Colors Table: '%s'%s%s", cachedFileUrl, DeviceInfo.LINE_SEPARATOR,
										e.getMessage()));
					else if (tagName.equals("fontTblurl"))
						AppLogger.getInstance().logErrorWithDump(
								String.format("Fonts Table: '%s'%s%s", cachedFileUrl, DeviceInfo.LINE_SEPARATOR,
										e.getMessage()));
					else if (tagName.equals("kbdmapurl"))
						AppLogger.getInstance().logErrorWithDump(
								String.format("Keyboard Mapping: '%s'%s%s", cachedFileUrl, DeviceInfo.LINE_SEPARATOR,
										e.getMessage()));

				}
			}

			// Moves on also after an empty URL or a failed load. If no '<' follows, the position
			// stays inside the tag.
			pos = txt.indexOf("<", pos);
			if (pos != -1) {
				p.setPosition(pos);
			}
		}
	}

	/**
	 * @param envId
	 * @return
	 */
	public boolean isUpdateInQuery(int envId) {
		return getEnvDetail(envId).isUpdateInQuery();
	}

	/**
	 * @param envId
	 * @return
	 */
	public boolean isCreateInModify(int envId) {
		return getEnvDetail(envId).isCreateInModify();
	}

	/**
	 * set whether pressing update value of a record will perform an update in
	 * query
	 * 
	 * @param componentId
	 * @param flag
	 */
	public void setUpdateInQuery(int componentId, boolean flag) {
		getEnvDetail(componentId).setUpdateInQuery(flag);
	}

	/**
	 * set the date mode of a component
	 * 
	 * @param componentId
	 * @param val
	 */
	public void setDateMode(int componentId, char val) {
		getEnvDetail(componentId).setDateMode(val);
	}

	/**
	 * @param componentId
	 * @param century
	 */
	public void setCentury(int componentId, int century) {
		getEnvDetail(componentId).setCentury(century);
	}

	/**
	 * @param componentId
	 * @param createInModify
	 */
	public void setCreateInModify(int componentId, boolean createInModify) {
		getEnvDetail(componentId).setCreateInModify(createInModify);
	}

	/**
	 * set the idle time of a component
	 * 
	 * @param componentId
	 * @param idleTime
	 */
	public void setIdleTime(int componentId, int idleTime) {
		getEnvDetail(componentId).setIdleTime(idleTime);
	}

	/**
	 * @param componentId
	 * @return the idle time, 0 if the component is unknown
	 */
	public int getIdleTime(int componentId) {
		EnvDetail envDetail = getEnvDetail(componentId);
		return envDetail == null ? 0 : envDetail.getIdleTime();
	}

	/**
	 * Whether to put the whole tasks tree in suspend (e.g on activate of parent
	 * task)?
	 * 
	 * @return
	 */
	public boolean isCloseTasksOnParentActivate() {
		return closeTasksOnParentActivate;
	}
}
