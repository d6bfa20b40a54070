package com.ibm.tivoli.maximo.skd.model;

import com.ibm.tivoli.maximo.skd.util.GanttModelUtil;

import java.util.List;

/**
 * Sets a parent's percent complete column to the average of its children's.
 */
public class AveragePercentCompleteMethod implements IPercentCompleteSummaryMethod {
	private final String percentCompleteColumn;

	public AveragePercentCompleteMethod(String percentCompleteColumn) {
		this.percentCompleteColumn = percentCompleteColumn;
	}

	@Override
	public boolean updatePercentCompleteSummary(IMXActivity parent, List<IMXActivity> children) {
		if (children == null || children.isEmpty())
			return false;
		double total = 0;
		for (IMXActivity child : children)
			total += child.getDouble(percentCompleteColumn);
		return GanttModelUtil.updateProperty(parent, percentCompleteColumn, (int) (total / children.size()));
	}
}
