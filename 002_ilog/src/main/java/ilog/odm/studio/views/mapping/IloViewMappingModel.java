package ilog.odm.studio.views.mapping;

import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.IloDomModelManager;
import ilog.odm.dom.IloDomObject;
import ilog.odm.dom.transaction.IloDomModelChangeEvent;
import ilog.odm.dom.transaction.IloDomModelUpdate;
import ilog.odm.dom.transaction.IloDomModelUpdateType;
import ilog.odm.studio.util.eval.IloExpressionEvaluator;
import ilog.odm.studio.util.eval.IloExpressionEvaluatorSet;
import ilog.odm.studio.util.eval.IloValueFormatter;
import ilog.odm.studio.views.mapping.event.ViewMappingModelEvent;
import ilog.odm.studio.views.mapping.event.ViewMappingModelListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Generic base class for all mapping models.
 * <p>
 * A mapping model maps the objects of a DOM model manager to views through
 * a set of {@link IloViewMapper}s, and updates these views according to the
 * DOM model change events.  A configuration mapping model can be attached
 * to it, and is read when the mapping is configured.
 * <p>
 * Here is a sample of the code required to use a mapping model for a DOM model
 * <pre>
 *   myMappingModel.addViewMapper(myViewMapper);
 *   
 *   // ... set bindings of view mapper modules
 *   myMappingModel.addExpressionEvaluator(myPropertiesEvaluator);
 *   
 *   // ... setup presentation/attributes of view mapper modules
 *   myMappingModel.configureMapping(myModelManager);
 *   
 *   // ... view mapper modules content creation
 * </pre>
 */
public class IloViewMappingModel<Collector extends IloDomCollector> {
	
  /**
   * @hidden
   */	
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
  
  /**
   * Defines the state of the mapping model relatively to its
   * DOM model manager.
   */
  public enum UpdateStatus {
  	/**
  	 * Defines that the current view mapping model is up-to-date in context
  	 * of its managing DOM model manager.
  	 */
  	UPDATED,
  	/**
  	 * Defines that the view mapping model has been changed by the
  	 * updates of its DOM model manager.
  	 */
  	HAS_CHANGED,
  	/**
  	 * Defines that the changes that occurred in its DOM model manager
  	 * require a full re-initialization of the view mapping model.
  	 * Typically this happens when the number of updates to process
  	 * is more than the <code>_eventModificationThresold</code> threshold.
  	 */
  	NEED_REINITIALIZE,
  }

  /**
   * Weak, so this model does not keep the model manager alive. get() returns null once the manager
   * is collected, and the field itself is null until configureMapping.
   */
  private WeakReference<IloDomModelManager<Collector>> _modelMgr;
  private final List<IloViewMapper<Collector,?>> _viewMappers = 
  		new ArrayList<IloViewMapper<Collector,?>>();

  /**
   * Nesting depth of startUpdate/stopUpdate. Mappers are notified only when it moves between 0 and
   * 1.
   */
  private final AtomicInteger _lockCount = new AtomicInteger(0);
  /**
   * Set by the first startUpdate(true) and cleared only by the outermost stopUpdate.
   */
  private boolean _adjusting = false;
  private boolean _loading = false;
  private final IloExpressionEvaluatorSet _evaluatorSet =
      new IloExpressionEvaluatorSet();
  private final IloValueFormatter _valueFormatter = new IloValueFormatter();
  private ilog.odm.config.views.IloViewMappingModel _configMappingModel;
  private final List<ViewMappingModelListener> _modelListeners = 
  		new ArrayList<ViewMappingModelListener>();
  private UpdateStatus _updateStatus = UpdateStatus.UPDATED;
  /**
   * Strictly more updates than this trigger re-initialization, so exactly 20 are still processed
   * one by one.
   */
  private int _eventModificationThresold = 20;
  private List<Class<? extends IloDomObject>> _viewEntities;
  private boolean _allowDuplicates = false;

  protected IloViewMappingModel() {
  	super();
  	// This one formatter is used both to parse and to evaluate expressions.
  	_valueFormatter.setTextFormatting(false);
  }
  /**
   * Returns all view mappers defined in mapping, in the order in which
   * they were added.
   * 
   * @return All view mappers defined in mapping. 
   */
  public IloViewMapper<Collector,?>[] getViewMappers() {
  	// A new array on each call. Changing it does not change the model.
  	return _viewMappers.toArray(new IloViewMapper[_viewMappers.size()]);
  }
  
