package com.torrazo.richclient;

import static org.junit.Assert.assertEquals;

import com.torrazo.util.AppLogger;
import com.torrazo.util.LogLevel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The log level is named in the execution properties (internalloglevel) by its first letters, as each read of
 * them sets it; a name the client does not know, or none, logs nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LogLevelPropertyTest {

	@After
	public void clear() {
		// The singleton and the level are reset so that later tests start with no logging.
		ClientApp.clearInstance();
		AppLogger.getInstance().setLevel(LogLevel.NONE);
	}

	private static LogLevel levelOf(String property) {
		// A server property is always present; only the level property changes.
		String props = "<properties><property key=\"server\" val=\"http://127.0.0.1:1\"/>" + property + "</properties>";
		ClientApp.getInstance().applyStartupResponse(props);
		return AppLogger.getInstance().getLevel();
	}

	@Test
	public void theLevelIsToldByItsFirstLetters() {
		String[] names = { "Server", "Server#", "ServerMessages", "support", "Gui", "DEVELOPMENT", "Basic", "None", "Verbose", "" };
		// These are paired with the names by index: "Server#" reads as SERVER_MESSAGES, and
		// "Verbose" and "" read as NONE.
		LogLevel[] levels = { LogLevel.SERVER, LogLevel.SERVER_MESSAGES, LogLevel.SERVER_MESSAGES, LogLevel.SUPPORT,
				LogLevel.GUI, LogLevel.DEVELOPMENT, LogLevel.BASIC, LogLevel.NONE, LogLevel.NONE, LogLevel.NONE };
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], levels[i], levelOf("<property key=\"InternalLogLevel\" val=\"" + names[i] + "\"/>"));

		// Set first so that the last read has to reset the level to NONE rather than keep
		// DEVELOPMENT; the lower-case key is read too.
		levelOf("<property key=\"internalloglevel\" val=\"Development\"/>");
		assertEquals("properties without a level", LogLevel.NONE, levelOf(""));
	}
}
