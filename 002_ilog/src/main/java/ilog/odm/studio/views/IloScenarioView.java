package ilog.odm.studio.views;

import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloScenarioUpdater;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.filtering.IloFilterManager;
import ilog.odm.filtering.model.IloCriterionFilterFactory;
import ilog.odm.filtering.model.IloFilter;
import ilog.odm.scenario.data.event.IloDataEvent;
import ilog.odm.scenario.data.event.IloDataListener;
import ilog.odm.studio.docview.IloDataEventNotifier;
import ilog.odm.studio.settings.internal.IloSettingsTrackerManager;
import ilog.odm.studio.swing.util.table.IloTableInfoPanel;
import ilog.odm.studio.views.impl.IloViewDataManager;
import ilog.odm.studio.views.impl.IloViewTableMemoryManager;
import ilog.odm.studio.views.selection.IloDefaultViewSelection;
import ilog.odm.studio.views.selection.IloViewSelection;
import ilog.odm.studio.views.selection.IloViewSelectionEvent;
import ilog.odm.studio.views.selection.IloViewSelectionListener;
import ilog.odm.studio.views.selection.IloViewSelectionProvider;
import ilog.odm.studio.viewstatesvc.IloViewStateEvent;
import ilog.odm.studio.viewstatesvc.IloViewStateListener;
import ilog.odm.viewconfig.IloFilterableViewDescription;
import ilog.odm.viewconfig.IloViewDescription;
import ilog.ui.utils.IloSwingHelper;

import java.awt.BorderLayout;
import java.awt.datatransfer.Transferable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Provides a base implementation for views and allows them to load and display
 * different configurations of data.
 */
public abstract class IloScenarioView implements IloViewSelectionProvider, IloView {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private final IloViewDescription _viewDescription;
	private boolean _displayed = false;
	private boolean _active = false;
	private final IloODMApplication _application;
	private final IloViewTableMemoryManager _memoryManager;
	private IloSettingsTrackerManager _tracker;
	/**
	 * Copy-on-write lists let a listener add or remove listeners while an event is being fired.
	 * Each loop iterates a snapshot taken when it starts.
	 */
	private final List<IloDataListener> _dataListeners = new CopyOnWriteArrayList<IloDataListener>();
	private final List<IloViewStateListener> _viewStateListeners = new CopyOnWriteArrayList<IloViewStateListener>();
	private final List<IloViewSelectionListener> _selectionListeners = new CopyOnWriteArrayList<IloViewSelectionListener>();
	private IloFilterManager _filterManager;
	private IloCriterionFilterFactory _filterFactory;
	private final Map<Class<?>, Object> _adapters;
	
	/**
	 * @param viewDescription
	 *            The description for this IloScenarioView
	 */
	protected IloScenarioView(IloViewDescription viewDescription,
			IloODMApplication odmApplication) {
		_viewDescription = viewDescription;
		_application = odmApplication;
		_memoryManager = new IloViewTableMemoryManager(_viewDescription);
		_adapters = new HashMap<Class<?>, Object>();
	}

	public IloODMApplication getODMApplication() {
	    return _application;
	}
	
	public IloFilterManager getFilterManager() {
		return _filterManager;
	}

	protected void setFilterManager(IloFilterManager filterManager) {
		_filterManager = filterManager;
	}

	/**
	 * Does nothing without a filter manager. A filter manager passed in is unwrapped to its
	 * filter. A clone is installed instead of the passed instance, and null clears the filter.
	 */
	protected void setFilter(IloFilter filter) {
		if (_filterManager != null) {
			if (filter instanceof IloFilterManager)
				filter = ((IloFilterManager)filter).getFilter();
			filter = (filter == null) ? null : filter.clone();
			_filterManager.setFilter(filter);
			_filterManager.fireFilterChanged();
		}
	}
	
	public IloCriterionFilterFactory getFilterFactory() {
		return _filterFactory;
	}