  /**
   * Looks into the view mapping model for a view mapper named <code>name</code>.
   * @param name The name of the view mapper seeked.
   * @return The view mapper named <code>name</code>, or <code>null</code> if none
   * exists.
   */
  public IloViewMapper<Collector, ?> getViewMapperByName(String name) {
  	for (IloViewMapper<Collector, ?> mapper : _viewMappers) {
  		// name must not be null. The first mapper with that name wins.
  		if (name.equals(mapper.getName())) {
  			return mapper;
  		}
  	}
  	return null;
  }

  /**
   * Looks into the view mapping model for the first view mapper which
   * contains the <code>modelObject</code> DOM object.
   * @param modelObject The DOM model object to find view mapper for.
   * @return The view mapper which contains <code>modelObject</code>, 
   * or <code>null</code> if none is found.
   */
  public IloViewMapper<Collector, ?> getViewMapper(Object modelObject) {
  	for (IloViewMapper<Collector, ?> mapper : _viewMappers) {
  		// If several mappers contain the object, the one added first wins.
  		if (mapper.containsObject(modelObject)) {
  			return mapper;
  		}
  	}
  	return null;
  }
  
  /**
   * Adds a new view mapper after the last mapper of the mapping model,
   * and sets this model as its mapping model.
   * @param viewMapper View mapper to add in the model.
   */
  public void addViewMapper(IloViewMapper<Collector,?> viewMapper) {
  	// No duplicate check: adding the same mapper twice makes it receive every notification twice.
  	viewMapper.setMappingModel(this);
  	_viewMappers.add(viewMapper);
  }
  
  /**
   * Removes a view mapper from the view mapping model.
   * @param viewMapper View mapper to remove from the model.
   */
  public void removeViewMapper(final IloViewMapper<Collector, ?> viewMapper) {
		viewMapper.setMappingModel(null);
		_viewMappers.remove(viewMapper);
  }
  
  /**
   * Retrieves the view mapping model's DOM model manager, as set by
   * <code>{@link #configureMapping(IloDomModelManager)}</code>.
   * @return The model manager of this view mapping model.
   */
  public IloDomModelManager<Collector> getModelManager() {
  	return _modelMgr.get();
  }
  
  /**
   * Configures the mapping model instance with the DOM model manager
   * <code>modelMgr</code>.  This method calls
   * <code>{@link IloViewMapper#configureMapping(IloDomModelManager)}</code>
   * on each managed view mapper, then
   * <code>{@link #readConfigMappingModel(ilog.odm.config.views.IloViewMappingModel)}</code>
   * with the configuration mapping model.
   * @param modelMgr The DOM model manager which is this view mapping model
   * backing model manager to configure the mapping with.
   * @throws Exception Thrown if any exception is thrown by configuring
   * any of the managed mapping modules.
   */
  public void configureMapping(IloDomModelManager<Collector> modelMgr)
      throws Exception {
    // Set before the mappers are configured, so getModelManager already works while they
    // configure.
    _modelMgr = new WeakReference<IloDomModelManager<Collector>>(modelMgr);
    for (IloViewMapper<Collector,?> mapper : _viewMappers) {
      mapper.configureMapping(modelMgr);
    }
    // Called even when no configuration model was set, with null.
    readConfigMappingModel(_configMappingModel);
  }
  
  /**
   * Returns the configuration mapping model of the static presentation mapping.
   * 
   * @return The configuration mapping model of the static presentation mapping.
   * @see #setConfigMappingModel(ilog.odm.config.views.IloViewMappingModel)
   */
  public ilog.odm.config.views.IloViewMappingModel getConfigMappingModel() {
  	return _configMappingModel;
  }
  
  /**
   * Sets the configuration mapping model of the static presentation mapping.
   * <p>
   * During the call to <code>{@link #configureMapping(IloDomModelManager)}</code>,
   * after all individual mappers have been configured, this configuration
   * mapping model is passed to
   * <code>{@link #readConfigMappingModel(ilog.odm.config.views.IloViewMappingModel)}</code>.
   *  
   * @param configMappingModel The configuration mapping model to be read
   * 	with the purpose of configuring the presentation of the mapping model
   * 	modules.
   * @see IloViewMapper#configureMapping(IloDomModelManager)
   */
  public void setConfigMappingModel(
  		ilog.odm.config.views.IloViewMappingModel configMappingModel) {
  	_configMappingModel = configMappingModel;
  }

