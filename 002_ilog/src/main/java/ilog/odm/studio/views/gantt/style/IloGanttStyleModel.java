package ilog.odm.studio.views.gantt.style;

import ilog.odm.dom.IloDomEntityClass;
import ilog.odm.dom.IloDomEntityFeature;
import ilog.odm.dom.IloDomObject;
import ilog.odm.studio.views.IloGanttView;
import ilog.odm.studio.views.gantt.model.IloGanttMappingModel;
import ilog.odm.studio.views.mapping.IloViewMapper;
import ilog.odm.studio.views.style.IloStyleContext;
import ilog.odm.studio.views.style.IloStyleModel;
import ilog.odm.studio.views.style.IloStyleProperty;
import ilog.odm.studio.views.style.IloStyleTemplate;

import java.util.HashMap;
import java.util.Map;

/**
 * <code>IloGanttStyleModel</code> is an extension of
 * {@link IloStyleModel} which works for the activities, constraints and
 * resources of a gantt view.
 */
public class IloGanttStyleModel extends IloStyleModel {

	/**
	 * The Copyright string.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/** the enclosing gantt view */
	private final IloGanttView _ganttView;

	/**
	 * Construct a new style model for the specified GanttView.
	 *
	 * @param ganttView
	 *            the enclosing {@code IloGanttView}
	 */
	public IloGanttStyleModel(IloGanttView ganttView) {
		// The three singleton templates here are the same instances whose contexts the activity,
		// resource and constraint getters below create.
		super(new IloStyleTemplate[] {
				IloActivityRectangleLabelStyleTemplate._INSTANCE,
				IloConstraintStyleTemplate._INSTANCE,
				IloResourceStyleTemplate._INSTANCE });
		// Must not be null: getGanttMappingModel() dereferences it on every lookup that finds no
		// memorized model.
		_ganttView = ganttView;
	}

	/**
	 * Gets the value of the specified style property for an activity.
	 *
	 * @param property
	 *            The style property to search for.
	 * @param stylable
	 *            The stylable graphic object.
	 * @param activity
	 *            The activity to search for.
	 *
	 * @return The value of the specified style property.
	 */
	public Object getActivityStyleProperty(IloStyleProperty property,
			Object stylable, Object activity) {
		// A fresh context is built on each call, so the mapping model comes from that context's
		// data model or, if it has none, from the gantt view.
		return getStyleProperty(property, stylable, activity,
				IloActivityRectangleLabelStyleTemplate._INSTANCE
						.createStyleContext());
	}

	/**
	 * Gets the value of the specified style property for a resource.
	 *
	 * @param property
	 *            The style property to search for.
	 * @param stylable
	 *            The stylable graphic object.
	 * @param resource
	 *            The resource to search for.
	 *
	 * @return The value of the specified style property.
	 */
	public Object getResourceStyleProperty(IloStyleProperty property,
			Object stylable, Object resource) {
		return getStyleProperty(property, stylable, resource,
				IloResourceStyleTemplate._INSTANCE.createStyleContext());
	}

	/**
	 * Gets the value of the specified style property for a constraint.
	 *
	 * @param property
	 *            The style property to search for.
	 * @param stylable
	 *            The stylable graphic object.
	 * @param constraint
	 *            The constraint to search for.
	 *
	 * @return The value of the specified style property.
	 */
	public Object getConstraintStyleProperty(IloStyleProperty property,
			Object stylable, Object constraint) {
		return getStyleProperty(property, stylable, constraint,
				IloConstraintStyleTemplate._INSTANCE.createStyleContext());
	}

	/**
	 * Gets for the specified property the value from the activity mapper.
	 *
	 * <p>The activity mapper is registered in the {@link IloGanttMappingModel}. The
	 * mapping describes how the properties of the underlying DomEntity can be
	 * used for a {@link ilog.views.gantt.model.IlvActivity}item.
	 *
	 * @param activity
	 *            The activity.
	 * @param property
	 *            The property name.
	 * @return The property value.
	 */
	public Object getModelActivityPropertyValue(Object activity, String property) {
		// Outside applyStyle and getStyleProperty nothing is memorized, so this resolves to the
		// view's mapping model; a null model yields null rather than an exception.
		IloGanttMappingModel mappingModel = getGanttMappingModel(activity);
		return mappingModel == null ? null : getModelObjectPropertyValue(
				activity, mappingModel, mappingModel.getActivityMapper(),
				property);
	}

