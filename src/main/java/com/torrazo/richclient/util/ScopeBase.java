/*
 * Abstract scope node holding an optional parent link; subclasses supply the root flag, name and
 * value.
 */
package com.torrazo.richclient.util;

public abstract class ScopeBase {
	
	private ScopeBase parent;
 
	
	public ScopeBase() {

	}
	
	public ScopeBase(ScopeBase itsParent){
		parent = itsParent;
	}

	public abstract boolean isRoot();

	public abstract Object getName();
	public abstract String getValue();
	
	public ScopeBase getParent(){
		return parent;
	}


}