  /**
   * Called by <code>{@link #configureMapping(IloDomModelManager)}</code>
   * with the configuration mapping model set through
   * <code>{@link #setConfigMappingModel(ilog.odm.config.views.IloViewMappingModel)}</code>,
   * which may be <code>null</code>.
   * This implementation does nothing.
   * @param configMappingModel The mapping model configuration to read and
   * 	apply on the current mapping model presentation.
   * @throws Exception Thrown if the configuration processing 
   * encounters any exception.
   */
  protected void readConfigMappingModel(
      ilog.odm.config.views.IloViewMappingModel configMappingModel) throws Exception {
  }
  
  /**
   * Resets the mapping configuration of each view mapper managed by
   * this mapping model.  This method calls {@link IloViewMapper#resetMapping()}
   * for each mapper, and finally calls
   * <code>{@link #configureMapping(IloDomModelManager)}</code>.
   * @param modelManager The DOM model manager to configure the mapping with.
   * @throws Exception Thrown when setting up mapping between the view
   * mapping model and the <code>modelManager</code>.
   */
  public void resetMappingConfiguration(
      IloDomModelManager<Collector> modelManager) throws Exception {
    // Every mapper is reset before any is configured again.
    for (IloViewMapper<Collector,?> mapper : _viewMappers) {
      mapper.resetMapping();
    }
    configureMapping(modelManager);
  }

  protected void startInitializeModel(IloDomModelManager<Collector> modelMgr) {
    // Raised before mappers start loading, so isLoading is true throughout the load.
    _loading = true;
    // Reset before startUpdate, so the START_UPDATE event of a load carries UPDATED.
    _updateStatus = UpdateStatus.UPDATED;
    startUpdate(true);
    for (IloViewMapper<Collector,?> mapper : _viewMappers) {
      mapper.startLoadModel(modelMgr);
    }
  }

  protected void stopInitializeModel(IloDomModelManager<Collector> modelMgr) {
    // Cleared before endLoadModel, so mappers already see isLoading false while ending the load.
    _loading = false;
    for (IloViewMapper<Collector,?> mapper : _viewMappers) {
      mapper.endLoadModel(modelMgr);
    }
    // Called last, so STOP_UPDATE reaches listeners only after every mapper has ended loading.
    stopUpdate();
  }

  public boolean isLoading() {
    return _loading;
  }

  /**
   * Initializes the content of each managed view mapper.
   * <p>
   * This method calls {@link #startInitializeModel(IloDomModelManager)},
   * then {@link IloViewMapper#populateObjects()} on each mapper, then
   * {@link IloViewMapper#createViewObjects()} on each mapper whose
   * initialization mode is two-pass, and finally
   * {@link #stopInitializeModel(IloDomModelManager)}.
   * @param modelMgr DOM model manager to initialize mapping modules for.
   * @throws Exception If anything happens during mappers initialization.
   */
  public void initializeModel(IloDomModelManager<Collector> modelMgr)
      throws Exception {
  	startInitializeModel(modelMgr);
    try {
    	// Every mapper populates before any creates view objects, so the second pass sees the
    	// objects of all mappers.
    	for (IloViewMapper<Collector,?> mapper : _viewMappers) {
    		mapper.populateObjects();
    	}
    	for (IloViewMapper<Collector,?> mapper : _viewMappers) {
    		if (mapper.getInitializationMode() == IloViewMapper.InitializationMode.TWO_PASS) {
    			mapper.createViewObjects();
    		}
    	}
    } finally {
    	// Runs even on failure, which keeps the update counter and the loading flag balanced.
    	stopInitializeModel(modelMgr);
    }
  }

  /**
   * Disposes the mapping of <code>modelMgr</code>.
   * This implementation does nothing.
   * @param modelMgr DOM model manager to dispose objects and modules
   * mapping for.
   */
  public void disposeModel(IloDomModelManager<Collector> modelMgr) {
  }
  
