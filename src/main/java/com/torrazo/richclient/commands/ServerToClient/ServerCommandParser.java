package com.torrazo.richclient.commands.ServerToClient;

import com.prirara.java.elemnts.SafeCast;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.commands.Command;
import com.torrazo.richclient.commands.CommandListener;
import com.torrazo.util.AppLogger;
import com.torrazo.util.SystemUtils;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

/**
 * Turns the next self-closing command element in the shared client parser into a command object.
 */
public class ServerCommandParser {
	private String taskXml;

	//<summary>
	// Maps the value of the "type" attribute to the matching command type
	//</summary>

	private ServerCommandType toCommandType(String tagValue) {
		ServerCommandType result;
		if (tagValue.equals("abort")) {
			result = ServerCommandType.ABORT;
		} else {
			if (tagValue.equals("verify")) {
				result = ServerCommandType.VERIFY;
			} else {
				if (tagValue.equals("enhancedverify")) {
					result = ServerCommandType.ENHANCED_VERIFY;
				} else {
					if (tagValue.equals("result")) {
						result = ServerCommandType.RESULT;
					} else {
						if (tagValue.equals("openurl")) {
							result = ServerCommandType.OPEN_URL;
						} else {
							if (tagValue.equals("addrange")) {
								result = ServerCommandType.ADD_RANGE;
							} else {
								if (tagValue.equals("addlocate")) {
									result = ServerCommandType.ADD_LOCATE;
								} else {
									if (tagValue.equals("addsort")) {
										result = ServerCommandType.ADD_SORT;
									} else {
										if (tagValue.equals("resetrange")) {
											result = ServerCommandType.RESET_RANGE;
										} else {
											if (tagValue.equals("resetlocate")) {
												result = ServerCommandType.RESET_LOCATE;
											} else {
												if (tagValue.equals("resetsort")) {
													result = ServerCommandType.RESET_SORT;
												} else {
													if (tagValue.equals("clientrefresh")) {
														result = ServerCommandType.CLIENT_REFRESH;
													} else {
														// Any other value is looked up by its first
														// character, and the error is logged even when that
														// lookup finds a type. An empty value makes charAt
														// throw.
														result = ServerCommandType.fromCode(tagValue.charAt(0));
														AppLogger.getInstance().logErrorWithDump(
																"Command.getType there is no such SERVER to CLIENT command : " + tagValue);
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
		}

		return result;
	}

	//<summary>
	// Creates a command object of the subclass matching the given command type
	//</summary>

	private CommandListener createCommand(ServerCommandType serverCommandType) {
	    BaseCommand command;
        switch (serverCommandType) {
        case ABORT:
            command = new SwitchTaskCommand();
            break;
        case VERIFY:
            command = new DialogCommand();
            break;
        case ENHANCED_VERIFY:
            command = new MessageBoxCommand();
            break;
        case OPEN_URL:
            command = new RunTaskCommand();
            break;
        case RESULT:
            command = new ValueCommand();
            break;
        case ADD_RANGE:
            command = new RangeCommand();
            break;
        case CLIENT_REFRESH:
            command = new VerifyCommand();
            break;
        case ADD_LOCATE:
            command = new AddRangeCommand();
            break;
        case ADD_SORT:
            command = new SortCommand();
            break;
        case RESET_RANGE:
            command = new ResetUserRangeCommand();
            break;
        case RESET_LOCATE:
            command = new ResetUserLocateCommand();
            break;
        case RESET_SORT:
            command = new ResetUserSortCommand();
            break;
        default:
            // Reached for any type that fromCode returns and this switch does not list.
            throw new IllegalStateException("Unknown client targeted command type " + serverCommandType);
        }
        return command;
    }

	//<summary>
	//Parses the XML structure of a Command and sets it in the command object
	//</summary>
	//<returns>The created Command
	//</returns>

	private CommandListener parseCommand(ArrayList commandTags) {
		// the command XML should start with the tag "type" meaning that the attribute "type"
		// MUST be the first in the command tag, which can be composed of any number of attributes,
		// each tokenized by the call to method tokenize
		SystemUtils.traceFlag("The first attribute of a <command> element must be the command type.", ((String) commandTags.get(0)).equals("type"));

		// Needs at least two tokens, name then value, or get throws.
		ServerCommandType serverCommandType = toCommandType(((String) commandTags.get(1)).toLowerCase()); // second tag contains the command type
																							// value
		CommandListener result = createCommand(serverCommandType);

		// Tokens alternate name, value. Pairs start at index 0, so the type pair reaches
		// handleKeyValue too. An odd token count makes get(i + 1) throw.
		for (int i = 0; i < commandTags.size(); i+=2) 
			result.handleKeyValue((String) commandTags.get(i), (String) commandTags.get(i + 1));

		return result;
	}

	//<summary>
	// Loads the task's XML that invokes the command into the command object
	//</summary>
	//<param name="parser">contains the xml that was sent from the server</param>

	private void loadTaskXml(XmlParser parser, String containingEntityName) {
		
		// The element right after an open-url command must be taskxml. If it is not, the checked
		// exception escapes undeclared.
		if (!parser.getTagName().equals("taskxml"))
			throw sneakyThrow(new Exception("Task's XML is missing"));
		  
		taskXml = parser.readContent();
	}

	//<summary>
	//Converts the next portion of the given XML string to an object of a matching subclass
	//Assumption: The current location in the XML is pointing at a Command (a
	//string as the first tag and an End Tag at the end)
	//</summary>

	public final Command fillData() {
		// Stays null and is returned when no "/>" follows the current position.
		CommandListener commandListener = null;
		
		// the new data should be ready when creating a new command
		XmlParser parser = ClientApp.getInstance().getParser();
		int endOfCommand = parser.getText().indexOf("/>", parser.getPosition());
		if (endOfCommand != -1 && endOfCommand < parser.getText().length()) {
			String commandText = parser.substringFromPos(endOfCommand);
			int headerOffset = commandText.indexOf("command");
			// Skips past the word "command" so that tokenizing starts at the attributes.
			parser.advance(headerOffset + "command".length()); // go to the phrase:command
			ArrayList commandTags = XmlParser.tokenize(parser.substringFromPos(endOfCommand), "\"");
			commandListener = parseCommand(commandTags);
			// The position must be past "/>" before the task XML is read, so getTagName sees the
			// element after the command.
			parser.setPosition(endOfCommand + "/>".length()); // update the handler to move after the tag
			
			// Only an open-url type creates a RunTaskCommand. The following taskxml content
			// becomes its caller id.
			RunTaskCommand runTaskCommand = SafeCast.cast(RunTaskCommand.class, commandListener);
			if (runTaskCommand != null) {
				loadTaskXml(parser, parser.getTagName());
				runTaskCommand.setCallerId(taskXml);
			}
		} else {
			AppLogger.getInstance().logDevelopment("in Command.FillData() out of string bounds");
		}
		
		return commandListener;
	}

	// throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
