/*
 * Two plain constants, AFTER_STARTING_RECORD and ON_STARTING_RECORD, with no fields or methods.
 */
package com.torrazo.richclient.local.data.commands;

public enum RecordStartTiming {
	AFTER_STARTING_RECORD,
	ON_STARTING_RECORD
}