  /**
   * Passivates the view mapping model for the DOM model 
   * managed by <code>modelMgr</code>.
   * This implementation does nothing.
   * @param modelMgr DOM model manager which objects and modules
   * mapped to the view mapping model should be passivated.  
   */
  public void passivateModel(IloDomModelManager<Collector> modelMgr) {
  }
  
  /**
   * Indicates to this view mapping model that the DOM model linked to it is undergoing
   * updating.  Calls can be nested; on the outermost call,
   * {@link IloViewMapper#startUpdateModel(IloDomModelManager)} is called on
   * each managed mapper.
   * <p>
   * Each call to this method <b>must</b> be matched by
   * a call to <code>{@link #stopUpdate()}</code>.
   * @param forceAdjusting <code>true</code> to force the model into
   * <code>adjusting</code> mode, notifying listeners with a
   * <code>START_UPDATE</code> event if the model is not already adjusting.
   */
  public void startUpdate(boolean forceAdjusting) {
    // Only the outermost call notifies mappers, and nested calls just count. The manager passed is
    // null if it was collected.
    if (_lockCount.incrementAndGet() == 1) {
      for (IloViewMapper<Collector,?> mapper : _viewMappers) {
        mapper.startUpdateModel(_modelMgr.get());
      }
    }
    // This does not depend on nesting. A nested startUpdate(true) still fires START_UPDATE if no
    // earlier call forced adjusting.
    if (forceAdjusting && !_adjusting) {
    	// we start an adjusting serie of events to tree table
    	// external clients
    	this.fireViewMappingModelEvent(ViewMappingModelEvent.START_UPDATE, _updateStatus);
    	// Set after firing, so listeners run while the flag is still false.
    	setAdjusting(true);
    }
  }
  
  /**
   * Returns whether this view mapping model is running within
   * one or more calls to <code>{@link #startUpdate(boolean)}</code>
   * not yet matched by a call of <code>{@link #stopUpdate()}</code>.
   * @return <code>true</code> if the view mapping model is currently
   * updating, <code>false</code> otherwise.
   * @see #startUpdate(boolean)
   * @see #stopUpdate()
   */
  public boolean isUpdating() {
  	return (_lockCount.get() != 0);
  }
  
  /**
   * This method internally declares the model as being
   * in <code>_adjusting</code> state or not.
   * @param adjusting <code>true</code> to set the model into
   * <code>adjusting</code> state.
   */
  protected void setAdjusting(boolean adjusting) {
  	_adjusting = adjusting;
  }

  /**
   * Indicates that the DOM model linked to the view mapping model is no longer
   * updating.  On the call matching the outermost
   * <code>{@link #startUpdate(boolean)}</code>,
   * {@link IloViewMapper#stopUpdateModel(IloDomModelManager)} is called on
   * each managed mapper, the update status is reset to
   * <code>UPDATED</code>, and listeners are notified with a
   * <code>STOP_UPDATE</code> event carrying the previous update status.
   * @see #startUpdate(boolean)
   */
  public void stopUpdate() {
    // Only the call that brings the count back to 0 does the work below.
    if (_lockCount.decrementAndGet() == 0) {
      for (IloViewMapper<Collector,?> mapper : _viewMappers) {
        mapper.stopUpdateModel(_modelMgr.get());
      }
      if (_adjusting) {
      	setAdjusting(false);
      }
      // Captured before the reset, so the event carries the status this update reached.
      // getUpdateStatus already returns UPDATED when listeners run.
      UpdateStatus updateStatus = _updateStatus;
      // we reset the update status to UPDATED, and
      // notify listeners with the status reached by this update
      _updateStatus = UpdateStatus.UPDATED;
      fireViewMappingModelEvent(ViewMappingModelEvent.STOP_UPDATE, updateStatus);
    }
  }
  
  /**
   * Indicates if duplicate mappings of the same object in the view mappers
   * are allowed.  The default is not to allow duplicates.
   * @return <code>true</code> if duplicate mapping is allowed, or
   * <code>false</code> otherwise.
   */
  public boolean isAllowDuplicates() {
		return _allowDuplicates;
	}

  /**
   * Sets whether duplicate mappings are allowed, and forwards this setting
   * to each managed view mapper.
   *  
   * @param allowDuplicates <code>true</code> to allow mapping of duplicates,
   * or <code>false</code> to disallow it.
   * @see #isAllowDuplicates()
   */
	public void setAllowDuplicates(boolean allowDuplicates) {
		_allowDuplicates = allowDuplicates;
    for (IloViewMapper<Collector,?> mapper : _viewMappers) {
      mapper.setAllowDuplicates(allowDuplicates);
    }
	}
	
