/*
 * Holds the settings of a DOM scenario view: model id, service scope, the entity classes to
 * synchronize, whether comparison is shown, and the service controller that creates model
 * managers. Constructors take the model id directly or resolve it from custom view properties. The
 * entity list is null, the shared ALL_ENTITIES marker, or explicit classes, and clients test the
 * marker by identity.
 */
package ilog.odm.dom.ui;

import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.IloDomFactory;
import ilog.odm.dom.IloDomObject;
import ilog.odm.dom.service.IloDomServiceController;
import ilog.odm.studio.IloStudioMessageCodes;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.utils.IloClassUtils;
import ilog.odm.utils.IloLogger;
import ilog.odm.viewconfig.IloCustomViewDescription;
import ilog.odm.viewconfig.IloViewDescription;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

public class IloDomScenarioViewDescription<Collector extends IloDomCollector> {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

	protected final static Logger LOG = IloLogger.getDomLogger();

	private final IloViewDescription _viewDescription;
	private String _modelid;
	/**
	 * Default scope, kept by the constructors that take an explicit model id since they never set
	 * a scope.
	 */
	private String _scope = "__shared__"; //$NON-NLS-1$
	/**
	 * Stays null in every constructor but the one taking entity names, and clients then
	 * synchronize nothing.
	 */
	private List<Class<? extends IloDomObject>> _entities;
	private boolean _enableComparison;
	private final IloODMApplication _application;
	private IloDomServiceController _serviceController;
	
	public static final String MODEL_ID_PROPRETY = "ilog.odm.dom.modelid"; //$NON-NLS-1$
	public static final String COLLECTOR_PROPRETY = "ilog.odm.dom.collector"; //$NON-NLS-1$
	public static final String SCOPE_PROPERTY = "ilog.odm.dom.scope"; //$NON-NLS-1$
	
	/**
	 * Empty unmodifiable list used as a marker for "all applicable entities"; clients compare with
	 * ==, so another empty list does not mean "all".
	 */
	public static List<Class<? extends IloDomObject>> ALL_ENTITIES = Collections.unmodifiableList(new ArrayList<Class<? extends IloDomObject>>());
	
	public IloDomScenarioViewDescription(IloViewDescription viewDescription, IloODMApplication application, String modelid) {
		_viewDescription = viewDescription;
		_application = application;
		_modelid = modelid;
		// No factory is given, so the controller uses the default createModelManager overload.
		_serviceController = new IloDomServiceDefaultController<Collector>(application, modelid);
	}

	public IloDomScenarioViewDescription(IloCustomViewDescription viewDescription, IloODMApplication application, String modelid) {
		this((IloViewDescription) viewDescription, application, modelid);
	}
	
	public IloDomScenarioViewDescription(IloViewDescription viewDescription, IloODMApplication application , String modelid, IloDomFactory factory ) {
		_viewDescription = viewDescription;
		_application = application;
		_modelid = modelid;
		_serviceController = new IloDomServiceDefaultController<Collector>(application, modelid, factory);
	}
	
	public IloDomScenarioViewDescription(IloCustomViewDescription viewDescription, IloODMApplication application , String modelid, IloDomFactory factory ) {
		this((IloViewDescription) viewDescription, application, modelid, factory);
	}
	
	/**
	 * Resolves the model id from view properties, falling back to the collector class, and
	 * defaults a missing or blank scope to "__shared__".
	 */
	public IloDomScenarioViewDescription(IloCustomViewDescription desc, IloODMApplication application) {
		_modelid = desc.getProperty(MODEL_ID_PROPRETY);
		String collector = desc.getProperty(COLLECTOR_PROPRETY);
		// The collector is consulted only when the model id property is null or whitespace; if the
		// reflective lookup fails it is logged and the id is left unchanged.
		if ((_modelid == null || _modelid.trim().length() == 0) && collector != null) {
			try {
				// the model id is read from the collector's MODEL_ID field
				Class collectorClass = IloClassUtils.forName(collector);
				// getField finds only public fields, and get(null) requires the field to be
				// static.
				Field modelIdField = collectorClass.getField("MODEL_ID"); //$NON-NLS-1$
				_modelid = (String) modelIdField.get(null);
			} catch (Exception e) {
				IloStudioMessageCodes.CIVOC0053W_COLLECTOR_NOT_FOUND.log(collector, e);
			}
		}
		// Only null is rejected, so a whitespace-only id whose collector lookup failed is kept as
		// is.
		if (_modelid == null) {
			throw new IllegalArgumentException(IloMessages.IloDomScenarioView_modelidNotFound);
		}
		_scope = desc.getProperty(SCOPE_PROPERTY);
		if (_scope == null || _scope.trim().length() == 0) {
			_scope = "__shared__"; //$NON-NLS-1$
		}
		_viewDescription = desc;
		_application = application;
		_serviceController = new IloDomServiceDefaultController<Collector>(application, _modelid);
	}
	
