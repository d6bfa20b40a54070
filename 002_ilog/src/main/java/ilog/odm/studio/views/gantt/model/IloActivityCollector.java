package ilog.odm.studio.views.gantt.model;

import ilog.odm.dom.IloDomCollector;
import ilog.odm.studio.views.mapping.IloViewMapper;

import java.util.Date;

/**
 * An abstract base for map between gantt model and an application model, when
 * the gantt model objects are activities (i.e. IlvActivity).
 */
public abstract class IloActivityCollector<Collector extends IloDomCollector, T> extends IloGanttViewCollector<Collector, T> {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Corp 2005,2012";
    
    /**
     * Protected constructor
     * 
     */
    protected IloActivityCollector() {
    }

    /*
     * Derivation methods
     */

    /**
     * Returns the activity's identifier Default behavior, return null (i.e. no
     * identifier property)
     * 
     * @return the activity's identifier
     */
    protected String getActivityId(T activity) {
        // Returning null means the activity exposes no identifier; subclasses override this to
        // supply one.
        return null;
    }

    /**
     * Returns the activity's name if it has one
     * 
     * @return the activity's name
     */
    protected abstract String getActivityName(T activity);

    /**
     * Returns the activity's start time
     * 
     * @return the activity's start time
     */
    protected abstract Date getActivityStartDate(T activity);

    /**
     * Returns the activity's end time
     * 
     * @return the activity's end time
     */
    protected abstract Date getActivityEndDate(T activity);

    /*
     * Overridden superclass methods.
     */

    /**
     * Returns a property value for the specified property id and object .<br>
     * If the property id is IloActivityMapper.ID_PROPERTY, IloActivityMapper.NAME_PROPERTY,
     * IloActivityMapper.START_DATE_PROPERTY or
     * IloActivityMapper.END_DATE_PROPERTY, the corresponding method <code>getActivityX</code>
     * will be called on the specified object and its result will be returned.
     * <p>
     * Otherwise, it defers to its superclass.
     * </p>
     * 
     * @param pid
     *            The property's id.
     * @param object
     *            The associated object.
     * @return The property's value for the specified object.
     */
    @Override
    public Object getPropertyValue(IloViewMapper.Property pid, T object) {
        // Ids are compared by reference, so only the exact constant instances from
        // IloActivityMapper match. Any other id, including an equal but distinct object, goes to
        // the superclass.
        if (pid == IloActivityMapper.ID_PROPERTY) {
            return getActivityId(object);
        } else if (pid == IloActivityMapper.NAME_PROPERTY) {
            return getActivityName(object);
        } else if (pid == IloActivityMapper.START_DATE_PROPERTY) {
            return getActivityStartDate(object);
        } else if (pid == IloActivityMapper.END_DATE_PROPERTY) {
            return getActivityEndDate(object);
        } else {
            // Ids other than the four activity ones are passed on unchanged.
            return super.getPropertyValue(pid, object);
        }
    }
}
