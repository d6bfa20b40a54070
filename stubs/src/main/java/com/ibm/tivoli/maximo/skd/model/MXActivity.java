/*
 * Stand-in for the maintenance host's graphical scheduler model: an activity of a gantt model,
 * with typed properties, the segments it is split in (by sequence) and whether it changed since
 * it was read (its time interval, or a property set with change tracking).
 */
package com.ibm.tivoli.maximo.skd.model;

import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.model.general.IlvGeneralActivity;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class MXActivity extends IlvGeneralActivity implements IMXActivity
{
	private final Set<String> propertyNames = new LinkedHashSet<String>();
	private boolean modified;
	private IlvGanttModel ganttModel;
	private HashMap<Integer, MXActivity> segmentInfoMap;

	public MXActivity(String id, String name, Date start, Date end)
	{
		super(id, name, start, end);
	}

	public IlvGanttModel getGanttModel()
	{
		return ganttModel;
	}

	void setGanttModel(IlvGanttModel ganttModel)
	{
		this.ganttModel = ganttModel;
	}

	public IlvDuration getDuration()
	{
		return getTimeInterval().getDuration();
	}

	public void setTimeInterval(Date start, Date end)
	{
		IlvTimeInterval interval = new IlvTimeInterval(start, end);
		if (!interval.equals(getTimeInterval()))
			modified = true;
		setTimeInterval(interval);
	}

	public boolean isModified()
	{
		return modified;
	}

	@Override
	public Object setProperty(String prop, Object value)
	{
		return setProperty(prop, value, false);
	}

	public Object setProperty(String prop, Object value, boolean ignoreChangeTracking)
	{
		propertyNames.add(prop);
		Object old = super.setProperty(prop, value);
		if (!ignoreChangeTracking && (old == null ? value != null : !old.equals(value)))
			modified = true;
		return old;
	}

	public Collection<String> getPropertyNames()
	{
		return propertyNames;
	}

	public Map<Integer, MXActivity> getSegmentInfoMap()
	{
		return segmentInfoMap;
	}

	public void setSegmentInfoMap(HashMap<Integer, MXActivity> segmentInfoMap)
	{
		this.segmentInfoMap = segmentInfoMap;
	}

	/** The segment of the sequence, null when there is none. */
	public MXSegmentActivity getSKDSegmentInfo(int sequence)
	{
		return segmentInfoMap == null ? null : (MXSegmentActivity) segmentInfoMap.get(sequence);
	}

	public int getInt(String prop)
	{
		return MXPropertyUtil.getInt(this, prop);
	}

	public long getLong(String prop)
	{
		return MXPropertyUtil.getLong(this, prop);
	}

	public float getFloat(String prop)
	{
		return MXPropertyUtil.getFloat(this, prop);
	}

	public double getDouble(String prop)
	{
		return MXPropertyUtil.getDouble(this, prop);
	}

	public boolean getBoolean(String prop)
	{
		return MXPropertyUtil.getBoolean(this, prop);
	}

	public String getString(String prop)
	{
		return MXPropertyUtil.getString(this, prop);
	}

	public String getString(String prop, String defValue)
	{
		return MXPropertyUtil.getString(this, prop, defValue);
	}

	public Date getDate(String prop)
	{
		return MXPropertyUtil.getDate(this, prop);
	}

	public Date getEarlyStart()
	{
		return getDate("EARLYSTART");
	}

	public Date getEarlyFinish()
	{
		return getDate("EARLYFINISH");
	}

	public Date getLateStart()
	{
		return getDate("LATESTART");
	}

	public Date getLateFinish()
	{
		return getDate("LATEFINISH");
	}

	public Double getFloat()
	{
		return (Double) getProperty("FLOATVAL");
	}

	public Boolean isCritical()
	{
		return getBoolean("CRITICAL");
	}

	public void setEarlyStart(Date earlyStart)
	{
		setProperty("EARLYSTART", earlyStart);
	}

	public void setEarlyFinish(Date earlyFinish)
	{
		setProperty("EARLYFINISH", earlyFinish);
	}

	public void setLateStart(Date lateStart)
	{
		setProperty("LATESTART", lateStart);
	}

	public void setLateFinish(Date lateFinish)
	{
		setProperty("LATEFINISH", lateFinish);
	}

	public void setFloat(Double floatValue)
	{
		setProperty("FLOATVAL", floatValue);
	}

	public void setCritical(Boolean critical)
	{
		setProperty("CRITICAL", critical);
	}
}
