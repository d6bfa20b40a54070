package ilog.odm.studio.views.gantt.model;

import ilog.odm.dom.IloDomObject;
import ilog.odm.studio.IloStudioMessageCodes;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvReservationGraphic;
import ilog.views.gantt.property.IlvUserPropertyHolder;

import java.util.Map;
import java.util.logging.Logger;

/**
 * Provides a set of methods to associate gantt model objects (i.e.
 * activities/resources/constraints/reservations) to business model objects.
 * 
 * <ul>
 * <li> a property holding the associated model object is set on the gantt model
 * object
 * <li> a property holding the associated gantt object is set on the model
 * object itself, as:
 * <ul>
 * <li> IloDomObject : use its properties map
 * <li> MapProvider : use its properties map
 * <li> yet other: use IlvUserPropertyHolder interface
 * </ul>
 * <p>
 * The property name on the model object is specific to a gantt model, so that
 * the same model objects can be associated to several gantt models. For
 * instance "PROPERTY_GANTT_CONSTRAINT_OBJECT + _ + getClass().getName() + _ +
 * hashCode()"
 * </ul>
 * 
 */

public abstract class GanttModelUtils implements PropertyConstants {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Corp 2005,2012";
    
    private static final Logger logger = Logger.getLogger(GanttModelUtils.class.getName());

    /**
     * PROPERTY_GANTT_* keys are stored on business objects and hold the gantt object; they always
     * get the per-model suffix before use. Readers and writers share these constants, so a rename
     * changes both sides together.
     */
    private static final String PROPERTY_GANTT_ACTIVITY_OBJECT = "optx:ganttactivityobject";

    private static final String PROPERTY_GANTT_RESOURCE_OBJECT = "optx:ganttaresourceobject";

    private static final String PROPERTY_GANTT_RESERVATION_OBJECT = "optx:ganttreservationobject";

    private static final String PROPERTY_GANTT_CONSTRAINT_OBJECT = "optx:ganttconstraintobject";

    /**
     * PROPERTY_MODEL_* keys are stored on gantt objects and hold the business object; they are
     * used without a suffix.
     */
    private static final String PROPERTY_MODEL_ACTIVITY_OBJECT = "optx:modelactivityobject";

    private static final String PROPERTY_MODEL_RESOURCE_OBJECT = "optx:modelaresourceobject";

    private static final String PROPERTY_MODEL_RESERVATION_OBJECT = "optx:modelreservationobject";

    private static final String PROPERTY_MODEL_CONSTRAINT_OBJECT = "optx:modelconstraintobject";

    /**
     * Static-only utility; the private constructor prevents instances.
     */
    private GanttModelUtils() {
    }

    private static void unsupportedGanttModelObject(Object object) {
        IloStudioMessageCodes.CIVOC0066W_GANTT_OBJECT_PROPERTIES_NOT_SUPPORTED.log(object);
    }

    private static void unsupportedModelObject(Object modelObject) {
        IloStudioMessageCodes.CIVOC0067W_MODEL_OBJECT_PROPERTIES_NOT_SUPPORTED.log(modelObject);
    }

    /**
     * Returns false if the object does not support properties.
     */
    private static boolean hasPropertyImpl(Object object, String property) {
        // A stored null counts as absent. Unsupported objects give false without the warning that
        // the getter and setter log.
        if (object instanceof IlvUserPropertyHolder) {
            IlvUserPropertyHolder properties = (IlvUserPropertyHolder) object;
            Object value = properties.getProperty(property);
            return (value != null);
        }
        return false;
    }

    /**
     * Returns null if the object does not support properties.
     */
    private static Object getPropertyImpl(Object object, String property) {
        // Null objects return null silently; only non-null objects that cannot hold properties log
        // a warning.
        if (object instanceof IlvUserPropertyHolder) {
            IlvUserPropertyHolder properties = (IlvUserPropertyHolder) object;
            return properties.getProperty(property);
        } else if (object != null) {
            unsupportedGanttModelObject(object);
        }
        return null;
    }