  /**
   * This method is called each time an error occurs in processing of
   * the Dom model.  This implementation rethrows <code>t</code> if it is a
   * <code>RuntimeException</code>, or wraps it in one otherwise.
   * @param msg Message describing the error that occurred
   * @param t The <code>Throwable</code> that was generated with the error.
   */
  public void processError(String msg, Throwable t) {
  	// Never returns normally. A RuntimeException is rethrown as is, and anything else is wrapped
  	// with it as the cause.
  	throw ((t instanceof RuntimeException) ? (RuntimeException) t : new RuntimeException(t));
  }
  
  /**
   * Add a listener to the list that's notified each time a change
   * to the model occurs.
   * @param listener The <code>ViewMappingModelListener</code> that should be
   * notified when the mapping model changes
   */
  public void addViewMappingModelListener(final ViewMappingModelListener listener) {
  	// No duplicate check, so a listener added twice is notified twice.
  	_modelListeners.add(listener);
  }
  
  /**
   * Remove a listener from the list that's notified each time a change
   * to the model occurs.
   * @param listener The <code>ViewMappingModelListener</code> to be removed
   * from this model's listeners.
   */
  public void removeViewMappingModelListener(final ViewMappingModelListener listener) {
  	// Removes one occurrence only.
  	_modelListeners.remove(listener);
  }

  /**
   * Notifies all registered listeners.
   * @param id the ID associated with the event, which can be one of
   * the constant values supported by <code>ViewMappingModelEvent</code>
   * @param updateStatus The update status carried by the event.
   * @see ViewMappingModelEvent
   */
  public void fireViewMappingModelEvent(Object id, UpdateStatus updateStatus) {
  	ViewMappingModelEvent event = null;
  	// The list is iterated directly. A listener that adds or removes listeners from modelEvent
  	// causes a ConcurrentModificationException.
  	for (ViewMappingModelListener listener : _modelListeners) {
  		// Created lazily, only when there is a listener, and the one event instance is shared by
  		// all listeners.
  		if (event == null) {
  			event = new ViewMappingModelEvent(this, id);
  			event.setUpdateStatus(updateStatus);
  		}
  		listener.modelEvent(event);
  	}
  }

  /**
   * Parses and compiles the expression <code>expression</code> into an
   * expression that can be evaluated later on for a target object instance.
   * @param expression The expression to parse. A compiled expression is
   * opaque so no assumption should be made on its content.
   * @return A compiled expression instance if a suitable evaluator exists for
   * the expression, or <code>null</code> otherwise.
   */
  Object parseExpression(String expression) {
    return _evaluatorSet.parseExpression(expression, _valueFormatter);
  }

  /**
   * Sets a compiled expression for a constant <code>value</code>.
   * @param value The constant value to compile as an expression.
   * @return A compiled expression instance for the constant value.
   */
  Object setConstantValue(Object value) {
    return _evaluatorSet.setConstantValue(value);
  }

  /**
   * Returns the constant value associated with the compiled expression instance
   * returned by one of <code>{@link #parseExpression(String)}</code> or
   * <code>{@link #setConstantValue(Object)}</code>.
   * @param compileExp A compiled expression instance returned by one of 
   * <code>{@link #parseExpression(String)}</code> or
   * <code>{@link #setConstantValue(Object)}</code>.
   * @return The constant value of the compiled expression, as given by the
   * evaluator set.
   */
  Object getConstantValue(Object compileExp) {
  	return _evaluatorSet.getConstantValue(compileExp);
  }
  
  /**
   * Evaluates a compiled expression in a target <code>object</code> instance.
   * The <code>compiledExp</code> compiled expression argument must be the
   * result of a call to <code>{@link #parseExpression(String)}</code>.
   * @param compiledExp The compiled (parsed) expression to evaluate.
   * @param object The object instance that is the parameter of the expression evaluation.
   * @return The value of the evaluation of <code>compiledExp</code> for <code>object</code>. 
   */
  Object evaluateExpression(Object compiledExp, Object object) {
    return _evaluatorSet.evaluateExpression(compiledExp, 
        object, _valueFormatter);
  }

