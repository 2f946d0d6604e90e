/*
 * Single step of a conversion, which fails with ConvertException when the step cannot be carried
 * out.
 */
package com.torrazo.richclient.local.application.DataSources.Converter.commands;

import com.torrazo.richclient.local.application.DataSources.Converter.ConvertException;

public interface Command {
	void execute() throws ConvertException;
}
