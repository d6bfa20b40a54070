/*
 * Holds one Gantt row as a JSON object whose entries are the row's properties, plus a few Java
 * fields for the parent link, work order id and change tracking. Rows nest through a lazily
 * created Items array, and addRow sets the child's parent pointer. Times are stored as
 * epoch-millisecond Long values and turned into Date objects on read. Setters for times and
 * scheduling values raise the modified flag, and start and end changes are also recorded in a map
 * of changed properties. Identity rests on the id entry, which setID derives through GanttUtility.
 */
package com.ibm.tivoli.maximo.skd.max.model;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.skd.max.util.GanttUtility;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.MXPropertyUtil;
import com.ibm.tivoli.maximo.util.DateRange;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import psdi.app.common.DateUtility;

public class Activity extends JSONObject implements Serializable, IMXActivity
{
    public static final String ORIGINAL_WONUM = "_WONUM";
    public static final String STARTTIME_DIFF = "_STARTTIME_DIFF";
    public static final String COUNT = "Count";
    public static final String EXPANDED = "Expanded";
    public static final String OFFSET_RECORD = "OffsetRecord";
    /**
     * Being transient, the parent link is not serialized, so a deserialized row returns null from
     * getParent until setParent is called again.
     */
    private transient Activity parent;
    private Long workOrderId;
    //Indicate is this activity has been modified
    private boolean modified = false;
    //Indicate which property of this activity has been modifed, the property value captured from the map is the new value
    //of this property
    private Map<String,Object> modifiedProperties;
    //Time interval last set through setTimeInterval
    private DateRange timeInterval;
   
    private List<Constraint> fromConstraints;
    private List<Constraint> toConstraints;
    private List<Activity> ancestors;
   
    HashMap<String,HashMap<String,String>> applinkMap = new HashMap<String,HashMap<String,String>>();

    public Activity()
    {
    }

    public Activity(String id)
    {
        setID(id);
    }

    public void setParent(Activity act)
    {
        parent = act;
    }

    public Activity getParent()
    {
        return parent;
    }

    public void setWorkOrderId(Long workOrderId)
    {
        this.workOrderId = workOrderId;
    }

    public Long getWorkOrderId()
    {
        return workOrderId;
    }

    public JSONArray Items()
    {
        return array("Items");
    }

    public Activity addRow()
    {
        Activity row = new Activity();
        Items().add(row);
        row.setParent(this);
        return row;
    }
   
    public Activity addRow(Activity row)
    {
        // The row is added to this row's Items and its parent pointer moved here, but nothing
        // removes it from a previous parent's Items, so a row already placed elsewhere ends up
        // listed under both.
        Items().add(row);
        row.setParent(this);
        return row;
    }

    protected JSONArray array(String node)
    {
        return array(this, node);
    }

    protected JSONArray array(JSONObject parent, String node)
    {
        // Creates and stores an empty JSONArray on first access, so Items never returns null; a
        // non-array value already stored under the key makes the cast throw ClassCastException.
        Object o = parent.get(node);
        if(o == null)
        {
            o = new JSONArray();
            parent.put(node, o);
        }
        return (JSONArray)o;
    }

    public boolean isInitialized()
    {
        // Requires setInitialized to have been called first: if _INITIALIZED is missing, unboxing
        // the null throws NullPointerException.
        return ((Boolean)get("_INITIALIZED")).booleanValue();
    }

    @Override
    public boolean isModified()
    {
        return this.modified;
    }
   
    public Double getDuration()
    {
        // Reads MXDURATION, not duration, and yields 0.0 when it is absent; setDuration writes
        // both keys with the same value.
        Double duration = (Double)get("MXDURATION");
        if(duration==null)
        {
                duration = 0.0;
        }
        return duration;
    }
   
    public Long getObjectID()
    {
        return (Long)get("_OBJECTID");
    }

    @Override
    public Date getStartTime()
    {
        // Returns null when no start was ever set; otherwise a new Date is built from the stored
        // millisecond Long, so changing the returned Date does not alter the row.
        if(!this.containsKey("startTime"))
                return null;
        return new Date(((Long)this.get("startTime")).longValue());
    }