  /**
   * Adds an expression evaluator to this model.
   * @param evaluator The evaluator to add to the set of evaluators.
   */
  public void addExpressionEvaluator(IloExpressionEvaluator evaluator) {
    _evaluatorSet.addExpressionEvaluator(evaluator);
  }
  
  /**
   * Removes the evaluator <code>evaluator</code> from this model.
   * @param evaluator The evaluator instance to remove from this model
   * evaluator set.
   */
  public void removeExpressionEvaluator(IloExpressionEvaluator evaluator) {
    _evaluatorSet.removeExressionEvaluator(evaluator);
  }

  /**
   * Processes the updates of a DOM model change event.
   * <p>
   * Within a <code>startUpdate(false)</code> / <code>stopUpdate()</code>
   * pair, the update status is reset to <code>UPDATED</code> and a copy of
   * the event updates is handed to
   * <code>{@link #processDomModelUpdates(List)}</code>.
   * 
   * @param event The event to process.
   * @return <code>true</code> if the view model has changed or needs
   * to be re-initialized, <code>false</code> otherwise.
   * @throws Exception Thrown if the processing of one or more of the updates
   * throws an exception.
   * @see #processUpdate(IloDomModelUpdate)
   */
  public boolean processDomModelChangeEvent(IloDomModelChangeEvent event)
      throws Exception {
    try {
      // false means no START_UPDATE event, but the outermost stopUpdate still fires STOP_UPDATE.
      startUpdate(false);
      // Reset after startUpdate, so the result reflects only this event. Within an enclosing
      // update, a status set earlier is overwritten.
      _updateStatus = UpdateStatus.UPDATED;
      // work on a copy, since the updates list is filtered in place
      return processDomModelUpdates(new ArrayList<IloDomModelUpdate>(event.getUpdates()));
    } finally {
      // When this is the outermost update, the status is reset to UPDATED here. The result then
      // survives only in the return value and the STOP_UPDATE event.
      stopUpdate();
    }
  }

  /**
   * Processes the DOM updates passed in here.
   * <p>
   * Updates that impact no view mapper are removed from the list; if the
   * entity of such an update is one of the view entities, the model is
   * marked as needing re-initialization and processing stops.
   * The remaining updates are sorted; if there are more of them than the
   * event modification threshold, the model is marked as needing
   * re-initialization. Otherwise each update is processed through
   * <code>{@link #processUpdate(IloDomModelUpdate)}</code>, between calls to
   * <code>startProcessingEventUpdates()</code> and
   * <code>stopProcessingEventUpdates()</code> on each mapper, until all are
   * processed or the model needs re-initialization.
   * @param updates The set of DOM updates to be applied to this view mapping
   * model. This list is modified.
   * @return <code>true</code> if the view model has changed or needs to be
   * re-initialized, <code>false</code> otherwise.
   * @throws Exception Thrown if anything occurs during updates processing. 
   */
  protected boolean processDomModelUpdates(List<IloDomModelUpdate> updates) throws Exception {
  	int iUpdate = 0;
  	// The index advances only for kept updates, because remove shifts the next update into the
  	// current slot.
  	while (iUpdate < updates.size()) {
  		IloDomModelUpdate update = updates.get(iUpdate);
  		if (impactsViewModel(update)) {
  			iUpdate++;
  			continue;
  		}
  		// Returning here leaves the remaining updates unfiltered and unprocessed. A null view
  		// entity list never triggers this.
  		if (_viewEntities != null && _viewEntities.contains(update.getEntity())) {
  			// an entity impacting the model entities is impacted --> we reset/reload everything
  			setNeedReinitialize();
  			return true;
  		}
  		// update has no impact on the mapping --> we ignore it
  		updates.remove(iUpdate);
  	}
  	sortDomModelUpdates(updates);
  	// Counted after filtering. With the default threshold of 20, an event of 25 updates where 4
  	// impact a mapper is processed, not re-initialized.
  	if (updates.size() > getEventModificationThreshold()) {
  		// more updates than the threshold, rebuild everything
  		setNeedReinitialize();
  		return true;
  	}
  	if (!updates.isEmpty()) {
    	boolean modelChanged = false;
    	for (IloViewMapper<Collector,?> mapper : _viewMappers) {
        // Every mapper gets both the start and the stop call, even when processing stops early on
        // NEED_REINITIALIZE.
        mapper.startProcessingEventUpdates();
      }
  		for (IloDomModelUpdate update : updates) {
  			// processUpdate comes first so it runs for every update, even after an earlier one has
  			// reported a change.
  			modelChanged = processUpdate(update) || modelChanged;
  			if (_updateStatus == UpdateStatus.NEED_REINITIALIZE) {
  				break;
  			}
  		}
  		// NEED_REINITIALIZE set by an update takes precedence over HAS_CHANGED.
  		if (_updateStatus != UpdateStatus.NEED_REINITIALIZE) {
  			if (modelChanged) {
  				_updateStatus = UpdateStatus.HAS_CHANGED;
  			}
  		}
  		for (IloViewMapper<Collector,?> mapper : _viewMappers) {
        mapper.stopProcessingEventUpdates();
      }
  		return _updateStatus != UpdateStatus.UPDATED;
    } else {
    	return false;
    }
  }

