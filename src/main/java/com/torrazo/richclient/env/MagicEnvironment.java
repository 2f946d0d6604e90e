/*
 * Keeps environment settings as EnvironmentValue entries in the inherited parameter map, keyed by
 * a bracketed section prefix plus a name, and mirrors a fixed set of [MAGIC_ENV] names into the
 * live runtime environment. loadFromString splits a name=value,name=value string, stores or
 * removes each entry, and calls applyEnvSetting to push the special names into ClientApp or
 * GuiManager. In remote mode it also forwards the raw string to the server as a pending command.
 * getValue reads those special names back from the runtime through getEnvSetting before falling
 * back to the map, normalizing stored text by type. expand replaces %name% with
 * [MAGIC_LOGICAL_NAMES] values, and findByPrefix walks keys sharing a prefix.
 */
package com.torrazo.richclient.env;

import com.prirara.java.elemnts.Holder;
import com.prirara.java.elemnts.StringUtils;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.ConnectionManager;
import com.torrazo.richclient.ConnectionMode;
import com.torrazo.richclient.PendingWorkState;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.ClientToServer.InputForceWriteCommand;
import com.torrazo.richclient.remote.RemoteCommandProcessorFactory;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.richclient.util.ControlFactory;
import com.torrazo.richclient.util.MirrorParamMap;
import com.torrazo.unipaas.management.gui.GuiManager;

import java.util.Set;

public class MagicEnvironment extends MirrorParamMap {

	public MagicEnvironment() {
		this.tagName = "environment";
	}

	// return a new EnvironmentValue
	protected EnvironmentValue newEntry() {
		return new EnvironmentValue();
	}

	/**
	 * Routes the factory hook to newEntry(), so these entries are EnvironmentValue objects, which
	 * isLogicalNameEnabled casts to.
	 */
	@Override
	protected ControlFactory newParam() {
		return newEntry();
	}

	//
	// gets a parameter value. settings of the [MAGIC_ENV] section (or keys
	// without a section) are first looked up in the runtime settings,
	// otherwise the stored parameter is returned.
	//

	public String getValue(String key) {
        String value = null;
		String p = null;

        // key must be non-empty, since charAt(0) runs outside the try. Bare names and [MAGIC_ENV]
        // names set p to the plain name so runtime settings and normalization apply; other
        // sections leave p null, e.g. [MAGIC_SYSTEMS]x is only read from the map.
        if (key.charAt(0) != '['){
        	//Handle Decimalseperator,Date,Time,Owner ,DateMode , Century and IdleTime
        	p = key;
        }
        else if (key.startsWith("[MAGIC_ENV]")){
            p = key.substring("[MAGIC_ENV]".length());
        }

        // Upper-casing matches loadFromString, which stores every key except logical names in
        // upper case; e.g. [MAGIC_ENV]httpTimeout reads map key [MAGIC_ENV]HTTPTIMEOUT.
        if (key.startsWith("[MAGIC_LOGICAL_NAMES]") == false) {// logical names are case sensitive, others are not
            key = key.toUpperCase();
        }
        if (p != null) {
        	//If we have EnvSetting do not look in the stored parameters
        	value = getEnvSetting(p);
		}
		// getEnvSetting returns null for names it does not handle, so those fall through to the
		// stored entry.
		if (value == null) {
			// Any exception in the lookup or in normalizeValue is swallowed and leaves the result
			// null, e.g. a stored httptimeout of "abc" reads back as null.
			try {
				Object valueObj = super.get(key);
				if (valueObj != null) {
					value = valueObj.toString();
					// normalize value if needed
					if (p != null) {
						value = normalizeValue(p, value);
					}
				}
			}
			catch (Exception e) {
			}
		}

		return value;
	}

