package com.torrazo.unipaas;

/**
 * The monitor of the flow of the runtime (FlowMonitor), as the GUI layer reports to it.
 */
public interface IFlowMonitor {

	/**
	 * Reports that the task 'taskId' changed its mode to 'mode'
	 */
	void addTaskModeChange(Long taskId, char mode);
}
