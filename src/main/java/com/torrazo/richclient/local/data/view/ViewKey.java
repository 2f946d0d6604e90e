/*
 * Keys a cache entry by a primary and a secondary int, with the secondary defaulting to -1, and
 * compares and hashes by both.
 */
package com.torrazo.richclient.local.data.view;

/**
 * key of an entry in the view cache
 */
public class ViewKey {

	private int primary;
	private int secondary;

	public ViewKey(int dbfid){
		this(dbfid, -1);
	}
	
	public ViewKey(int dbfid, int scndId) {
		primary = dbfid;
		secondary = scndId;
	}

	public final int getPrimary() {
		return primary;
	}

	public final int getSecondary() {
		return secondary;
	}
	
	@Override
	public boolean equals(Object rhs)
    {
        return (rhs instanceof ViewKey && ((ViewKey) rhs).getPrimary() == getPrimary() && ((ViewKey) rhs).getSecondary() == getSecondary());
    }

    @Override
	public int hashCode()
    {
		// Integer.hashCode returns the int itself, so the hash is 37*(37*23 + primary) +
		// secondary. For example, (0, -1) gives 31486.
		int result = 23;
		result = 37 * result + Integer.valueOf(getPrimary()).hashCode();
		result = 37 * result + Integer.valueOf(getSecondary()).hashCode();
		
		return result; 
    }
}
