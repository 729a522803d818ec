/*
 * Chooses which dispatcher map TaskRouter.submitTask uses for a named task.
 */
package com.ixmefen.api;

public enum TaskType 
{
	SINGLE_TASK, SERIAL_TASK, PARALLEL_TASK
}
