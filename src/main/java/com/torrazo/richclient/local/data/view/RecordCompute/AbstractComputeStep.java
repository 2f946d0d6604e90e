/*
 * Adds nothing to ComputeStep; SequenceCompute takes its step contract through this class.
 */
package com.torrazo.richclient.local.data.view.RecordCompute;

public abstract class AbstractComputeStep extends ComputeStep {
}