	/*
	 * Adjust the value of the variable to match its type.
	 */
	private String normalizeValue(String key, String value) {
		// Names are compared lower-cased, so any case works. Integer keys are reparsed, e.g.
		// "0042" becomes "42"; flag keys become Y only when the first character is Y or 1, e.g.
		// "1" gives Y and "yes" gives N; separator keys keep one character. An empty value makes
		// charAt throw. Other names pass through unchanged.
		key = key.toLowerCase();

		if (key.equals("tempdatabase") || key.equals("httptimeout")
				|| key.equals("rtfbuffersize") || key.equals("rangepoptime")
				|| key.equals("temppoptime") || key.equals("batchpainttime")) {
			value = Integer.toString(Integer.parseInt(value));
		} else if (key.equals("usesignedbrowserclient")
				|| key.equals("closeprintedtablesinsubtasks")
				|| key.equals("generictextprinting")
				|| key.equals("highresolutionprint") || key.equals("mergetrim")
				|| key.equals("originalimageload")
				|| key.equals("printdatatrim")
				|| key.equals("pscriptprintnt")
				|| key.equals("specialconvaddslash")
				|| key.equals("specialfullexpandprint")
				|| key.equals("specialfulltext")
				|| key.equals("speciallastlineprint")
				|| key.equals("specialprinteroem") || key.equals("embedfonts")
				|| key.equals("centerscreeninonline")
				|| key.equals("repositionaftermodify")
				|| key.equals("isamtransaction")) {
			/* first character - Y/N */
			value = (value.charAt(0) == 'Y' || value.charAt(0) == '1') ? "Y"
					: "N";
		} else if (key.equals("timeseparator") || key.equals("iotiming")
				|| key.equals("thousandseparator")) {
			/* one character only */
			value = value.charAt(0) + "";
		}
		return value;
	}