	/**
	 * Gets for the specified property the value from the resource mapper.
	 *
	 * <p>The resource mapper is registered in the {@link IloGanttMappingModel}. The
	 * mapping describes how the properties of the underlying DomEntity can be
	 * used for a {@link ilog.views.gantt.model.IlvResource}item.
	 *
	 * @param resource
	 *            The resource.
	 * @param property
	 *            The property name.
	 * @return The property value.
	 */
	public Object getModelResourcePropertyValue(Object resource, String property) {
		IloGanttMappingModel mappingModel = getGanttMappingModel(resource);
		return mappingModel == null ? null : getModelObjectPropertyValue(
				resource, mappingModel, mappingModel.getResourceMapper(),
				property);
	}

	/**
	 * Gets for the specified property the value from the constraint mapper.
	 *
	 * <p>The constraint mapper is registered in the {@link IloGanttMappingModel}.
	 * The mapping describes how the properties of the underlying DomEntity can
	 * be used for a {@link ilog.views.gantt.model.IlvConstraint}item.
	 *
	 * @param constraint
	 *            The constraint.
	 * @param property
	 *            The property name.
	 * @return The property value.
	 */
	public Object getModelConstraintPropertyValue(Object constraint,
			String property) {
		IloGanttMappingModel mappingModel = getGanttMappingModel(constraint);
		return mappingModel == null ? null : getModelObjectPropertyValue(
				constraint, mappingModel,
				mappingModel.getConstraintMapper(), property);
	}

	/**
	 * Gets for the specified property the value from the reservation mapper.
	 *
	 * <p>The reservation mapper is registered in the {@link IloGanttMappingModel}.
	 * The mapping describes how the properties of the underlying DomEntity can
	 * be used for a {@link ilog.views.gantt.model.IlvReservation}item.
	 *
	 * @param reservation
	 *            The reservation.
	 * @param property
	 *            The property name.
	 * @return The property value.
	 */
	public Object getModelReservationPropertyValue(Object reservation,
			String property) {
		IloGanttMappingModel mappingModel = getGanttMappingModel(reservation);
		return mappingModel == null ? null : getModelObjectPropertyValue(
				reservation, mappingModel, mappingModel
						.getReservationMapper(), property);
	}

	/**
	 * Gets for the specified property the value from the view mapper of the
	 * object.
	 *
	 * @param object
	 *            The object.
	 * @param property
	 *            The property name.
	 * @return The property value.
	 */
	public Object getModelObjectPropertyValue(Object object, String property) {
		IloGanttMappingModel mappingModel = getGanttMappingModel(object);
		if (mappingModel == null) {
			return null;
		}
		// The mapper is chosen from the object's own type, not from a fixed activity, resource or
		// constraint kind; no mapper for the object yields null.
		IloViewMapper viewMapper = mappingModel.getViewMappingModel()
				.getViewMapper(object);
		if (viewMapper == null) {
			return viewMapper;
		}
		return getModelObjectPropertyValue(object, mappingModel, viewMapper,
				property);
	}

	/**
	 * Helper function to get the property value for the specified property from
	 * the DOM entity feature or, failing that, from a {@link IloViewMapper}.
	 *
	 * @param object
	 *            The object.
	 * @param mappingModel
	 *            The mapping model.
	 * @param viewMapper
	 *            The view mapper.
	 * @param property
	 *            The property name.
	 * @return The property value.
	 */
	private Object getModelObjectPropertyValue(Object object,
			IloGanttMappingModel mappingModel, IloViewMapper viewMapper,
			String property) {
		// A DOM feature with the property's name wins over the view mapper; non-DOM objects and
		// properties with no such feature fall through to the mapper.
		if (object instanceof IloDomObject) {
			Class<? extends IloDomObject> objClass = ((IloDomObject) object)
					.getEntity();
			IloDomEntityClass classImpl = mappingModel.getModelManager()
					.getDomEntityClass(objClass);
			IloDomEntityFeature attrFeature = classImpl.getFeature(property);
			if (attrFeature != null) {
				return attrFeature.getValue((IloDomObject) object);
			}
		}
		return viewMapper.getPropertyValue(property, object);
	}

	/**
	 * Gets the <code>IloGanttMappingModel</code> of the gantt view.
	 *
	 * @return The <code>IloGanttMappingModel</code>.
	 */
	public IloGanttMappingModel getGanttMappingModel() {
		return _ganttView.getGanttMappingModel();
	}

