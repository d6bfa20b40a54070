/*
 * Stand-in for the maintenance host's graphical scheduler model: a scheduling project's model,
 * with the way its percent complete is rolled up.
 */
package com.ibm.tivoli.maximo.skd.model;

public interface IMXGanttModel
{
	enum PercentCompleteType
	{
		NONE, TASK, PHYSICAL, ACTUAL
	}

	String getProjectId();

	PercentCompleteType getPercentCompleteType();

	void setProjectPercentComplete(PercentCompleteType type, int percentComplete);
}