    @Override
    public Date getEndTime()
    {
        if(!this.containsKey("endTime"))
                return null;
        return new Date(((Long)this.get("endTime")).longValue());
    }

    public Iterator getModifiedProperties()
    {
        // Exposes only the names of the changed properties, not their new values, and gives null
        // rather than an empty iterator when nothing was recorded, so callers must check for null.
        return modifiedProperties == null ? null : modifiedProperties.keySet().iterator();
    }

    public DateRange getTimeInterval()
    {
        return timeInterval;
    }
   
    public void setID(String id)
    {
        // The raw id is stored first because GanttUtility.getID reads it from this object; its
        // result then replaces id, and the raw value is kept under _idx.
        put("id", id);
        String modifiedID = GanttUtility.getID(this);
        put("id", modifiedID);
        put("_idx",id);
    }

    public void setName(String name)
    {
        put("name", name);
    }

    public void setParentID(String parentId)
    {
        put("_PARENTID", parentId);
    }

    public void setObjectName(String objectName)
    {
        put("_OBJECTNAME", objectName);
    }

    public void setRefObjectName(String refObjectName)
    {
        put("_REFOBJECTNAME", refObjectName);
    }

    public void setObjectID(Long objectID)
    {
        put("_OBJECTID", objectID);
    }

    public void setInitialized(Boolean initialized)
    {
        put("_INITIALIZED", initialized);
    }

    public void setStartTime(Date startTime)
    {
        // A null date throws NullPointerException here, so setTimeInterval and this setter need a
        // non-null date.
        put("startTime", Long.valueOf(startTime.getTime()));
    }

    public void setEndTime(Date endTime)
    {
        put("endTime", Long.valueOf(endTime.getTime()));
    }

    public void setReadOnly(Boolean readOnly)
    {
        put("_READONLY", readOnly);
    }

    public void setDuration(Double duration)
    {
        put("duration", duration);
        put("MXDURATION", duration);
    }

    public void setModified(boolean modified)
    {
        this.modified = modified;
    }

    public void setDataGroupName(String dataGroupName)
    {
        put("_DATAGROUPNAME", dataGroupName);
    }

    public void setUncommitted(boolean uncommitted)
    {
        put("_UNCOMMITTED", Boolean.valueOf(uncommitted));
    }

    public void markStartTimeModified()
    {
        // Records the current start time, so a start must be set first; otherwise getStartTime
        // returns null and getTime throws NullPointerException.
        if(modifiedProperties == null)
        {
            modifiedProperties = new HashMap<String,Object>();
            modifiedProperties.put("STARTTIME", Long.valueOf(getStartTime().getTime()));
        } else
        {
            modifiedProperties.put("STARTTIME", Long.valueOf(getStartTime().getTime()));
        }
        setModified(true);
    }

    public void markEndTimeModified()
    {
        if(modifiedProperties == null)
        {
            modifiedProperties = new HashMap<String,Object>();
            modifiedProperties.put("ENDTIME", Long.valueOf(getEndTime().getTime()));
        } else
        {
            modifiedProperties.put("ENDTIME", Long.valueOf(getEndTime().getTime()));
        }
        setModified(true);
    }

    @Override
    public void setTimeInterval(Date activityStart, Date activityEnd) {
        Date startTimeBefore = getStartTime();
        Date endTimeBefore = getEndTime();
        // The old times are read before the new ones are written so each can be compared;
        // timeInterval is stored first, so it holds the new range even if a null date then makes
        // setStartTime throw.
        timeInterval = new DateRange(activityStart, activityEnd);

        setStartTime(activityStart);
        setEndTime(activityEnd);
        Date startTimeAfter = getStartTime();
        Date endTimeAfter = getEndTime();
        // A change is recorded only when a time really differs: with an old start of 1000 and a
        // new start of 1000 nothing is noted for STARTTIME, while an end going from 2000 to 3000
        // records ENDTIME as 3000 and sets modified.
        if (DateUtility.safeCompareTo(startTimeBefore, startTimeAfter) != 0) {

            if (modifiedProperties == null) {
                modifiedProperties = new HashMap<String,Object>();
                modifiedProperties.put("STARTTIME", Long.valueOf(startTimeAfter.getTime()));
            } else {
                modifiedProperties.put("STARTTIME", Long.valueOf(startTimeAfter.getTime()));
            }
            setModified(true);

        }
        if (DateUtility.safeCompareTo(endTimeBefore, endTimeAfter) != 0) {

            if (modifiedProperties == null) {
                modifiedProperties = new HashMap<String,Object>();
                modifiedProperties.put("ENDTIME", Long.valueOf(endTimeAfter.getTime()));
            } else {
                modifiedProperties.put("ENDTIME", Long.valueOf(endTimeAfter.getTime()));
            }
            setModified(true);
        }
    }
   