	/** memorized mapping model for each model object **/
	private final Map<Object, IloGanttMappingModel> _mappingModels = new HashMap<Object, IloGanttMappingModel>();

	/**
	 * Gets a {@link IloGanttMappingModel}for a model object. This is used to
	 * retrieve the correct mapping model when several graphic objects are used
	 * for the same model object.
	 *
	 * @param modelObject
	 *            the model object to search for
	 * @return the {@link IloGanttMappingModel} memorized for this object, or
	 *         the mapping model of the gantt view if none is memorized
	 */
	public IloGanttMappingModel getGanttMappingModel(Object modelObject) {
		// The map is shared by every styling call, so reads are locked; the fallback runs outside
		// the lock because it only reads the view.
		synchronized (_mappingModels) {
			IloGanttMappingModel mappingModel = _mappingModels.get(modelObject);
			if (mappingModel != null) {
				return mappingModel;
			}
		}
		return getGanttMappingModel();
	}

	/**
	 * Gets the enclosing gantt view.
	 *
	 * @return The gantt view.
	 */
	public IloGanttView getGanttView() {
		return _ganttView;
	}

	/**
	 * Applies the style to a graphic object.
	 *
	 * @param stylable
	 *            graphic object
	 * @param object
	 *            the model object
	 * @param styleContext
	 *            the context of the style
	 */
	@Override
	public void applyStyle(Object stylable, Object object,
			IloStyleContext styleContext) {

		// The context's data model must be an IloGanttMappingModel or null; any other type throws
		// ClassCastException here.
		IloGanttMappingModel mappingModel = (IloGanttMappingModel) styleContext
				.getDataModel();
		if (mappingModel == null) {
			mappingModel = getGanttMappingModel();
		}

		// In case of duplicate gantt objects, we lookup the
		// mapping model object to ensure the retrieval
		// of the correct model object.
		Object mappingModelObject = null;
		// Only models that allow duplicates are asked to track the graphic object; the token
		// returned here must go back to stopProcessingGanttObject.
		if (mappingModel != null && mappingModel.isAllowDuplicates()) {
			mappingModelObject = mappingModel.startProcessingGanttObject(
					object, stylable);
		}
		if (object != null) {
			synchronized (_mappingModels) {
				// Registered before the superclass call so that styles calling the
				// getModel...PropertyValue methods during styling resolve this same mapping model
				// through getGanttMappingModel(Object). A null object is never registered.
				_mappingModels.put(object, mappingModel);
			}
		}
		super.applyStyle(stylable, object, styleContext);
		// The stop call is paired with the start call only when start returned a non-null token.
		if (mappingModelObject != null) {
			mappingModel.stopProcessingGanttObject(mappingModelObject);
		}
		// The entry lives only for the duration of this call; afterwards lookups for the object
		// fall back to the view's mapping model.
		if (object != null) {
			synchronized (_mappingModels) {
				_mappingModels.remove(object);
			}
		}
	}

	/**
	 * Gets the value of a {@link IloStyleProperty} for the graphic object and
	 * model object.
	 *
	 * @param property
	 *            the specified property
	 * @param stylable
	 *            the graphic object
	 * @param object
	 *            the model object
	 * @param styleContext
	 *            IloStyleContext
	 * @return the property found
	 */
	@Override
	public Object getStyleProperty(IloStyleProperty property,
			Object stylable, Object object, IloStyleContext styleContext) {
		// Same bracketing as applyStyle: the mapping model is memorized for the object only while
		// the superclass computes the value.
		IloGanttMappingModel mappingModel = (IloGanttMappingModel) styleContext
				.getDataModel();
		if (mappingModel == null) {
			mappingModel = getGanttMappingModel();
		}

		// In case of duplicate gantt objects, we lookup the mapping
		// model object to ensure the retrieval of the
		// correct model object.
		Object mappingModelObject = null;
		if (mappingModel != null && mappingModel.isAllowDuplicates()) {
			mappingModelObject = mappingModel.startProcessingGanttObject(
					object, stylable);
		}
		if (object != null) {
			synchronized (_mappingModels) {
				_mappingModels.put(object, mappingModel);
			}
		}

		Object value = super.getStyleProperty(property, stylable,
				object, styleContext);
		if (mappingModelObject != null) {
			mappingModel.stopProcessingGanttObject(mappingModelObject);
		}
		if (object != null) {
			synchronized (_mappingModels) {
				_mappingModels.remove(object);
			}
		}
		// The value is returned after the entry is removed, so callers never see the temporary
		// mapping.
		return value;

	}
}
