package com.torrazo.richclient;

/**
 * The rights of the user as the server sends them: &lt;userRights&gt; holds one character per
 * right ('1' granted, anything else denied, right 1 first), &lt;userRightsHashCode&gt; the hash
 * code of that set.
 */
public class UserRights {

	private String rights = "";
	private String hashCode = "";

	void setRights(String rights) {
		this.rights = rights != null ? rights.trim() : "";
	}

	void setHashCode(String hashCode) {
		this.hashCode = hashCode != null ? hashCode.trim() : "";
	}

	public String getHashCode() {
		return hashCode;
	}

	/**
	 * @param ctlIdx
	 *            the component of the right
	 * @param right
	 *            the number of the right; 0 (none) is always granted
	 * @return true when the user has the right
	 */
	public boolean hasRight(int ctlIdx, int right) {
		if (right <= 0)
			return true;
		return right <= rights.length() && rights.charAt(right - 1) == '1';
	}
}
