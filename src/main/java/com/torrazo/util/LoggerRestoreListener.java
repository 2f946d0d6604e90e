package com.torrazo.util;

import com.torrazo.util.Logging.Releasable;

/**
 * Releasable that makes the given AppLogger restore its previous appender when it is released.
 */
class LoggerRestoreListener implements Releasable{
	final AppLogger l;
	LoggerRestoreListener(AppLogger logger){
		l = logger;
	}
	
	@Override
	public void release(){
		l.restoreAppender();
	}
}
