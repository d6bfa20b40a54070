package ilog.odm.studio.views.gantt.model;

import ilog.odm.dom.IloDomCollector;
import ilog.odm.studio.views.mapping.IloViewMapper;

/**
 * This abstract class provides access to middleware constraints and provides
 * methods to access the middleware application objects considered as from and
 * to activities and the contraint type.
 * @param <Collector>
 */
public abstract class IloConstraintCollector<Collector extends IloDomCollector, T> extends
		IloGanttViewCollector<Collector, T> {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Software Ltd 2005,2012";

	/**
	 * Subclasses supply the from and to activities. The constraint type is optional.
	 */
	protected IloConstraintCollector() {
	}

	/**
	 * Returns the start activity.
	 * <p>
	 * Subclasses should override this method to return the activity that is the
	 * start of a constraint.
	 * @param constraint
	 * @return the start activity. <br>
	 *         The object must have been returned by an activity collector.
	 */
	protected abstract Object getFromActivity(T constraint);

	/**
	 * Returns the end activity.
	 * <p>
	 * Subclasses should override this method to return the activity that is the
	 * end of a constraint.
	 * @param constraint
	 * @return the end activity. <br>
	 *         The object must have been returned by an activity collector.
	 */
	protected abstract Object getToActivity(T constraint);

	/**
	 * Returns the constraint type.
	 * <p>
	 * Subclasses may override this method to return the type of a constraint.
	 * @param constraint
	 * @return the constraint type, one of the constants defined by
	 *         IloGanttMappingModel. By default this method returns the
	 *         constant CONSTRAINT_START_END.
	 */
	protected Object getConstraintType(T constraint) {
		// Subclasses that need another type must override this method. Otherwise every constraint
		// is start-end.
		return IloGanttMappingModel.CONSTRAINT_START_END;
	}

	@Override
	public Object getPropertyValue(IloViewMapper.Property property, T object) {
		if (property == IloConstraintMapper.FROM_ACTIVITY_PROPERTY) {
			return getFromActivity(object);
		}
		if (property == IloConstraintMapper.TO_ACTIVITY_PROPERTY) {
			return getToActivity(object);
		}
		// This property returns the constraint type.
		if (property == IloConstraintMapper.ACTIVITY_CONSTRAINT_PROPERTY) {
			return getConstraintType(object);
		}
		return super.getPropertyValue(property, object);
	}

}