	protected void setFilterFactory(IloCriterionFilterFactory filterFactory) {
		_filterFactory = filterFactory;
	}
	
	/**
	 * @return The panel associated with this view
	 */
	public abstract JPanel getPanel();

	/**
	 * Called when the user picks something else as the current scenario.
	 */
	public abstract void currentScenarioChanged();

	/**
	 * @return The listener to the datasource for this view
	 */
	public abstract IloDataListener getDataListener();

	public void addDataListener(IloDataListener dataListener) {
		_dataListeners.add(dataListener);
	}

	public void removeDataListener(IloDataListener dataListener) {
		_dataListeners.remove(dataListener);
	}

	public void fireDataEvent(IloDataEvent tableEvent,
			IloViewDataManager viewDataManager) {
		// The view's own listener is notified before the listeners added through addDataListener.
		IloDataListener defaultDataListener = getDataListener();
		if (defaultDataListener != null) {
			IloDataEventNotifier.notifyListener(defaultDataListener, tableEvent,
					viewDataManager);
		}

		for (IloDataListener dataListener : _dataListeners) {
			IloDataEventNotifier.notifyListener(dataListener, tableEvent,
					viewDataManager);
		}
	}

	/**
	 * Commits the settings, updates the pinned scenarios and notifies the view
	 * that the current scenario changed.
	 */
	public final void fireScenarioChanged() {
		// Order matters. Settings are committed against the previous scenario, and the memory
		// manager learns the new scenarios, before the subclass refreshes.
		commitSettings();
		updateMemoryPinningTable();
		currentScenarioChanged();
	}

	/**
	 * @return Summary information specific to this view based on the current
	 *         scenario
	 */
	public IloViewSummary getSummary() {
		return IloDefaultSummary.DEFAULT_SUMMARY;
	}

	/**
	 * Show data selected in another View This method will be called when the
	 * current selection changes in the current scenario and only if the view is
	 * displayed. The default implementation does nothing
	 * 
	 * @param selection
	 *            the selection to show
	 */
	public void showSelection(IloSelectionDescription selection) {
	}

	public void registerMappings(IloMessageMapper mapper) {
	}


	/**
	 * @return the String[] to determine names of resource files to use for this
	 *         view (or null, if no resource files are required/installed by this
	 *         view)
	 */
	public String[] getResourceFiles() {
		return null;
	}

	
	public String[] getSettingsFiles() {
		return null;
	}

	/**
	 * @return the view description for this view
	 */
	public IloViewDescription getViewDescription() {
		return _viewDescription;
	}

	/**
	 * @return true if the view is displayed (not necessarily visible)
	 */
	public boolean isDisplayed() {
		return _displayed;
	}

	/**
	 * Update the displayed status. This method is called when the view is opened
	 * or closed.
	 * 
	 * @param displayed
	 *            true if the view is displayed
	 */
	public void setDisplayed(boolean displayed) {
		// The flag is set first because updateMemoryPinningTable reads it; a closed view passes no
		// scenarios. Settings are untracked before closingView lets the subclass drop its
		// components.
		_displayed = displayed;
		updateMemoryPinningTable();
		if (!displayed) {
			untrackSettings();
			closingView();
		}
	}

	public void legendChanged() { }

	/**
	 * Stops edits, accepting the current value.
	 * By default, does nothing.
	 */
	public void stopEdits() { }

	/**
	 * Cancels edits, removing the edited value and keeping the attribute's original value.
	 * By default, does nothing.
	 */
	public void cancelEdits() { }

	
	/**
	 * Locate some data given a data location
	 * @param location the location
	 */
	public void showDataLocation(IloDataLocation location) {
		showDataLocation(location, true);
	}
	
	/**
	 * Locate some data given a data location
	 * @param location the location
	 * @param requestFocus determines whether the view should request focus
	 */
	protected void showDataLocation(IloDataLocation location, boolean requestFocus) {
		// Subclasses that accept data locations must override this. The one-argument overload and
		// setViewSelection both route here.
		throw new UnsupportedOperationException();
	}
	