    /**
     * Returns the default value if the object does not support properties or
     * the value is not a boolean.
     */
    private static boolean getPropertyAsBooleanImpl(Object object, String property, boolean defValue) {
        // Accepts Boolean values, or any value whose trimmed string is "true" or "false" in any
        // case. " TRUE " gives true, while "yes" or 1 give defValue. Unsupported objects return
        // defValue without a warning.
        if (object instanceof IlvUserPropertyHolder) {
            IlvUserPropertyHolder properties = (IlvUserPropertyHolder) object;
            Object value = properties.getProperty(property);
            if (value != null) {
                if (value instanceof Boolean)
                    return ((Boolean) value);
                String v = value.toString();
                if ("true".equalsIgnoreCase(v.trim())) {
                    return true;
                }
                if ("false".equalsIgnoreCase(v.trim())) {
                    return false;
                }
            }
            return defValue;
        }
        return defValue;
    }

    private static void setPropertyImpl(Object object, String property, Object value) {
        if (object instanceof IlvUserPropertyHolder) {
            IlvUserPropertyHolder properties = (IlvUserPropertyHolder) object;
            properties.setProperty(property, value);
        } else if (object != null) {
            unsupportedGanttModelObject(object);
        }
    }

    private static void removePropertyImpl(Object object, String property) {
        // Removal stores null, which hasProperty then reports as absent.
        setPropertyImpl(object, property, null);
    }

    public static boolean hasProperty(IlvActivity activity, String property) {
        return hasPropertyImpl(activity, property);
    }

    public static Object getProperty(IlvActivity activity, String property) {
        return getPropertyImpl(activity, property);
    }

    public static boolean getPropertyAsBoolean(IlvActivity activity,
    String property, boolean defValue) {
        return getPropertyAsBooleanImpl(activity, property, defValue);
    }

    public static void setProperty(IlvActivity activity, String property, Object value) {
        setPropertyImpl(activity, property, value);
    }

    public static void removeProperty(IlvActivity activity, String property) {
        removePropertyImpl(activity, property);
    }

    public static boolean hasProperty(IlvResource resource, String property) {
        return hasPropertyImpl(resource, property);
    }

    public static Object getProperty(IlvResource resource, String property) {
        return getPropertyImpl(resource, property);
    }

    public static boolean getPropertyAsBoolean(IlvResource resource,
    String property, boolean defValue) {
        return getPropertyAsBooleanImpl(resource, property, defValue);
    }

    public static void setProperty(IlvResource resource, String property, Object value) {
        setPropertyImpl(resource, property, value);
    }

    public static void removeProperty(IlvResource resource, String property) {
        removePropertyImpl(resource, property);
    }

    public static boolean hasProperty(IlvConstraint constraint,
    String property) {
        return hasPropertyImpl(constraint, property);
    }

    public static Object getProperty(IlvConstraint constraint, String property) {
        return getPropertyImpl(constraint, property);
    }

    public static boolean getPropertyAsBoolean(IlvConstraint constraint,
    String property, boolean defValue) {
        return getPropertyAsBooleanImpl(constraint, property, defValue);
    }

    public static void setProperty(IlvConstraint constraint, String property,
    Object value) {
        setPropertyImpl(constraint, property, value);
    }

    public static void removeProperty(IlvConstraint constraint, String property) {
        removePropertyImpl(constraint, property);
    }

    public static boolean hasProperty(IlvReservation reservation, String property) {
        return hasPropertyImpl(reservation, property);
    }

    public static Object getProperty(IlvReservation reservation, String property) {
        return getPropertyImpl(reservation, property);
    }

    public static boolean getPropertyAsBoolean(IlvReservation reservation,
    String property, boolean defValue) {
        return getPropertyAsBooleanImpl(reservation, property, defValue);
    }

    public static void setProperty(IlvReservation reservation, String property, Object value) {
        setPropertyImpl(reservation, property, value);
    }

    public static void removeProperty(IlvReservation reservation, String property) {
        removePropertyImpl(reservation, property);
    }

    /**
     * Lookup order is the reservation first, then its resource, then the activity. The resource is
     * read only when checkOnResource is set and the reservation gave null. A non-null value found
     * earlier hides the activity's value. For a plain activity graphic only the activity is read.
     */
    public static Object getProperty(IlvActivityGraphic activityGraphic,
    String property, boolean checkOnResource) {
        /**
         * check on reservation
         */
        if (activityGraphic instanceof IlvReservationGraphic) {
            IlvReservationGraphic reservationGraphic = (IlvReservationGraphic) activityGraphic;
            Object value = getProperty(reservationGraphic.getReservation(), property);
            if (checkOnResource && (value == null)) {
                /**
                 * check on resource if this option is set
                 */
                value = getProperty(reservationGraphic.getReservation().getResource(), property);
            }
            if (value != null) {
                return value;
            }
        }
        /**
         * check on activity
         */
        return getProperty(activityGraphic.getActivity(), property);
    }

