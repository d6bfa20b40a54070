package com.ibm.tivoli.maximo.skd.model;

import com.ibm.tivoli.maximo.skd.util.GanttModelUtil;

/**
 * Sets PCTASKCOMP on an activity: 100 once its work is complete or closed, else 0.
 */
public class TaskPercentCompleteMethod implements IPercentCompleteMethod {

	@Override
	public boolean updatePercentCompleteItem(IMXActivity item) {
		if (item == null)
			return false;
		String status = item.getString("_INTERNALSTATUS");
		// as the other methods, no % complete is shown for work waiting for approval
		if ("WAPPR".equals(status))
			return false;
		int percentComplete = "COMP".equals(status) || "CLOSE".equals(status) ? 100 : 0;
		return GanttModelUtil.updateProperty(item, "PCTASKCOMP", percentComplete);
	}
}
