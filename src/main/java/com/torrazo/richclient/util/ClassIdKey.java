/*
 * Pairs a Class with an int id as a map key; equality needs the same Class object and id, and the
 * hash mixes both.
 */
package com.torrazo.richclient.util;

public class ClassIdKey {
	private Class type;
	private int id;
	
	public ClassIdKey(Class type, int id) {
		super();
		this.type = type;
		this.id = id;
	}
	
	@Override
	public boolean equals(Object obj) {
		ClassIdKey cik=(ClassIdKey)(obj instanceof ClassIdKey ? obj : null);
		// A null or non-ClassIdKey argument becomes null here, so equals returns false rather than
		// throwing.
		return cik != null ? cik.type == type && cik.id==id : false;
	}
	@Override
	public int hashCode() {
		return (Integer.valueOf(id).hashCode()+851)*37+type.hashCode();
	}
	
	@Override
	public String toString() {
		return ("{"+type+","+id+'}');
	}

}
