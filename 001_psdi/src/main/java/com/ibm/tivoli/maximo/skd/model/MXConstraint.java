package com.ibm.tivoli.maximo.skd.model;

import com.ibm.tivoli.maximo.skd.util.Log;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.model.general.IlvGeneralConstraint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * MXConstraint extends the IlvGeneralConstraint.
 */
@SuppressWarnings( { "rawtypes", "serial" })
public class MXConstraint extends IlvGeneralConstraint implements
		IMXGanttCommonConstant, Serializable, IMXConstraint {

	/**
	 * Static constants
	 * 
	 */

	public static final String PROPERTY_FROMACTIVITY = "fromActivity";
	public static final String PROPERTY_TOACTIVITY = "toActivity";
    
    /*
     * The type of constraint before the current value is changed.
     */
    public static final String PROPERTY_SAVEDCONSTRAINTTYPE = "_SAVEDCONSTRAINTTYPE";

    /*
     * Is this a new constraint?
     */
    public static final String PROPERTY_NEWCONSTRAINT = "_NEWCONSTRAINT";

    /*
     * This property indicates a change in the original constraint set, and may 
     * or may not be the same as PROPERTY_NEWCONSTRAINT.
     */
    public static final String PROPERTY_CONSTRAINTCHANGEID = "_CONSTRAINTCHANGEID";

    public static final String PROPERTY_LEADLAGHOURS = "LEADLAGHOURS";

    public static final String PROPERTY_OPTIMIZE = "OPTIMIZE";

    /*
     * This is the operation that this constraint is marked for when it is sent to the 
     * server side to synchronize with the DB.  It MUST be one of the String constants
     * defined below (OPERATION_*)
     */
    public static final String PROPERTY_OPERATION = "OPERATION";

    /*
     * Property value for PROPERTY_OPERATION.
     * 
     * This operation is for constraints that were removed and a new one was put back in 
     * the same spot.
     */
    public static final String OPERATION_CONSTRAINTCHANGED = "CONSTRAINTCHANGED";
    /*
     * This operation is for constraints that we removed and the undo has removed it.
     */
    public static final String OPERATION_CONSTRAINTREMOVED = "CONSTRAINTREMOVED";

    /*
     * The property for newly created constraints.
     */
    public static final String OPERATION_CONSTRAINTINSERTED = "CONSTRAINTINSERTED";

    public static final String PROPERTY_PREDECESSOR_WONUM = "PREDWONUM";

    public static final String PROPERTY_PREDECESSOR_DESCRIPTION = "PREDDESC";

    public static final String PROPERTY_SUCCESSOR_WONUM = "SUCCWONUM";

    public static final String PROPERTY_SUCCESSOR_DESCRIPTION = "SUCCDESC";

	/**
	 * True if there are any modified property values.
	 */
	private boolean modified = false;

	/**
	 * Construct an IBM Maximo Constraint
	 * 
	 * @param fromActivity
	 * @param toActivity
	 * @param type
	 */
	public MXConstraint(IlvActivity fromActivity, IlvActivity toActivity,
			IlvConstraintType type) {
		super(fromActivity, toActivity, type);
	}
    

	/**
	 * Records a changed value of an already set property in the _MODIFIED map.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Object setProperty(String property, Object value) {
		Object existingValue = super.getProperty(property);
		// Only a change to a property that already holds a non-null value is tracked. The first
		// assignment is not a modification, but setting a held value to null is.
		if (existingValue != null && (value == null || !value.equals(existingValue))) {
			if (Log.isDebug()) {
				Log.debug("'SKDCONSTRAINT MODIFIED '{}' -> from '{}' to '{}'", property, existingValue, value);
			}
			// _MODIFIED keeps the latest value per property, so repeated changes overwrite one
			// another. It is stored through super.setProperty, so the map itself is never tracked.
			HashMap<String, Object> mods = (HashMap<String, Object>) super.getProperty("_MODIFIED");
			if (mods == null) {
				mods = new HashMap<String, Object>();
				mods.put(property, value);
				super.setProperty("_MODIFIED", mods);
			} else {
				mods.put(property, value);
			}
			// Nothing in this class clears this flag once it is set.
			modified = true;
		}
        return super.setProperty(property, value);
	}
    
	/**
	 * Return the list of modified properties.
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Iterator getModifiedProperties() {
		HashMap<String, Object> mods = (HashMap<String, Object>) getProperty("_MODIFIED");
		
        // When nothing has changed this returns an empty iterator, not null.
        if(mods == null) {
            //  Return an empty list.
            return new ArrayList().iterator();
        }
        return mods.keySet().iterator();
	}
	
	public boolean isModified() {
		return this.modified;
	}

	public String getObjectName() {
		return (String) getProperty("_OBJECTNAME");
	}

	public long getObjectId() {
		// Fails with an exception if _OBJECTID is unset or is not a Long.
		return ((Long) getProperty("_OBJECTID")).longValue();
	}

	
	/**
	 * Retrieve the named APPLINKOBJ property
	 * @param propertyName
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public String getApplinkObject(String propertyName) {
		// Always reads the SKDAPPLINKOBJ entry of the _APPLINKOBJ map, whatever propertyName is.
		// Returns null when that map is absent.
		String obj = null;
		HashMap<String, String> map = (HashMap<String, String>)getProperty("_APPLINKOBJ");
		if (map != null) {
			obj = map.get("SKDAPPLINKOBJ");
		}
		return obj;
	}
	
	
	/**
	 * Get the list of applinks associated with this object name
	 * @param propertyName
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public HashMap<String, String> getApplinkAppList(String propertyName) {
		HashMap<String, String> apps = null;
		HashMap<String, HashMap<String, String>> map = (HashMap<String, HashMap<String, String>>)getProperty("_APPLINKAPP");
		
		if (map != null) {
			// Returns null when there is no _APPLINKAPP map or no entry for propertyName.
			apps = map.get(propertyName);  	
		}
    	return apps;
    }

	/**
	 * IBM Maximo Constraint Factory
	 */
	public static class Factory implements MXConstraintFactory {
		/**
		 * @param fromActivity
		 * @param toActivity
		 * @param type
		 * @return
		 */
		@Override
		public MXConstraint createConstraint(MXActivity fromActivity,
				MXActivity toActivity, IlvConstraintType type) {
			return new MXConstraint(fromActivity, toActivity, type);
		}
	}
	
	@Override
	public IMXActivity getFromActivityObject() {
        // The cast throws if the constraint endpoint is not an IMXActivity.
        return (IMXActivity) getFromActivity();
	}
	
	@Override
	public IMXActivity getToActivityObject() {
        return (IMXActivity) getToActivity();
	}
	
	@Override
	public void setLeadLagHours(Double leadLagHours) {
        // Goes through setProperty, so changing an existing value is recorded in _MODIFIED.
        setProperty(PROPERTY_LEADLAGHOURS, leadLagHours);
    }

    @Override
	public void setOptimize(Boolean optimize) {
        setProperty(PROPERTY_OPTIMIZE, optimize);
	}

}
