/*
 * Concrete ScopeBase with a name, a value and a root flag: the default is a root with an empty
 * name; a parent-based scope copies the parent's root flag and value; string-based scopes are
 * non-root, one reading its value from the app's message strings.
 */
package com.torrazo.richclient.util;

import com.torrazo.richclient.ClientApp;

public class Scope extends ScopeBase{

	public static Scope instance = new Scope();
	private String value = null;
	private boolean root;

	private String name;

	public Scope(){
		root = true;
		name = "";
	}
	
	public Scope(ScopeBase itsParent){
		super(itsParent);
		root = itsParent.isRoot();
		value = itsParent.getValue();
	}
	
	public Scope(String sScope){
		root = false;
		name = sScope;
		value = ClientApp.getInstance().getMessageString(sScope);
	}
	
	public Scope(String value, ScopeBase scopeBase){
		super(scopeBase);
		root = false;
		this.value = value;
	}
	
	@Override
	public boolean isRoot() {
		return root;
	}
	
	@Override
	public Object getName() {
		return name;
	}
	
	@Override
	public String getValue() {
		return value;
	}
	
}