	/**
	 * Returns how many extra comma-separated fields loadFromString folds into a name's value,
	 * chosen by the bracketed section name regardless of case. Lines without a leading '[' and
	 * unknown sections give 0; under MAGIC_ENV only the name language gets a count (999), so its
	 * value can take in the rest of the comma list. A bracketed line must contain ']', or
	 * substring throws.
	 */
	private int getSectionId(String line) {
		int sectionId = 0;
		if (line.charAt(0) == '[') {
			String section = line.substring(1, line.indexOf(']'));
			line = line.substring(line.indexOf(']') + 1);
			String sectionName = section.toUpperCase();
			if (sectionName.equals("MAGIC_ENV")) {
				if (line.equalsIgnoreCase("language"))
					sectionId = 999;
			} else {
				if (sectionName.equals("MAGIC_SYSTEMS"))
					sectionId = 8;
				else {
					if (sectionName.equals("MAGIC_DBMS"))
						sectionId = 13;
					else {
						if (sectionName.equals("MAGIC_SERVERS"))
							sectionId = 6;
						else {
							if (sectionName.equals("MAGIC_COMMS"))
								sectionId = 2;
							else {
								if (sectionName.equals("MAGIC_PRINTERS"))
									sectionId = 3;
								else {
									if (sectionName.equals("MAGIC_SYSTEM_MENU"))
										sectionId = 11;
									else {
										if (sectionName
												.equals("MAGIC_DATABASES"))
											sectionId = 21;
										else {
											if (sectionName
													.equals("MAGIC_LANGUAGE"))
												sectionId = 1;
											else {
												if (sectionName
														.equals("MAGIC_SERVICES"))
													sectionId = 8;
												else {
													if (sectionName
															.equals("TOOLS_MENU"))
														sectionId = 7;
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return sectionId;
	}

	// loads environment settings from a string. Input =
	// String(envName1=envValue1,envName2=envValue2,...)

	public boolean loadFromString(String envVar, Boolean ignoreSections) {
		// Stays true unless at least one entry is skipped because it names a reserved logical
		// name.
		Boolean firstRun = true;
		Boolean isModified = false;
		// Start offset of each token and the separator ('=' or ',') in front of it; length+1 slots
		// cover one token per character plus the end sentinel.
		int[] subVarLoc = new int[envVar.length() + 1];
		char[] subVarLocPrc = new char[envVar.length() + 1];

		subVarLoc[0] = 0;
		subVarLocPrc[0] = 's';
		int i = 1;
		String originalEnvVar = envVar;

		// Calculate the location of all the parameters in the envVar string.
		for (int pos = 1; pos < envVar.length(); pos++) {
			if ((envVar.charAt(pos) == '=' || envVar.charAt(pos) == ',')
					&& envVar.charAt(pos - 1) != '\\') {
				subVarLoc[i] = pos + 1;
				subVarLocPrc[i] = envVar.charAt(pos);
				i++;
			}
			if (envVar.charAt(pos) == '*') {
				envVar = envVar.substring(0, pos) + envVar.substring(pos + 1);
				break;
			}
			if (envVar.charAt(pos) == '\\') {
				envVar = envVar.substring(0, pos) + envVar.substring(pos + 1);
			}
		}
		// End sentinel at length+1, so subVarLoc[j+1]-1 for the last token is the end of the
		// string.
		subVarLoc[i] = envVar.length() + 1;
		subVarLocPrc[i] = 0;
		i++;

		// Trace for "a=1,b=2": starts 0,2,4,6 with separators '=', ',', '=' and sentinel 8; j=0
		// yields a=1 and jumps to j=1, then j=2 yields b=2 and the loop ends.
		for (int j = 0; j < i - 1; j++) {
			String currentEnvParamName = null;
			String currentEnvParamValue = "";
			currentEnvParamName = envVar.substring(
					subVarLoc[j],
					subVarLoc[j + 1] - 1);
			// A token is a name with a value only if '=' follows it; otherwise its value stays
			// empty and the key is removed below, e.g. the b in "a=1,b".
			if (subVarLoc[j + 1] - 1 < envVar.length() && envVar.charAt(subVarLoc[j + 1] - 1) == '=') // is
															// qualifier/value
															// pair
			{
				// The section count lets the value absorb following ','-separated tokens, stopping
				// at an '='; e.g. "[MAGIC_SYSTEMS]s=a,b,c" gives value "a,b,c", while
				// "[MAGIC_ENV]x=a,b" gives x=a and then treats b as a name without a value. j=k
				// skips the absorbed tokens.
				int secId = getSectionId(currentEnvParamName);
				int k = j + 1;
				for (int l = 0; l < secId; l++) {
					if (subVarLocPrc[k + 1] == ',') {
						k++;
					}
					else
						break;
				}
				currentEnvParamValue = envVar.substring(
						subVarLoc[j + 1],
						subVarLoc[k + 1]  - 1);
				j = k;
			}

			// check if var is preset
			if (isLogicalNameEnabled(currentEnvParamName)) {
				firstRun = false;
				continue;
			}

			isModified = true;
			// Bare names go to the [MAGIC_ENV] section, the only one applyEnvSetting acts on.
			if (currentEnvParamName.charAt(0) != '[') {
				currentEnvParamName = "[MAGIC_ENV]"
						+ currentEnvParamName;
			}

			if (currentEnvParamName.startsWith("[MAGIC_LOGICAL_NAMES]") == false) {// logical names are case sensitive, others are not
				currentEnvParamName = currentEnvParamName.toUpperCase();
			}

			// Trimming runs after the '[' test and the case change, so a name with leading blanks
			// gets the prefix and keeps those blanks inside the key.
			currentEnvParamName = currentEnvParamName.trim();
			currentEnvParamValue = currentEnvParamValue.trim();

			// An empty value deletes the key, except for logical names, which are stored even when
			// empty.
			if (StringUtils.isNullOrEmpty(currentEnvParamValue) && (!currentEnvParamName.startsWith("[MAGIC_LOGICAL_NAMES]"))){ // in this case we want to remove key
				super.remove(currentEnvParamName);
			} else {
				// The entry is stored before applyEnvSetting runs, so a value that throws there
				// (e.g. century=abc gives NumberFormatException out of this method) is already in
				// the map and the remaining pairs are not processed.
				super.putParamTracked(currentEnvParamName, new EnvironmentValue(currentEnvParamValue), !ignoreSections);

				// special handling
				applyEnvSetting(currentEnvParamName, currentEnvParamValue);
			}
		}

		// Only calls with ignoreSections set that changed something in remote run mode forward the
		// input as given, before backslash and '*' removal. The command is queued and processing
		// is launched for commands only.
		if (ignoreSections && isModified && ConnectionManager
				.getRunMode() == ConnectionMode.REMOTE) {
			// Send envVar to the server
			InputForceWriteCommand cmd =  CommandFactory.createInputForceWriteCommand(originalEnvVar);
			TaskManager.getInstance().getDataFiller().getPendingCommands().enqueue(cmd);
			RemoteCommandProcessorFactory.getInstance().launchWith(PendingWorkState.ONLY_COMMANDS); // for send request to server
		}

		return firstRun;
	}

	// Expand the values of the given string
	public String expand(String str) {
		StringBuilder strBld;
		strBld = new StringBuilder(str);
		strBld = expandAllVariables(strBld);
		str = strBld.toString();
		return str;
	}

	// Expand all variables in the given String
	// by calling to expandPercentVariable method
	private StringBuilder expandAllVariables(StringBuilder strBld) {
		// Repeats whole passes until one leaves the length unchanged, so values that themselves
		// contain %name% get expanded too; a replacement of equal length counts as no change. A
		// pass also stops at a NUL character, and expandPercentVariable returns where scanning
		// resumes.
		boolean bNoChange = false;
		int iPos, tLength;
		while (bNoChange == false) {
			bNoChange = true;
			iPos = 0;
			while (iPos < strBld.length() && strBld.charAt(iPos) != 0) {
				if (strBld.charAt(iPos) != '%') {
					iPos++;
				} else {
					tLength = strBld.length();
					// The Holder carries the possibly replaced builder back out of
					// expandPercentVariable.
					Holder bldHolder = new Holder(strBld);
					iPos = expandPercentVariable( bldHolder, iPos);
					strBld = (StringBuilder)bldHolder.value;
					if (tLength != strBld.length()) {
						bNoChange = false;
					}
				}
			}
		}
		return strBld;
	}

	// return true if the parameter is a reserved logical name, false not.
	private boolean isLogicalNameEnabled(String fName) {
		// Only names without '[' can match; the reserved flag of the [MAGIC_LOGICAL_NAMES] entry
		// for the name is returned, and a missing entry gives false.
		String logicalName = "[MAGIC_LOGICAL_NAMES]" + fName;
		return ((!fName.startsWith("[") && map.containsKey(logicalName)) ? ((EnvironmentValue)map.get(logicalName)).isReserved()
				: false);
	}

	// Set value parameters which requires to run some specific act.
	private void applyEnvSetting(String fName, String value) {
		// fName arrives upper-cased from loadFromString, hence the lower-casing before each
		// comparison. Separator and date-mode settings use only the first character, and flags are
		// true only for '1'. Numeric settings are parsed and throw NumberFormatException on
		// non-numeric text. Several settings are stored per main-program component id. value is
		// non-empty here because loadFromString removes empty [MAGIC_ENV] entries instead.
		if (fName.startsWith("[MAGIC_ENV]")) {
			String envVarName = fName
					.substring("[MAGIC_ENV]".length());
			if (envVarName.toLowerCase().equals("decimalseparator")) {
				ClientApp.getInstance().getEnvironment()
						.setDecimalSeparator(value.charAt(0));
			} else if (envVarName.toLowerCase().equals("date")) {
				GuiManager.getInstance().setDateSeparator(value.charAt(0));
			} else if (envVarName.toLowerCase().equals("time")) {
				ClientApp.getInstance().getEnvironment()
						.setTimeSeparator(value.charAt(0));
			} else if (envVarName.toLowerCase().equals("owner")) {
				ClientApp.getInstance().getEnvironment()
						.setOwner(value);
			} else if (envVarName.toLowerCase().equals("datemode")) {
				ClientApp.getInstance().getEnvironment()
						.setDateMode(ClientApp.getInstance().getMainProgram().getComponentId(), value.charAt(0));
			} else if (envVarName.toLowerCase().equals("century")) {
				ClientApp.getInstance().getEnvironment()
						.setCentury(ClientApp.getInstance().getMainProgram().getComponentId(), Integer.parseInt(value));
			} else if (envVarName.toLowerCase().equals("idletime")) {
				ClientApp.getInstance().getEnvironment()
						.setIdleTime(ClientApp.getInstance().getMainProgram().getComponentId(), Integer.parseInt(value));
			} else if (envVarName.toLowerCase().equals("updateinquery")) {
				ClientApp.getInstance().getEnvironment()
						.setUpdateInQuery(ClientApp.getInstance().getMainProgram().getComponentId(),
								value.charAt(0) == '1' ? true : false);
			} else if (envVarName.toLowerCase().equals("createinmodify")) {
				ClientApp
						.getInstance()
						.getEnvironment()
						.setCreateInModify(ClientApp.getInstance().getMainProgram()
								.getComponentId(), value.charAt(0) == '1' ? true : false);
			} else if (envVarName.toLowerCase()
					.equals("contextinactivitytimeout")) {
				ClientApp.getInstance().getEnvironment()
						.setContextInactivityTimeout(Long.parseLong(value));
			} else if (envVarName.toLowerCase().equals("contextunloadtimeout")) {
				ClientApp.getInstance().getEnvironment()
						.setContextUnloadTimeout(Long.parseLong(value));
			} else if (envVarName.toLowerCase().equals("terminal")){
				ClientApp.getInstance().getEnvironment().setTerminal(Integer.parseInt(value));
			} else if (envVarName.toLowerCase().equals("closetasksonparentactivate")) {
				ClientApp.getInstance().getEnvironment().setCloseTasksOnParentActivate(value.charAt(0) == '1' ? true: false);
			}
		}
	}

	// Get value parameters which requires to run some specific act.
	private String getEnvSetting(String key) {
		// Read side of applyEnvSetting: returns the live value as text for the same names, matched
		// regardless of case, or null for any other name so getValue falls back to the map. Flags
		// come back as "true" or "false" and separators as one-character strings.
		String value = null;
		key = key.toLowerCase();
		if (key.equals("decimalseparator")) {
			value = String.valueOf(ClientApp.getInstance().getEnvironment()
					.getDecimalSeparator());
		} else if (key.equals("date"))
			value = String.valueOf(GuiManager.getInstance().getDateSeparator());
		else if (key.equals("time"))
			value = ClientApp
					.getInstance().getEnvironment().getTimeSeparator() + "";
		else if (key.equals("owner"))
			value = ClientApp.getInstance().getEnvironment()
					.getOwner();
		else if (key.equals("datemode"))
			value = ClientApp.getInstance().getEnvironment()
					.getDateMode(ClientApp.getInstance().getMainProgram().getComponentId())
					+ "";
		else if (key.equals("century"))
			value = Integer.toString(ClientApp.getInstance().getEnvironment()
					.getCentury(ClientApp.getInstance().getMainProgram().getComponentId()));
		else if (key.equals("idletime"))
			value = Integer.toString(ClientApp.getInstance().getEnvironment()
					.getIdleTime(ClientApp.getInstance().getMainProgram().getComponentId()));
		else if (key.equals("updateinquery"))
			value = Boolean.toString(ClientApp.getInstance().getEnvironment()
					.isUpdateInQuery(ClientApp.getInstance().getMainProgram().getComponentId()));
		else if (key.equals("createinmodify"))
			value = Boolean.toString(ClientApp.getInstance().getEnvironment()
					.isCreateInModify(ClientApp.getInstance().getMainProgram().getComponentId()));
		else if (key.equals("contextinactivitytimeout"))
			value = Long.toString(ClientApp.getInstance().getEnvironment()
					.getContextInactivityTimeout());
		else if (key.equals("contextunloadtimeout"))
			value = Long.toString(ClientApp.getInstance().getEnvironment()
					.getContextUnloadTimeout());
		else if (key.equals("terminal"))
			value = Integer.toString(ClientApp.getInstance().getEnvironment()
					.getTerminal());
		else if (key.equals("closetasksonparentactivate"))
			value = Boolean.toString(ClientApp.getInstance().getEnvironment().isCloseTasksOnParentActivate());
		return value;
	}

	// Expand the %name% variable in the given index to the value of the
	// logical name; a variable that is not found is deleted
	private int expandPercentVariable(Holder strBldHolder, int iPos) {
		StringBuilder strBld = (StringBuilder)strBldHolder.value;
		int iLastPos;
		int nextPercentPos;
		// Finds the closing '%' after the one at iPos.
		for (nextPercentPos = iPos + 1; nextPercentPos < strBld.length()
				&& strBld.charAt(nextPercentPos) != '%'; nextPercentPos++)
			;
		boolean invalidArgs = false;
		// No closing '%': nothing changes and the returned length ends the caller's scan, e.g.
		// "50%" stays as it is.
		if (nextPercentPos >= strBld.length()) {
			invalidArgs = true;
			iLastPos = nextPercentPos;
		} else if (strBld.charAt(nextPercentPos) != '%') {
			iLastPos = iPos + 1;
		} else {
			iLastPos = iPos;
		}
		if (invalidArgs == false) {
			String sArg = strBld
					.substring(iPos + 1, nextPercentPos);
			// The name is looked up under [MAGIC_LOGICAL_NAMES] with its case kept, so getValue
			// neither upper-cases it nor consults runtime settings.
			String sVal = getValue("[MAGIC_LOGICAL_NAMES]"
					+ sArg);
			// Found: "%name%" is replaced and iPos returned, so scanning restarts at the inserted
			// text; e.g. with d=abc, "%d%/y" becomes "abc/y" and resumes at 0.
			if (sVal != null) {
				String original = strBld.substring(iPos, nextPercentPos + 1);
				nextPercentPos++;
				strBld = StringUtils.replaceInRange(strBld, original, sVal, iPos,
						nextPercentPos - iPos);
			} else {
				// delete the variables since it is not found
				String original = strBld
						.substring(iLastPos, nextPercentPos + 1);
				nextPercentPos++;
				strBld = StringUtils.replaceInRange(strBld, original, "", iLastPos,
						nextPercentPos - iLastPos);
				// Returns one past the deleted span, e.g. "a%x%b" with x unknown becomes "ab" and
				// scanning resumes at index 2.
				iLastPos++;
			}
		}
		strBldHolder.value = strBld;
		return iLastPos;
	}

	/**
	 * Returns the index-th key (1-based; 0 or less also gives the first) that starts with the
	 * upper-cased prefix, as the rest of the key, '=' and the entry's text. Counting stops at the
	 * first non-matching key after a match, so only the first run of adjacent matches in the map's
	 * iteration order is seen, and null is returned when it holds too few.
	 */
	public String findByPrefix(String keyPrefix, int index) {	    
		keyPrefix = keyPrefix.toUpperCase().trim();

		int size = index;
		Boolean foundPattern = false;
		for (String key : (Set<String>) map.keySet()) {
			if (key.startsWith(keyPrefix)) {
				foundPattern = true;
				// size reaches zero at the index-th match, e.g. index 2 skips the first match and
				// returns the second.
				if (--size > 0) {
					continue;
				}
				// The entry's text comes from its toString, which for an EnvironmentValue is the
				// raw value.
				return "" + key.substring(keyPrefix.length()) + '=' + map.get(key);
			}
			else if (foundPattern) {
				break;
			}
		}			
		return null;
	}
}