   /**
   * Sorts the list of updates provided in <code>updates</code>.
   * This default implementation does nothing, sub-classes can define proper
   * sorting behavior.
   */
  protected void sortDomModelUpdates(List<IloDomModelUpdate> updates) {
  }

  /**
   * Returns the number of updates above which the model is re-initialized
   * instead of processing the updates.
   * The default value is 20.
   */
  protected int getEventModificationThreshold() {
  	return _eventModificationThresold;
  }
  
  /**
   * Sets the number of updates above which the model is re-initialized
   * instead of processing the updates.
   */
  public void setEventModificationThreshold(int threshold) {
  	_eventModificationThresold = threshold;
  }

  /**
   * Returns the list of entities handled by this view mapping.
   * This method is used in
   * {@link #processDomModelUpdates(List)}: an update that impacts no
   * view mapper but whose entity is in this list requires a complete
   * re-initialization of the view model.
   * @return The list of entities handled by this view mapping.
   * @see #setViewEntities(List)
   */
  public List<Class<? extends IloDomObject>> getViewEntities() {
  	return _viewEntities;
  }

  /**
   * Sets the list of entities handled by this view mapping.
   * @param viewEntities The list of entities handled by this view model.
   * 	A reference on this list is kept directly, hence no copy of its element
   * 	is done when this setter method is called.
   * @see #getViewEntities()
   */
  public void setViewEntities(
  		List<Class<? extends IloDomObject>> viewEntities) {
  	_viewEntities = viewEntities;
  }

  /**
   * Returns whether the DOM model update <code>update</code> can impact
   * the view mapping model, that is whether any managed view mapper
   * contains the entity of the update
   * (see <code>{@link IloViewMapper#containsEntity(Class)}</code>).
   * This method is used to filter out irrelevant updates
   * in <code>{@link #processDomModelUpdates(List)}</code>.
   * 
   * @param update The update to test impacting the view model.
   * @return <code>true</code> if the view model is impacted by
   * <code>update</code>, <code>false</code> otherwise.
   */
  protected boolean impactsViewModel(IloDomModelUpdate update) {
  	for (IloViewMapper<Collector,?> mapper : _viewMappers) {
  		// Only the entity class is checked, not the object, so any update on a mapped entity
  		// passes the filter.
  		if (mapper.containsEntity(update.getEntity())) {
  			return true;
  		}
  	}
  	return false;
  }  

  /**
   * Processes a single DOM model update.
   * <p>
   * Multiple creations and deletions are processed object by object.
   * Other updates are processed for the old value of a deletion, the new
   * value of a creation, or the source of the update otherwise.
   * @param update The update to process.
   * @return <code>true</code> if the view model was changed by the update.
   * @throws Exception when processing the update in a view mapper fails.
   */
  protected boolean processUpdate(
      IloDomModelUpdate update) throws Exception {
	  IloDomModelUpdateType updateType = update.getType();
	  switch (update.getType()) {
		  case CREATE_MANY:
			  boolean processed = false;
			  // -1 means no position. Otherwise objects get consecutive positions: position 3 with
			  // three objects gives 3, 4 and 5.
			  if (update.getPosition() != -1) {
				  int i = update.getPosition();
				  for (Object obj : (List)update.getNewValue()) {
					  processed = processUpdate(obj, IloDomModelUpdateType.CREATE, i++) ||
						  processed;
				  }
			  } else {
				  for (Object obj : (List)update.getNewValue()) {
					  processed = processUpdate(obj, IloDomModelUpdateType.CREATE, -1) ||
						  processed;
				  }
			  }
			  return processed;
			  
		  case DELETE_MANY:
			  processed = false;
			  // Deletions of many objects carry no position.
			  for (Object obj : (List)update.getOldValue()) {
				  processed = processUpdate(obj, IloDomModelUpdateType.DELETE, -1) ||
				  	processed;
			  }
			  return processed;
		  	
		  default:
			  // DELETE uses the old value, CREATE the new value, and every other type the update
			  // source.
			  return processUpdate(
				  	(updateType == IloDomModelUpdateType.DELETE) ?
				  			update.getOldValue() :
				  			((updateType == IloDomModelUpdateType.CREATE) ?
				  					update.getNewValue() :
				  					update.getSource()),
				  	updateType,
				  	update.getPosition());
	  }
  }
  
