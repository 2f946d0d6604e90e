package com.pelnenia.mobileinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * Logging: the log level named in the execution properties (internalloglevel) is the program's from its start:
 * with Development its lines ("DEV: ...") are written, the lines of the other levels (Basic: "RIA, ...") are not.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoggingTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ProgramDriver program;

	@After
	public void stopServer() {
		program.after();
	}

	@Test
	public void theLevelOfTheExecutionPropertiesShowsItsLines() throws Exception {
		// the served application, with a log level in its execution properties
		Path root = folder.getRoot().toPath();
		try (Stream<Path> files = Files.walk(new File("stubs/appserver").toPath())) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Path target = root.resolve(new File("stubs/appserver").toPath().relativize(file).toString());
				if (Files.isDirectory(file))
					Files.createDirectories(target);
				else
					Files.copy(file, target);
			}
		}
		Path props = root.resolve("execution.properties");
		Files.write(props, new String(Files.readAllBytes(props), StandardCharsets.UTF_8)
				.replace("</properties>", "<property key=\"InternalLogLevel\" val=\"Development\"/>\n</properties>")
				.getBytes(StandardCharsets.UTF_8));
		program = new ProgramDriver(root.toString());
		program.before();
		program.launch();
		program.waitForForm(form -> form.getChildCount() > 0);

		String lines = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			lines += item.msg + "\n";
			if (item.msg.contains("DEV: ")) // the lines held while connecting reach the log's own sink too
				assertEquals(item.msg, "MAGIC", item.tag);
		}
		assertTrue(lines, lines.contains("DEV: "));
		assertFalse(lines, lines.contains("RIA, "));
	}
}