    public String getId(){
        // String.valueOf turns a missing id into the text "null", so this never returns null.
        return String.valueOf(get("id"));
    }

    @Override
    public Object getProperty(String key)
    {
        return get(key);
    }

    @Override
    public int getInt(String prop)
    {
        return MXPropertyUtil.getInt(this, prop);
    }

    @Override
    public long getLong(String prop)
    {
        return MXPropertyUtil.getLong(this, prop);
    }

    @Override
    public float getFloat(String prop)
    {
        return MXPropertyUtil.getFloat(this, prop);
    }

    @Override
    public double getDouble(String prop)
    {
        return MXPropertyUtil.getDouble(this, prop);
    }

    @Override
    public boolean getBoolean(String prop)
    {
        return MXPropertyUtil.getBoolean(this, prop);
    }

    @Override
    public String getString(String prop)
    {
        return MXPropertyUtil.getString(this, prop);
    }

    @Override
    public String getString(String prop, String defValue)
    {
        return MXPropertyUtil.getString(this, prop, defValue);
    }

    @Override
    public Date getDate(String prop)
    {
        return MXPropertyUtil.getDate(this, prop);
    }

    public String getObjectName()
    {
        return String.valueOf(get("_OBJECTNAME"));
    }


    public List<Constraint> getFromConstraints()
    {
        if(fromConstraints == null)
        {
            fromConstraints = new ArrayList<Constraint>();
        }
        return fromConstraints;
    }

    public List<Constraint> getToConstraints()
    {
        if(toConstraints == null)
        {
            toConstraints = new ArrayList<Constraint>();
        }
        return toConstraints;
    }

    public HashMap<String,HashMap<String,String>> getApplinkMap()
    {
        return applinkMap;
    }

    public void setApplinkMap(HashMap<String,HashMap<String,String>> applinkMap)
    {
        this.applinkMap = applinkMap;
    }

    public void setAncestors(List<Activity> ancestors)
    {       
        this.ancestors = ancestors;
    }

    public List<Activity> getAncestors()
    {
        return ancestors;
    }

    @Override
    public String getID() {
        return this.getId();
    }

    @Override
    public Object setProperty(String propName, Object propValue) {
        return put(propName, propValue);
    }