	/**
	 * Entity names are resolved to DomObject classes; a null or empty list selects ALL_ENTITIES.
	 */
	public IloDomScenarioViewDescription(IloViewDescription desc, IloODMApplication application, String modelId, String scope,
			List<String> entities) {
		_viewDescription = desc;
		_modelid = modelId;
		if (_modelid == null) {
			throw new IllegalArgumentException(IloMessages.IloDomScenarioView_modelidNotFound);
		}
		_scope = scope;
		if (_scope == null || _scope.trim().length() == 0) {
			_scope = "__shared__"; //$NON-NLS-1$
		}
		_application = application;
		_serviceController = new IloDomServiceDefaultController<Collector>(application, _modelid);
		
		if (entities != null && !entities.isEmpty()) {
			List<Class<? extends IloDomObject>> entityClasses = new ArrayList<Class<? extends IloDomObject>>();
			for (String entityClassnname : entities) {
				Class entityClass = null;
				try {
					try {
						entityClass = IloClassUtils.forName(entityClassnname);
					} catch (ClassNotFoundException e) {
						IloStudioMessageCodes.CIVOC0054W_ENTITY_NOT_FOUND.log(entityClassnname, e);
					}
					// Unresolvable names and classes that are not IloDomObject are logged and
					// skipped.
					if (entityClass != null) {
						if (!IloDomObject.class.isAssignableFrom(entityClass)) {
							IloStudioMessageCodes.CIVOC0055W_ENTITY_NOT_DOM_OBJECT.log(entityClassnname, new Exception(""));
							continue;
						}
						entityClasses.add(entityClass);
					}
				} catch (Exception e) {
					IloStudioMessageCodes.CIVOC0054W_ENTITY_NOT_FOUND.log(entityClassnname, e);
				}
			}
			// If no name resolves, for example ["x.Missing"], setEntities is not called and
			// _entities stays null, so no entity is synchronized.
			if (entityClasses.size() != 0) {
				setEntities(entityClasses);
			}
		} else {
			setEntities(ALL_ENTITIES);
		}
	}

	public IloCustomViewDescription getCustomViewDescription() {
		// Returns null when the wrapped description is of another type.
		return _viewDescription instanceof IloCustomViewDescription ? (IloCustomViewDescription) _viewDescription : null;
	}

	public IloViewDescription getViewDescription() {
		return _viewDescription;
	}

	public IloODMApplication getApplication() {
		return _application;
	}

	public String getModelId() {
		return _modelid;
	}

	public String getScope() {
		return _scope;
	}

	public void setScope(String scope) {
		_scope = scope;
	}
	
	public void setEntities(List<Class<? extends IloDomObject>> entities) {
		_entities = entities;
	}

	public List<Class<? extends IloDomObject>> getEntities() {
		return _entities;
	}
	
	public IloDomServiceController getServiceController() {
		return _serviceController;
	}
	
	public void setServiceController(IloDomServiceController controller) {
		_serviceController = controller;
	}
	
	/**
	 * Returns true if the view displays the reference scenario when 
	 * the legend shows a comparison. 
	 */
	public boolean isComparisonEnabled() {
		return _enableComparison;
	}

	/**
	 * Set this property to true if the view displays the reference scenario when 
	 * the legend shows a comparison. 
	 */
	public void enableComparison(boolean enableComparison) {
		this._enableComparison = enableComparison;
	}
}