	/**
	 * @return the scenario updater for this view, or null if the view cannot  update scenarios.
	 */
	public IloScenarioUpdater getScenarioUpdater() {
		return null;
	}
	
	/**
	 * Register your needs for exclusive edit rights, if any.
	 * The default implementation does nothing.
	 * @param editRestrictionManager the (non-null) edit restriction manager.
	 */
	public void registerExclusiveEditRights(IloEditRestrictionManager editRestrictionManager)  {
	}
	
	/**
	 * @return the text finder for this view, or null if this is not supported
	 */
	public IloTextFinder getTextFinder() {
		return null;
	}
	
	/**
	 * @return The current selection in this view or null if this view does not support selections.
	 */
	public IloSelectionDescription getCurrentSelection() {
		return null;
	}

	public boolean isActive() {
		return _active;
	}

	public void setActive(boolean active) {
		_active = active;
	}

	/**
	 * Subclasses should override this to provide copy/cut/paste support.
	 */
	public Transferable getTransferable(boolean restrictToSelection) {
		return null;
	}
	
	/**
	 * Invoked after setting the value of {@link #isDisplayed()} to <code>false</code>.
	 */
	protected void closingView() {
	}	

	/**
	 * While displayed, the reference scenario is passed only when the comparison manager shows
	 * differences, otherwise null. Both are null when the view is not displayed.
	 */
	private void updateMemoryPinningTable() {
		if (isDisplayed()) {
			IloScenario currentScenario = (IloScenario) getODMApplication().getCurrentScenario();
			IloComparisonManager comparisonManager = getODMApplication().getComparisonManager();
			IloScenario refScenario = null;
			if (comparisonManager.shouldShowDifferences()) {
				refScenario = (IloScenario) comparisonManager.getReferenceScenario();
			}
			_memoryManager.setUsedScenarios(currentScenario, refScenario);
		} else {
			_memoryManager.setUsedScenarios(null, null);
		}
	}

	public void legendChangedInternal() {
		updateMemoryPinningTable();
		legendChanged();
	}

	protected void installTableInfoPanel(final JPanel parent, final JPanel filterPanel, 
			final Object model) {
		if (!(getViewDescription() instanceof IloFilterableViewDescription))
			throw new IllegalArgumentException("This view description is not a tabular view description"); //$NON-NLS-1$
		// The info panel is placed in NORTH, so the parent must use a BorderLayout.
		if (!(parent.getLayout() instanceof BorderLayout))
			throw new IllegalArgumentException("parent must have a BorderLayout"); //$NON-NLS-1$

        final IloTableInfoPanel tableInfoPanel = new IloTableInfoPanel();
        tableInfoPanel.setModel(model);
		parent.add(tableInfoPanel, BorderLayout.NORTH);
		this.trackSettings(tableInfoPanel, true);
		final IloFilterableViewDescription viewDescription = (IloFilterableViewDescription)getViewDescription();
		// The filter panel is attached as details only when the description defines a filter.
		if (viewDescription.getFilterDescription() != null)
			tableInfoPanel.setDetails(filterPanel);		
	}
	

	protected void trackSettings(JComponent component) {
		trackSettings(component, false);
	}
	  