       @Override
       public Object setProperty(String propName, Object propValue, boolean ignoreChangeTracking) {

              // The flag has no effect; both setProperty overloads just put the value, and neither
              // records a change.
              return setProperty(propName, propValue);
       }


    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Activity)) {
            return false;
        }
        Activity that = (Activity) obj;
        // Equality and hashCode use only the id string, so two rows without an id are equal, and
        // calling setID on a row already held in a hash-based collection leaves it stored under
        // its old hash.
        return this.getId().equals(that.getId());
    }

    @Override
    public int hashCode() {
        return this.getId().hashCode();
    }

       @Override
       public Collection<String> getPropertyNames() {
              return this.keySet();
       }

    @Override
    public String getName() {
        return this.getString("name");
       
    }

    @Override
    public Date getEarlyStart() {
        Date returnValue = null;
        // Returns null when EARLYSTART is absent or stored as null; otherwise the Long read
        // through getLong becomes a new Date, and the other three early and late getters follow
        // the same steps.
        Long propVal = get("EARLYSTART") == null ? null : Long.valueOf(getLong("EARLYSTART"));
        if (propVal != null) {
            returnValue = new Date(propVal.longValue());
        }
        return returnValue;
    }

    @Override
    public Date getEarlyFinish() {
        Date returnValue = null;
        Long propVal = get("EARLYFINISH") == null ? null : Long.valueOf(getLong("EARLYFINISH"));
        if (propVal != null) {
            returnValue = new Date(propVal.longValue());
        }
        return returnValue;
    }

    @Override
    public Date getLateStart() {
        Date returnValue = null;
        Long propVal = get("LATESTART") == null ? null : Long.valueOf(getLong("LATESTART"));
        if (propVal != null) {
            returnValue = new Date(propVal.longValue());
        }
        return returnValue;
    }

    @Override
    public Date getLateFinish() {
        Date returnValue = null;
        Long propVal = get("LATEFINISH") == null ? null : Long.valueOf(getLong("LATEFINISH"));
        if (propVal != null) {
            returnValue = new Date(propVal.longValue());
        }
        return returnValue;
    }

    @Override
    public Double getFloat() {
        return getDouble("FLOATVAL");
    }

    @Override
    public Boolean isCritical() {
        return this.getBoolean("CRITICAL");
       
    }

    @Override
    public void setEarlyStart(Date earlyStart) {
        // A null date stores a null entry rather than removing the key, so the getter reads it
        // back as null; the modified flag is raised, but nothing enters the changed-property map,
        // which holds start and end only.
        Long longValue = null;
        if (earlyStart != null) {
            longValue = earlyStart.getTime();
        }
        this.setProperty("EARLYSTART", longValue);
        setModified(true);
    }

    @Override
    public void setEarlyFinish(Date earlyFinish) {
        Long longValue = null;
        if (earlyFinish != null) {
            longValue = earlyFinish.getTime();
        }
        this.setProperty("EARLYFINISH", longValue);
       
        setModified(true);
    }

    @Override
    public void setLateStart(Date lateStart) {
        Long longValue = null;
        if (lateStart != null) {
            longValue = lateStart.getTime();
        }
        this.setProperty("LATESTART", longValue);
       
        setModified(true);
    }

    @Override
    public void setLateFinish(Date lateFinish) {
        Long longValue = null;
        if (lateFinish != null) {
            longValue = lateFinish.getTime();
        }
        this.setProperty("LATEFINISH", longValue);
       
        setModified(true);
    }

    @Override
    public void setFloat(Double floatValue) {
        this.setProperty("FLOATVAL", floatValue);
        setModified(true);
    }

    @Override
    public void setCritical(Boolean critical) {
        this.setProperty("CRITICAL", critical);
        setModified(true);
       
    }
    public void addLeftIconClass(String className) throws IOException {
        setProperty("mxLeftIconClass", className);                     
    }

    public void addLeftIconClick(String eventName) throws IOException {             
        setProperty("mxLeftIconClick", eventName);
    }

    public void addLeftIconClass(String className, String tip) throws IOException {
        addLeftIconClass(className);
        // The tip is stored only when given, so a null tip leaves any earlier mxLeftIconTip in
        // place.
        if (tip != null) {
            setProperty("mxLeftIconTip", tip);
        }
    }

    public void addRightIconClass(String className) throws IOException {
        setProperty("mxRightIconClass", className);                     
    }

    public void addRightIconClick(String eventName) throws IOException {             
        setProperty("mxRightIconClick", eventName);
    }

    public void addRightIconClass(String className, String tip) throws IOException {
        addRightIconClass(className);
        if (tip != null) {
            setProperty("mxRightIconTip", tip);
        }
    }

   
    /**
     * Determine whether or not to show the work log icon
     */
    public boolean showWorklogIcon()
    {
        boolean showIcon = false;
        String objectName = (String)getProperty("_OBJECTNAME");
        // Only ASSIGNMENT, ASSIGNREPLOC and WORKORDER rows, matched ignoring case, can show the
        // icon, and then only when WORKLOG is true; any other or missing object name gives false.
        if(objectName != null && (objectName.equalsIgnoreCase("ASSIGNMENT")
                || objectName.equalsIgnoreCase("ASSIGNREPLOC") || objectName.equalsIgnoreCase("WORKORDER")))
        {
                showIcon = getBoolean("WORKLOG");
        }
        return showIcon;
    }
   
}
