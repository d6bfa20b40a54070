/*
 * Stand-in for the maintenance host's graphical scheduler: the schedule of a scheduling project
 * (SKDPROJECT) that the scheduler's table shows a page at a time: its table's columns, the paging
 * of its rows (SKDACTIVITY) and constraints, its calendars' non-work periods (begin and end dates
 * in turn) and shift calendars.
 */
package com.ibm.tivoli.maximo.skd.max.model;

import com.ibm.tivoli.maximo.skd.max.service.ActivityMaxDataManager;
import com.ibm.tivoli.maximo.skd.max.service.ConstraintMaxDataManager;
import com.ibm.tivoli.maximo.skd.max.service.DataSpec;
import com.ibm.tivoli.maximo.skd.max.service.PagingManager;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.SKDCalendarInfo;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import com.ibm.tivoli.maximo.util.Range;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

public class Schedule implements IMXGanttModel, Cloneable
{
	private final MboRemote projectMbo;
	private final String projectId;
	private final TableConfig tableConfig;
	private final PercentCompleteType percentCompleteType;
	private final PagingManager pagingManager;
	private ArrayList<Date> mergedNonWorkPeriod;
	private Range<Date> currentVisibleRange;
	private final HashMap<String, SKDCalendarInfo> shiftCalendarInfo = new HashMap<String, SKDCalendarInfo>();
	private final HashMap<PercentCompleteType, Integer> projectPercentComplete = new HashMap<PercentCompleteType, Integer>();

	public Schedule(MboRemote projectMbo, TableConfig tableConfig, PercentCompleteType percentCompleteType, int pageSize) throws RemoteException, MXException
	{
		this.projectMbo = projectMbo;
		this.projectId = String.valueOf(projectMbo.getUniqueIDValue());
		this.tableConfig = tableConfig;
		this.percentCompleteType = percentCompleteType;
		DataSpec spec = new DataSpec("SKDACTIVITY", tableConfig.getAllColumnsNames(), null, null, pageSize);
		this.pagingManager = new PagingManager(this, new ActivityMaxDataManager(), new ConstraintMaxDataManager(), spec);
	}

	@Override
	public Schedule clone() throws CloneNotSupportedException
	{
		return (Schedule) super.clone();
	}

	public String getProjectId()
	{
		return projectId;
	}

	public MboRemote getProjectMbo()
	{
		return projectMbo;
	}

	/** The user the schedule is shown to. */
	public UserInfo getCurrentUserInfo() throws RemoteException
	{
		return projectMbo.getUserInfo();
	}

	/** The dates the scheduler's view shows, null before it shows any. */
	public Range<Date> getCurrentVisibleRange()
	{
		return currentVisibleRange;
	}

	public void setCurrentVisibleRange(Range<Date> currentVisibleRange)
	{
		this.currentVisibleRange = currentVisibleRange;
	}

	public TableConfig getTableConfig()
	{
		return tableConfig;
	}

	public PagingManager getPagingManager()
	{
		return pagingManager;
	}

	public PercentCompleteType getPercentCompleteType()
	{
		return percentCompleteType;
	}

	public void setProjectPercentComplete(PercentCompleteType type, int percentComplete)
	{
		projectPercentComplete.put(type, percentComplete);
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
	public HashMap<String, SKDCalendarInfo> getShiftCalendarInfo()
	{
		return shiftCalendarInfo;
	}
}
