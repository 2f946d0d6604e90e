package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.Holder;

/**
 * Event command that can also send the object attribute.
 */
public class ObjectEventCommand extends EventCommand {
	private boolean sendObject;

	/**
	 * Fixed event id, written as magicevent; sendObject starts false.
	 */
	public ObjectEventCommand() {
		super(1020);
	}

	/**
	 * Build base attributes for the current command , i.e. create the xml
	 * string 'taskid=%d'
	 */
	@Override
	protected String buildAttributes(Holder<Boolean> more) {
		CommandXmlWriter xml = new CommandXmlWriter();
		
		xml.appendTaskId(super.getTaskId());
		xml.appendMagicEvent(super.getFieldId());
		
		// The object attribute, with a fixed value, is added only when sendObject is set.
		// clientrecid is never written.
		if (buildFocusAttributes()) {
			xml.appendAttribute("object", "99999");
			
		}
		return xml.getXml();
	}
	
	public void setSendObject(boolean sendObj) {sendObject = sendObj;}
	
	public boolean buildFocusAttributes() {
		return sendObject;
	}
}
