/*
 * Extends the dialog command into a message box whose buttons, icon and default button come from
 * server keys, and whose pressed button can be written back to a task field. The title is used as
 * the server sent it, after translation, instead of being picked by mode.
 */
package com.torrazo.richclient.commands.ServerToClient;

import com.prirara.java.elemnts.Holder;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.data.DataBuffer;
import com.torrazo.richclient.runtime.Operation;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.util.Xml.XmlParser;

/***
 * Server Command - MessageBox.
 * 										
 *
 */
public class MessageBoxCommand extends DialogCommand { 
	char image, buttons;
	int defaultButton;
	String returnVal;	
	DataBuffer returnData;
	
	public MessageBoxCommand() {
		
	}
	
	@Override
	protected void showDialog(Task task, int msgParams) {		
		// without a task no data is returned to the server
		if (task != null) {
			// returnData was filled in prepareMessage, which DialogCommand runs before the dialog;
			// it stays null when returnVal is not a valid return field.
			Operation.setReturnValue(msgParams, returnData);			
		}
	}
	
	@Override
	protected void prepareMessage(Task task, Holder title_out, Holder msgFlags_out) {
		title_out.value = ClientApp.getInstance().getLanguageData().translate(title);
		// the computed values to msgFlags:
		msgFlags_out.value = Operation.getButtonsFlag(buttons);
		// Each flag is OR-ed into the holder's Integer, so the result combines the buttons, image
		// and default-button flags.
		msgFlags_out.value = ((Integer) msgFlags_out.value).intValue() | Operation.getImageFlag(image);
		msgFlags_out.value = ((Integer) msgFlags_out.value).intValue() | Operation.getDefaultButtonFlag(defaultButton);

		// Return data is computed only if task is provided.
		if (task != null && Task.isValidReturnField(returnVal))
			returnData = Operation.getReturnBuffer(returnVal, task);
	}
	
	@Override
	public void handleKeyValue(String key, String value) {
		if (key.equals("image")) {
			image = value.charAt(0);

		} else if (key.equals("buttons")) {
			buttons = value.charAt(0);

		} else if (key.equals("defaultButton")) {
			defaultButton = XmlParser.toInt(value);

		} else if (key.equals("returnVal")) {
			returnVal = value;

		} 

		else
			super.handleKeyValue(key, value);
	}
	
}