    /**
     * Utility interface to favor generic code
     */
    public interface MapProvider {

        /**
         * Returns the properties
         */
        Map<Object, Object> getProperties();
    }

    private static Object getModelProperty(IloDomObject modelObject, String propertyName) {
        return modelObject.getProperties().get(propertyName);
    }

    /**
     * Unlike the property-holder variant, set=false removes the key instead of storing null.
     */
    private static void setModelProperty(IloDomObject modelObject, String propertyName, Object propertyValue, boolean set) {
        if (set) {
            modelObject.getProperties().put(propertyName, propertyValue);
        } else {
            modelObject.getProperties().remove(propertyName);
        }
    }

    private static Object getModelProperty(MapProvider modelObject, String propertyName) {
        return modelObject.getProperties().get(propertyName);
    }

    private static void setModelProperty(MapProvider modelObject, String propertyName, Object propertyValue, boolean set) {
        if (set) {
            modelObject.getProperties().put(propertyName, propertyValue);
        } else {
            modelObject.getProperties().remove(propertyName);
        }
    }

    private static Object getModelProperty(IlvUserPropertyHolder modelObject, String propertyName) {
        return modelObject.getProperty(propertyName);
    }

    /**
     * set=false clears the entry by storing null rather than removing a key.
     */
    public static void setModelProperty(IlvUserPropertyHolder modelObject, String propertyName, Object propertyValue, boolean set) {
        modelObject.setProperty(propertyName, set ? propertyValue : null);
    }

    private static Object getModelAssociation(Object modelObject, IlvGanttModel ganttModel, String propertyName) {

        // Getter and setter both derive the key here, so both always address the same per-model
        // entry.
        propertyName = getPropertyName(ganttModel, propertyName);

        // Check order matters. An object that is several of these kinds uses the first match, and
        // setModelAssociation must keep the same order or reads and writes would reach different
        // stores. A null model object matches none and falls through to the warning.
        if (modelObject instanceof IloDomObject) {
            return getModelProperty((IloDomObject) modelObject, propertyName);
        } else if (modelObject instanceof MapProvider) {
            return getModelProperty((MapProvider) modelObject, propertyName);
        } else if (modelObject instanceof IlvUserPropertyHolder) {
            return getModelProperty((IlvUserPropertyHolder) modelObject, propertyName);
        } else {
            // Also reached for a null model object, which logs the warning and returns null.
            unsupportedModelObject(modelObject);
            return null;
        }
    }

    private static void setModelAssociation(Object modelObject, IlvGanttModel ganttModel, String propertyName,
    Object propertyValue, boolean set) {

        propertyName = getPropertyName(ganttModel, propertyName);

        if (modelObject instanceof IloDomObject) {
            setModelProperty((IloDomObject) modelObject, propertyName, propertyValue, set);
        } else if (modelObject instanceof MapProvider) {
            setModelProperty((MapProvider) modelObject, propertyName, propertyValue, set);
        } else if (modelObject instanceof IlvUserPropertyHolder) {
            setModelProperty((IlvUserPropertyHolder) modelObject, propertyName, propertyValue, set);
        } else {
            unsupportedModelObject(modelObject);
        }
    }

    private static String getPropertyName(IlvGanttModel ganttModel, String propertyName) {
        // Builds the per-model key stored on a business object: base name, "_", the model's class
        // name, "_", its hashCode. A model of class a.B with hashCode 42 gives
        // "optx:ganttactivityobject_a.B_42". A lookup finds an association only while the model's
        // class and hashCode are the same as when it was set. A null model throws
        // NullPointerException here.
        return propertyName + "_" + ganttModel.getClass().getName() + "_" + ganttModel.hashCode();
    }