	protected void trackSettings(JComponent component, boolean traverse) {
		final IloSettingsTrackerManager tracker = getTrackerManager();
		if (traverse) {
			// An exception on one component is printed and skipped, so the rest still get tracked.
			// Returning true keeps the visit going.
			IloSwingHelper.visit(component, new IloSwingHelper.ComponentVisitor<JComponent>() {
				public boolean visit(JComponent component) {
					try {
						tracker.track(component, component.getName());
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
			});
		} else {
			// Unlike the traversing path, exceptions from the tracker propagate here.
			tracker.track(component, component.getName());
		}
	}
	
	/**
	 * Created lazily. untrackSettings and commitSettings treat a null tracker as nothing to do.
	 */
	private IloSettingsTrackerManager getTrackerManager() {
		if (_tracker == null) {
			_tracker = new IloSettingsTrackerManager(getODMApplication().getSettings());
		}
		return _tracker;
	}
	
	protected void untrackSettings() {
		if (_tracker == null)
			return;
		// Settings are committed only when a current scenario exists; untracking happens either
		// way.
		if (getODMApplication().getCurrentScenario() != null)
			_tracker.commitSettings();
		_tracker.untrackAll();
	}
	
	public void commitSettings() {
		if (_tracker != null)
			_tracker.commitSettings();
	}

	public String getId() {
		return this.getViewDescription().getId();
	}

	public String getPath() {
		return this.getViewDescription().getPath();
	}

	public String getType() {
		return this.getViewDescription().getType();
	}
	
	public void addViewSelectionListener(IloViewSelectionListener listener) {
		_selectionListeners.add(listener);
	}

	public void removeViewSelectionListener(IloViewSelectionListener listener) 	{
		_selectionListeners.remove(listener);
	}

	public IloViewSelection getViewSelection() {
		IloSelectionDescription selection = getCurrentSelection();
		// Anything other than an IloViewSelection, including null, becomes the empty selection, so
		// this never returns null.
		return (selection instanceof IloViewSelection) ?
			  (IloViewSelection)selection : IloDefaultViewSelection.EMPTY;
	}

	public void setViewSelection(IloViewSelection selection) {
		// A closed view ignores selection requests.
		if (! isDisplayed())
			return; //if not displayed, cannot select anything
		if (selection == null)
			selection = IloDefaultViewSelection.EMPTY; //clear current selection
		if (	(selection instanceof IloSelectionDescription) &&
				(getId().equals(((IloSelectionDescription)selection).getViewId()))) {
			showSelection((IloSelectionDescription)selection);
		} else {
			// Only the first data location is shown, and without requesting focus.
			List<IloDataLocation> dataLocations = selection.getDataLocations();
			if (dataLocations != null && !dataLocations.isEmpty()) {
				showDataLocation(dataLocations.get(0), false);
			}
		}
	}
	
	protected void fireViewSelectionChanged(IloViewSelection selection) {
		IloViewSelectionEvent event = new IloViewSelectionEvent(this, selection);
		for (IloViewSelectionListener listener : _selectionListeners) {
			listener.selectionChanged(event);
		}
	}
	
	public void addViewStateListener(IloViewStateListener listener) {
		_viewStateListeners.add(listener);
	}

	public void removeViewStateListener(IloViewStateListener listener) {
		_viewStateListeners.remove(listener);
	}

	public void fireViewStateChanged(IloViewStateEvent.State state) {
		// The flags change before view-state listeners run, so they observe the new state.
		// Activation also republishes this view's selection to selection listeners.
		switch (state) {
			case OPENED:
				setDisplayed(true);
				break;
			case CLOSED:
				setDisplayed(false);
				break;
			case ACTIVATED:
				setActive(true);
				fireViewSelectionChanged(getViewSelection());
				break;
			case DEACTIVATED:
				setActive(false);
				break;
		}

		IloViewStateEvent event = new IloViewStateEvent(this, state);
		for (IloViewStateListener listener : _viewStateListeners) {
			listener.viewStateChange(event);
		}
	}
	
	/**
	 * An explicitly registered adapter takes precedence. Otherwise the view returns itself if it
	 * is of the requested type, else null.
	 */
	public <T> T getAdapter(Class<T> adapterClass) {
	    T adapterInstance = (T) _adapters.get(adapterClass);
	    if (adapterInstance == null && adapterClass.isAssignableFrom(getClass()))
	        adapterInstance = (T)this;
	    return adapterInstance;
	}

	public <T> void setAdapter(Class<T> adapterClass, T adapterInstance) {
	    _adapters.put(adapterClass, adapterInstance);
	}

}
