/*
 * Stand-in for the maintenance host's graphical scheduler model: the gantt model of a scheduling
 * project, with its percent-complete roll-up type and result, user data (the segment managers),
 * the non-work periods merged from the project's calendars (begin and end dates in turn) and the
 * project's shift calendars.
 */
package com.ibm.tivoli.maximo.skd.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.model.IlvDefaultGanttModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MXGanttModel extends IlvDefaultGanttModel implements IMXGanttModel
{
	private final String projectId;
	private final PercentCompleteType percentCompleteType;
	private final Map<PercentCompleteType, Integer> projectPercentComplete = new HashMap<PercentCompleteType, Integer>();
	private final Map<String, Object> userData = new HashMap<String, Object>();
	private ArrayList<Date> mergedNonWorkPeriod;
	private HashMap<String, SKDCalendarInfo> workHourList = new HashMap<String, SKDCalendarInfo>();

	public MXGanttModel(String projectId, PercentCompleteType percentCompleteType)
	{
		this.projectId = projectId;
		this.percentCompleteType = percentCompleteType;
	}

	public String getProjectId()
	{
		return projectId;
	}

	public PercentCompleteType getPercentCompleteType()
	{
		return percentCompleteType;
	}

	public void setProjectPercentComplete(PercentCompleteType type, int percentComplete)
	{
		projectPercentComplete.put(type, percentComplete);
	}

	public Object getUserData(String key)
	{
		return userData.get(key);
	}

	public void setUserData(String key, Object data)
	{
		userData.put(key, data);
	}

	@Override
	public void setRootActivity(IlvActivity activity)
	{
		super.setRootActivity(activity);
		if (activity instanceof MXActivity)
			((MXActivity) activity).setGanttModel(this);
	}

	@Override
	public void addActivity(IlvActivity activity, IlvActivity parent, int index)
	{
		super.addActivity(activity, parent, index);
		if (activity instanceof MXActivity)
			((MXActivity) activity).setGanttModel(this);
	}

	/** Removes the parent's child at the index. */
	public void removeActivity(IlvActivity parent, int index)
	{
		removeActivity(getChildActivity(parent, index));
	}

	public ArrayList<Date> getMergedNonWorkPeriod()
	{
		return mergedNonWorkPeriod;
	}

	public void setMergedNonWorkPeriod(ArrayList<Date> mergedNonWorkPeriod)
	{
		this.mergedNonWorkPeriod = mergedNonWorkPeriod;
	}

	/** The project's shift calendars by shift. */
	public HashMap<String, SKDCalendarInfo> getWorkHourList()
	{
		return workHourList;
	}
}
