/*
 * Plain holder of one component's date mode, century, idle time, two edit flags and project
 * directory; EnvironmentSettings.applyParams creates one for each env tag, fills it through the
 * setters and stores it under getEnvId().
 */
package com.torrazo.richclient.env;

/**
 * a class encapsulating the <component ...> details
 */
class EnvDetail {
	final EnvironmentSettings owner;

	private int envId;
	private char dateMode;
	private int century;
	/**
	 * applyParams raises a parsed 0 to 1, but setIdleTime itself accepts any value.
	 */
	private int idleTime;
	private boolean updateInQuery;
	private boolean createInModify;
	private String projDir;
	
	public EnvDetail(EnvironmentSettings owner) {
		this.owner = owner;
		
		// Id 0 remains the key unless the tag has a component key, so a tag without one replaces
		// whatever entry is stored under 0.
		setEnvId(0); // default component id
	}
	public int getEnvId() {
		return envId;
	}
	public void setDateMode(char dateMode) {
		this.dateMode = dateMode;
	}
	public void setEnvId(int envId) {
		this.envId = envId;
	}
	public void setProjDir(String projDir) {
		this.projDir = projDir;
	}
	public void setUpdateInQuery(boolean updateInQuery) {
		this.updateInQuery = updateInQuery;
	}
	public char getDateMode() {
		return dateMode;
	}
	public void setCentury(int century) {
		this.century = century;
	}
	public void setCreateInModify(boolean createInModify) {
		this.createInModify = createInModify;
	}
	public int getCentury() {
		return century;
	}
	public void setIdleTime(int idleTime) {
		this.idleTime = idleTime;
	}
	public int getIdleTime() {
		return idleTime;
	}
	public String getProjDir() {
		return projDir;
	}
	public boolean isUpdateInQuery() {
		return updateInQuery;
	}
	public boolean isCreateInModify() {
		return createInModify;
	}
	
};//ENV DETAIL
