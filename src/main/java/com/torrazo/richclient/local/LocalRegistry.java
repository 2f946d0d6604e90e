/*
 * Holds the task, data-source and database registries for local runs, creating all three in the
 * constructor through createComponents.
 */
package com.torrazo.richclient.local;

import com.torrazo.richclient.local.application.TaskRegistry;
import com.torrazo.richclient.local.application.DataSources.DataSourceManager;
import com.torrazo.richclient.local.application.Databases.DatabaseRegistry;

public class LocalRegistry {
	private TaskRegistry application;
	private DataSourceManager dataSources;
	private DatabaseRegistry databases;
	
	public LocalRegistry() {
		createComponents();
	}
	
	/**
	* @return the application
	*/
	public TaskRegistry getApplication() {
		return application;
	}

	/**
	* @return the dataSources
	*/
	public DataSourceManager getDataSources() {
		return dataSources;
	}

	/**
	 * @return the databases
	 */
	public DatabaseRegistry getDatabases() {
	  return databases;
	}

	 /**
    * Creates new application, data source and database registries.
    */
   public void createComponents() {
      // Calling this again replaces all three with new instances, so references taken earlier from
      // the getters no longer match what they return.
      application = new TaskRegistry();
      dataSources = new DataSourceManager();
      databases = new DatabaseRegistry();
   }

}