  /**
   * Sets the view mapping model in <code>NEED_REINITIALIZE</code> state.
   * @see UpdateStatus#NEED_REINITIALIZE
   */
  protected void setNeedReinitialize() {
  	_updateStatus = UpdateStatus.NEED_REINITIALIZE;
  }
	/** 
	 * Returns the model update status.
	 * 
	 * @return The model update status.
	 * @see #setUpdateStatus(IloViewMappingModel.UpdateStatus)
	 */
  public UpdateStatus getUpdateStatus() {
  	return _updateStatus;
  }
  
	/** 
	 * Sets the model update status.
	 *
	 * @param updateStatus The model update status.
	 * @see #getUpdateStatus()
	 */
  public void setUpdateStatus(UpdateStatus updateStatus) {
  	_updateStatus = updateStatus;
  }
	
	/**
	 * Returns whether the model needs to be re-initialized.
	 * @return <code>true</code> if the model needs to be re-initialized
	 * as a whole, or <code>false</code> otherwise.
	 */
	public boolean isNeedReinitialize() {
		return _updateStatus == UpdateStatus.NEED_REINITIALIZE;
	}
	
	/**
	 * Returns whether the model has changed, either needing
	 * re-initialization or simply having been updated.
	 * @return <code>true</code> if the update status is not
	 * <code>UPDATED</code>, or false otherwise.
	 * @see #isNeedReinitialize()
	 */
	public boolean hasChanged() {
		return _updateStatus != UpdateStatus.UPDATED;
	}

	private boolean processUpdate(
			Object object,
			IloDomModelUpdateType type,
			int position) throws Exception {
		if (type == IloDomModelUpdateType.CREATE) {
			for (IloViewMapper<Collector,?> mapper : _viewMappers) {
				// Mappers are checked in the order they were added. The first one that already
				// contains the object or accepts it decides the result.
				if (mapper.containsObject(object)) {
					return false;
				}
				if (mapper.belongsHere(object)) {
					// this mapper adds object in its tree table model
					return mapper.addViewObjectFromEventUpdate(object);
				}
			}
		}
		// A CREATE that no mapper contains or accepts falls to the default case and returns false.
		switch (type) {
			case DELETE:
	  		for (IloViewMapper<Collector,?> mapper : _viewMappers) {
	  			// The object is removed only from the first mapper containing it.
	  			if (mapper.containsObject(object)) {
	  				// this mapper removes object from its tree table model
	  				mapper.removeObject(object);
	  				return true;
	  			}
	  		}
	  		return false;
	  		
			case SET:
			case UNSET:
				boolean contained = false;
				boolean updated = false;
	  		for (IloViewMapper<Collector,?> mapper : _viewMappers) {
	  			if (mapper.containsObject(object)) {
	  				contained = true;
	  				// this mapper already knows that object: just update it since
	  				// its id (name) can have changed
	  				updated = mapper.updateObject(object) || updated;
	  			}
	  		}
	  		if (contained) {
	  			return updated;
	  		}
				// An object mapped nowhere may come to belong to a mapper after a change of its
				// attributes. It is then added as if it were created.
				for (IloViewMapper<Collector,?> mapper : _viewMappers) {
					if (mapper.belongsHere(object)) {
						return mapper.addViewObjectFromEventUpdate(object);
					}					
				}
				return false;
	  		
			default:
				return false;
		}
	}
}
