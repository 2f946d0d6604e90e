/*
 * Checks when OfflineManager.executeStartup starts the startup program from a catalog written to
 * local storage. catalog writes a catalog with a main program in component 1 and a Stock program
 * (5) whose component and execution right the test chooses. It then runs a startup task that names
 * Stock. Each test calls executeStartup and either reads the task back or expects the refusal
 * message. The last test instead checks that activation fails when the cached catalog is absent.
 */
package com.torrazo.richclient.local;

import static org.junit.Assert.*;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.ConnectionManager;
import com.torrazo.richclient.ConnectionMode;
import com.torrazo.richclient.tasks.TaskEventListener;
import com.torrazo.richclient.tasks.TaskManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** OfflineManager starts the startup program from the local task catalog when the catalog holds it. */
@RunWith(RobolectricTestRunner.class)
public class OfflineStartTest {

	@After
	public void stop() throws Exception {
		// Stops the local store that catalog or the test started, so the next test starts its own.
		LocalData.stop();
	}

	/**
	 * componentOfStock becomes program 5's ctl_idx and rightOfStock its executionRightIdx; 0 means
	 * the program has no right of its own.
	 */
	static void catalog(int componentOfStock, int rightOfStock) throws Exception {
		LocalData.start(ConnectionMode.LOCAL);
		LocalData.write("tasks.xml", "<taskDefinitionIds>"
				+ "<taskDefinitionId ctl_idx=\"1\" programIsn=\"1\" taskIsn=\"0\" isPrg=\"1\"/>"
				+ "<taskinfo taskURL=\"/t?CACHE=main.xml\" defaultTagList=\"1\" executionRightIdx=\"0\"/>"
				+ "<taskDefinitionId ctl_idx=\"" + componentOfStock + "\" programIsn=\"5\" taskIsn=\"0\" isPrg=\"1\"/>"
				+ "<taskinfo taskURL=\"/t?CACHE=stock.xml\" defaultTagList=\"5\" executionRightIdx=\"" + rightOfStock + "\"/>"
				+ "</taskDefinitionIds>");
		LocalData.write("main.xml", "<task taskid=\"1\" tag=\"1\" mainprg=\"1\" name=\"Main Program\">\n</task>\n");
		LocalData.write("stock.xml", "<task taskid=\"5\" tag=\"5\" mainprg=\"0\" name=\"Stock\">\n</task>\n");
		// The task response gives the catalog's cache URL and names program 5, with the same
		// component, as the startup program.
		ClientApp.getInstance().runTask("<taskDefinitionIdsUrl val=\"/t?CACHE=tasks.xml\"/>\n"
				+ "<StartupProgram><taskDefinitionId ctl_idx=\"" + componentOfStock + "\" programIsn=\"5\" taskIsn=\"0\" isPrg=\"1\"/></StartupProgram>\n",
				0, new TaskEventListener(), null);
		// The session must already have an active task before executeStartup is called.
		assertTrue(ConnectionManager.currentSession().hasActiveTask());
	}

	@Test
	public void theStartupProgramRunsFromTheLocalCatalog() throws Exception {
		catalog(1, 0);
		OfflineManager.getInstance().executeStartup();
		assertEquals("Stock", TaskManager.getInstance().getTaskById("5").getTaskName());
	}

	@Test
	public void aProgramWithoutARightOfItsOwnOrOfAMainProgramOfItsComponentRuns() throws Exception {
		// Component 2 has no main program in the catalog, and Stock has right 0, so no right
		// applies and it still runs.
		catalog(2, 0);
		OfflineManager.getInstance().executeStartup();
		assertEquals("Stock", TaskManager.getInstance().getTaskById("5").getTaskName());
	}

	@Test
	public void aProgramWithoutTheUsersRightIsNotStarted() throws Exception {
		// Right 7 is one the user does not hold, so the start is refused with the
		// TASK_EXECUTION_NOT_ALLOWED message text.
		catalog(1, 7);
		try {
			OfflineManager.getInstance().executeStartup();
			fail("started without the right");
		} catch (Exception e) {
			assertEquals(ClientApp.getInstance().getMessageString(com.torrazo.util.MessageKeys.TASK_EXECUTION_NOT_ALLOWED), e.getMessage());
		}
	}

	@Test
	public void anOfflineStartWhoseCachedCatalogIsMissingDoesNotStart() throws Exception {
		LocalData.start(ConnectionMode.REMOTE);
		// The kept metadata points to gone.xml, which is never written, so activate returns false.
		OfflineManager.getInstance().keepMetadata("<taskDefinitionIdsUrl val=\"/t?CACHE=gone.xml\"/>\n");
		assertFalse(OfflineManager.getInstance().activate());
	}
}
