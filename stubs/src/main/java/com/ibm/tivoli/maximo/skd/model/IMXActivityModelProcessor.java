/*
 * Stand-in for the maintenance host's graphical scheduler model: the walk over a model's activity
 * tree that the schedule engine and the roll-ups use.
 */
package com.ibm.tivoli.maximo.skd.model;

import java.util.Iterator;

public interface IMXActivityModelProcessor
{
	IMXGanttModel getModel();

	IMXActivity getRootActivity();

	Iterator<IMXActivity> activityPreorderIterator();

	Iterator<IMXActivity> activityPreorderIterator(IMXActivity ancestor);

	Iterator<IMXActivity> childActivityIterator(IMXActivity parent);

	int getChildActivityCount(IMXActivity parent);
}
