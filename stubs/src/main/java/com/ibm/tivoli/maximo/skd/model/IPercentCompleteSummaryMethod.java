/*
 * Stand-in for the maintenance host's graphical scheduler model: how a parent activity's percent
 * complete follows from its children's; true when the parent changed.
 */
package com.ibm.tivoli.maximo.skd.model;

import java.util.List;

public interface IPercentCompleteSummaryMethod
{
	boolean updatePercentCompleteSummary(IMXActivity parent, List<IMXActivity> children);
}
