/*
 * Serializes cache entries for verification. The writer receives the map, the verified flag and
 * the buildOperator holder, so it can switch toXml to closing the element with > instead of />.
 */
package com.torrazo.richclient.commands.ClientToServer;

import java.util.Map;

import com.prirara.java.elemnts.Holder;

public class VerifyCacheCommand extends XmlCommand {
	/**
	 * A raw Map held by reference; null until setCacheEntries is called.
	 */
	private Map cacheEntries;
	private boolean verified;
	
	/**
	 * Package-private, so it is created only inside this package.
	 */
	VerifyCacheCommand() {
	}
	
	private boolean isVerified() {
		return verified;
	}
	
	@Override
	protected String getCommandType() {
		return "verifyCache"; //$NON-NLS-1$
	}
	
	@Override
	protected String buildAttributes(Holder<Boolean> buildOperator) {
		CommandXmlWriter writer = new CommandXmlWriter();
		
		writer.appendCacheEntries(getCacheEntries(), buildOperator, isVerified());
		
		return writer.getXml();
	}
	
	// Setters
	
	public void setCacheEntries(Map cacheEntries) {
		this.cacheEntries = cacheEntries;
	}
	public void setVerified(boolean verified) {
		this.verified = verified;
	}
	
	// Getters
	
	public Map getCacheEntries() {
		return cacheEntries;
	}
}