    /**
     * Associates an activity to a business object.
     * 
     * @param activity
     *            the activity to associate to the business object
     * @param modelObject
     *            the business object to be associated to the activity
     * @param set
     *            whether to set (associate) the objects or remove the existing
     *            association
     */
    public static void associateObjects(IlvGanttModel ganttModel, IlvActivity activity, Object modelObject, boolean set) {
        // Both arguments are required even when removing. The gantt model is not checked here;
        // when it is null, the failure comes after the gantt side has already been updated.
        if (activity == null || modelObject == null) {
            throw new IllegalArgumentException("Error: can not associate null activities");
        }
        /* first on the gantt object */
        setProperty(activity, PROPERTY_MODEL_ACTIVITY_OBJECT, set ? modelObject : null);
        /* then on the model object */
        setModelAssociation(modelObject, ganttModel, PROPERTY_GANTT_ACTIVITY_OBJECT, activity, set);
    }

    /**
     * Associates a resource to a business object.
     * 
     * @param resource
     *            the resource to associate to the business object
     * @param modelObject
     *            the business object to be associated to the resource
     * @param set
     *            whether to set (associate) the objects or remove the existing
     *            association
     */
    public static void associateObjects(IlvGanttModel ganttModel, IlvResource resource, Object modelObject, boolean set) {
        if (resource == null || modelObject == null) {
            throw new IllegalArgumentException("Error: can not associate null resources");
        }
        /* first on the gantt object */
        setProperty(resource, PROPERTY_MODEL_RESOURCE_OBJECT, set ? modelObject : null);
        /* then on the model object */
        setModelAssociation(modelObject, ganttModel, PROPERTY_GANTT_RESOURCE_OBJECT, resource, set);
    }

    /**
     * Associates a constraint to a business object.
     * 
     * @param constraint
     *            the constraint to associate to the business object
     * @param modelObject
     *            the business object to be associated to the constraint
     * @param set
     *            whether to set (associate) the objects or remove the existing
     *            association
     */
    public static void associateObjects(IlvGanttModel ganttModel, IlvConstraint constraint, Object modelObject,
            boolean set) {
        if (constraint == null || modelObject == null) {
            throw new IllegalArgumentException("Error: can not associate null constraints");
        }
        setProperty(constraint, PROPERTY_MODEL_CONSTRAINT_OBJECT, set ? modelObject : null);
        setModelAssociation(modelObject, ganttModel, PROPERTY_GANTT_CONSTRAINT_OBJECT, constraint, set);
    }

    /**
     * Associates a reservation to a business object.
     * 
     * @param reservation
     *            the reservation to associate to the business object
     * @param modelObject
     *            the business object to be associated to the reservation
     * @param set
     *            whether to set (associate) the objects or remove the existing
     *            association
     */
    public static void associateObjects(IlvGanttModel ganttModel, IlvReservation reservation, Object modelObject,
            boolean set) {
        if (reservation == null || modelObject == null) {
            throw new IllegalArgumentException("Error: can not associate null reservations");
        }
        setProperty(reservation, PROPERTY_MODEL_RESERVATION_OBJECT, set ? modelObject : null);
        setModelAssociation(modelObject, ganttModel, PROPERTY_GANTT_RESERVATION_OBJECT, reservation, set);
    }

    /**
     * Removes the association between a gantt objet and the specified business
     * object (no warning if the business object or gantt model is null).
     */
    public static void removeAssociation(IlvGanttModel ganttModel, Object modelObject) {
        // A null model or model object is ignored silently, unlike associateObjects, which throws.
        if ((ganttModel == null) || (modelObject == null)) {
            return;
        }
        // Lookups run in the order activity, resource, reservation, constraint, and only the first
        // association found is removed. Any other association on the same model object stays. For
        // an unsupported model object, each lookup logs its own warning before the final one.
        IlvActivity activity = getActivity(ganttModel, modelObject);
        if (activity != null) {
            associateObjects(ganttModel, activity, modelObject, false);
        } else {
            IlvResource resource = getResource(ganttModel, modelObject);
            if (resource != null) {
                associateObjects(ganttModel, resource, modelObject, false);
            } else {
                IlvReservation reservation = getReservation(ganttModel, modelObject);
                if (reservation != null) {
                    associateObjects(ganttModel, reservation, modelObject, false);
                } else {
                    IlvConstraint constraint = getConstraint(ganttModel, modelObject);
                    if (constraint != null) {
                        associateObjects(ganttModel, constraint, modelObject, false);
                    } else {
                        IloStudioMessageCodes.CIVOC0065W_NOT_ABLE_TO_REMOVE_ASSOCIATION.log(modelObject);
                    }
                }
            }
        }
    }

