/*
 * Stand-in for the maintenance host's graphical scheduler model: told of each activity that a
 * calculation changed.
 */
package com.ibm.tivoli.maximo.skd.model;

import psdi.util.MXException;

public interface IMXGanttModelChangedHandler
{
	void handleModifiedActivity(IMXActivity activity) throws MXException;
}
