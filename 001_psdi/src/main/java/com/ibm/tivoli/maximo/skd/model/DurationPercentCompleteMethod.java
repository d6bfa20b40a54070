package com.ibm.tivoli.maximo.skd.model;

import com.ibm.tivoli.maximo.skd.util.GanttModelUtil;

import java.util.List;

/**
 * Sets a parent's percent complete column to its children's, each weighed by its duration; when
 * the children have no duration, to their average.
 */
public class DurationPercentCompleteMethod extends AveragePercentCompleteMethod {
	private final String percentCompleteColumn;
	private final String durationColumn;

	public DurationPercentCompleteMethod(String percentCompleteColumn, String durationColumn) {
		super(percentCompleteColumn);
		this.percentCompleteColumn = percentCompleteColumn;
		this.durationColumn = durationColumn;
	}

	@Override
	public boolean updatePercentCompleteSummary(IMXActivity parent, List<IMXActivity> children) {
		if (children == null || children.isEmpty())
			return false;
		double duration = 0;
		double done = 0;
		for (IMXActivity child : children) {
			duration += child.getDouble(durationColumn);
			done += child.getDouble(durationColumn) * child.getDouble(percentCompleteColumn);
		}
		if (duration == 0)
			return super.updatePercentCompleteSummary(parent, children);
		return GanttModelUtil.updateProperty(parent, percentCompleteColumn, (int) (done / duration));
	}
}