    /**
     * Returns the associated business object for the specified activity or
     * resource.
     * 
     * @param node
     *            the resource or activity that owns the associated business
     *            object
     * @return the associated model object for that activity or resource
     */
    public static Object getModelObject(IlvHierarchyNode node) {
        // Any other node kind yields null.
        if (node instanceof IlvActivity) {
            return getModelObject((IlvActivity) node);
        } else if (node instanceof IlvResource) {
            return getModelObject((IlvResource) node);
        } else {
            return null;
        }
    }

    /**
     * Returns the associated business object for the specified activity.
     * 
     * @param activity
     *            the activity that owns the associated business object
     * @return the associated model object for that activity
     */
    public static Object getModelObject(IlvActivity activity) {
        // Reads the fixed gantt-side key, so no gantt model is needed. The result is the object
        // last associated through any gantt model.
        return getProperty(activity, PROPERTY_MODEL_ACTIVITY_OBJECT);
    }

    /**
     * Returns the associated business object for the specified resource.
     * 
     * @param resource
     *            the resource that owns the associated business object
     * @return the associated model object for that resource
     */
    public static Object getModelObject(IlvResource resource) {
        return getProperty(resource, PROPERTY_MODEL_RESOURCE_OBJECT);
    }

    /**
     * Returns the associated business object for the specified constraint.
     * 
     * @param constraint
     *            the constraint that owns the associated business object
     * @return the associated business object for that constraint
     */
    public static Object getModelObject(IlvConstraint constraint) {
        return getProperty(constraint, PROPERTY_MODEL_CONSTRAINT_OBJECT);
    }

    /**
     * Returns the associated business object for the specified reservation.
     * 
     * @param reservation
     *            the reservation that owns the associated business object
     * @return the associated model object for that reservation
     */
    public static Object getModelObject(IlvReservation reservation) {
        return getProperty(reservation, PROPERTY_MODEL_RESERVATION_OBJECT);
    }

    /**
     * Returns the associated Activity object for the specified business object.
     * 
     * @param modelObject
     *            the activity's associated business object
     * @return the activity associated to that business object
     */
    public static IlvActivity getActivity(IlvGanttModel ganttModel, Object modelObject) {
        // A value of another type under this key yields null rather than a ClassCastException.
        Object ganttObject = getModelAssociation(modelObject, ganttModel, PROPERTY_GANTT_ACTIVITY_OBJECT);
        if (ganttObject instanceof IlvActivity) {
            return (IlvActivity) ganttObject;
        } else {
            return null;
        }
    }

    /**
     * Returns the associated Resource object for the specified business object.
     * 
     * @param modelObject
     *            the resource's associated business object
     * @return the resource associated to that business object
     */
    public static IlvResource getResource(IlvGanttModel ganttModel, Object modelObject) {
        Object ganttObject = getModelAssociation(modelObject, ganttModel, PROPERTY_GANTT_RESOURCE_OBJECT);
        if (ganttObject instanceof IlvResource) {
            return (IlvResource) ganttObject;
        } else {
            return null;
        }
    }

    /**
     * Returns the associated Constraint object for the specified business
     * object.
     * 
     * @param modelObject
     *            the constraint's associated business object
     * @return the constraint associated to that business object
     */
    public static IlvConstraint getConstraint(IlvGanttModel ganttModel, Object modelObject) {
        Object ganttObject = getModelAssociation(modelObject, ganttModel, PROPERTY_GANTT_CONSTRAINT_OBJECT);
        if (ganttObject instanceof IlvConstraint) {
            return (IlvConstraint) ganttObject;
        } else {
            return null;
        }
    }

    /**
     * Returns the associated Reservation object for the specified business
     * object.
     * 
     * @param modelObject
     *            the reservation's associated business object
     * @return the reservation associated to that business object
     */
    public static IlvReservation getReservation(IlvGanttModel ganttModel, Object modelObject) {
        Object ganttObject = getModelAssociation(modelObject, ganttModel, PROPERTY_GANTT_RESERVATION_OBJECT);
        if (ganttObject instanceof IlvReservation) {
            return (IlvReservation) ganttObject;
        } else {
            return null;
        }
    }
}
