/*
 * Marker interface with no methods; XmlCommand implements it and CommandListener extends it.
 */
package com.torrazo.richclient.commands;

public interface Command {
}
