/*
 * Connects the studio's views to a decision service and to the scenario currently chosen by the
 * scenario provider. Table edits first pass an editability check, then are wrapped in an
 * IloTableEdit and applied through doit. Each applied edit either goes straight to the shared
 * UndoManager or, while recording, is merged into one composite event that stopRecording turns
 * into a single undoable edit. Comparison and requirement-link queries are forwarded to the
 * reference scenario and to a provider cached on each scenario. A scenario update run through the
 * data service context is watched table by table, replayed as one change event, and then the undo
 * history is cleared.
 */
package ilog.odm.studio.views.impl;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloDataServiceContext;
import ilog.odm.datasvc.IloErrorReporter;
import ilog.odm.datasvc.IloLegacyScenarioHelper;
import ilog.odm.datasvc.IloRowAddedEvent;
import ilog.odm.datasvc.IloRowChangedEvent;
import ilog.odm.datasvc.IloRowDeletedEvent;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.datasvc.IloTableEvent;
import ilog.odm.datasvc.IloTableListener;
import ilog.odm.datasvc.IloTemplateInstance;
import ilog.odm.datasvc.IloUser;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.processingsvc.impl.IloProcessingServiceImpl;
import ilog.odm.processingsvc.internal.IloProcessingServiceHelper;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.IloDecisionService;
import ilog.odm.scenario.IloScenarioHelper;
import ilog.odm.scenario.IloTableIds;
import ilog.odm.scenario.data.IloCompositeId;
import ilog.odm.scenario.data.IloTableId;
import ilog.odm.scenario.data.IloTableProvider;
import ilog.odm.scenario.data.event.IloCompositeEvent;
import ilog.odm.scenario.data.event.IloDataEvent;
import ilog.odm.scenario.data.event.IloTableChangeEvent;
import ilog.odm.scenario.report.IloRequirementAssociation;
import ilog.odm.security.IloSecurityException;
import ilog.odm.service.IloService;
import ilog.odm.service.internal.IloApplicationContext;
import ilog.odm.studio.docview.appframefixes.IloErrorObserver;
import ilog.odm.studio.swing.edits.IloEditObserver;
import ilog.odm.studio.swing.edits.IloReversibleEdit;
import ilog.odm.studio.swing.edits.IloTableEdit;
import ilog.odm.studio.swing.synchro.IloDataLinkProviderImpl;
import ilog.odm.studio.views.IloComparisonManager;
import ilog.odm.studio.views.IloDataLinkProvider;
import ilog.odm.studio.views.IloEditFactory;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.studio.views.tools.IloScenarioProvider;
import ilog.odm.utils.IloCredentialManager;
import ilog.oplodm.service.IloOplOdmLauncher;

import java.sql.Connection;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

public class IloStudioDataManager {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Software 2005,2012";

	private final IloScenarioProvider _scenarioProvider;
	private final UndoManager _undoManager;
	private final IloEditObserver _editObserver;
	/**
	 * Filled once from the constructor's dependency list and read only by isTableUsed; repeated
	 * names collapse into one entry.
	 */
	private final Set<String> _usedTables = new HashSet<String>();
	private final EditFactory _editFactory = new EditFactory();
	private final IloComparisonManager _comparisonManager = new ComparisonManager();
	private final IloDataLinkProvider _dataLinkProvider = new DataLinkProvider();
	private final IloDecisionService _service;
	private final IloErrorObserver _errorObserver;
	private final IloDataServiceContextImpl _dataService;
	private final IloScenarioEditionRightManager _editionRightManager;

	public IloStudioDataManager(final IloDecisionService service,
			final IloScenarioProvider scenarioProvider,
			final IloEditObserver editObserver, final UndoManager undoManager,
			final IloErrorObserver errorObserver, final String[] tableDependencies,
			final IloScenarioEditionRightManager editionRightManager) {
		_service = service;
		_scenarioProvider = scenarioProvider;
		_undoManager = undoManager;
		_editObserver = editObserver;
		_errorObserver = errorObserver;
		for (int i = 0; i < tableDependencies.length; i++)
			_usedTables.add(tableDependencies[i]);

		// The context's constructor reads _service, so _service must already be assigned above;
		// moving this line before it would fail with a NullPointerException.
		_dataService = new IloDataServiceContextImpl();

		_editionRightManager = editionRightManager;
	}

	public IloSchemaCatalog getSchemaCatalog() {
		return _service.getDataService().getSchemaCatalog();
	}

	public IloDataServiceContext getDataServiceContext() {
		return _dataService;
	}

	public IloScenario getCurrentScenario() {
		return _scenarioProvider.getCurrentScenario();
	}

	public IloComparisonManager getComparisonManager() {
		return _comparisonManager;
	}

	public IloScenario getReferenceScenario() {
		return _scenarioProvider.getReferenceScenario();
	}

	public IloEditFactory getEditFactory() {
		return _editFactory;
	}

	public IloDataLinkProvider getDataLinkProvider() {
		return _dataLinkProvider;
	}
	
	protected boolean isCurrentScenarioEditable() {
		return _editionRightManager.isScenarioEditable(getCurrentScenario());
	}
	
	/**
	 * Always false in the reviewer edition. Otherwise the scenario must be editable and the table
	 * must be an input or must not be an output. For example, a table that is both input and
	 * output is editable, an output-only table is not, and a table that is neither is editable.
	 */
	boolean isEditable(String tableId) {
		if(IloOplOdmLauncher.getODMStudioType() == IloOplOdmLauncher.ODMStudioType.ODM_REVIEWER) return false;
		IloProcessingServiceImpl ps = _dataService
				.getService(IloProcessingServiceImpl.class);
		return (isCurrentScenarioEditable() &&
				(IloProcessingServiceHelper.isInputTable(ps, tableId) || !IloProcessingServiceHelper
				.isOutputTable(ps, tableId)));
	}

	/**
	 * Holds the recording state shared by the start, stop and register methods: while _recording
	 * is set, applied edits are merged into _recoringEvent instead of being pushed to the undo
	 * manager one by one.
	 */
	private class EditFactory implements IloEditFactory {

		private boolean _recording = false;
		/**
		 * Created lazily by the first edit recorded; it stays null if a recording ends without any
		 * edit, and then stopRecording adds nothing.
		 */
		private IloCompositeEvent _recoringEvent = null;
		private String _label;
		private Object _userData;
		private IloScenario _recordingScenario = null;

		/**
		 * The scenario is captured here so stopRecording can drop the batch if the user switched
		 * scenarios in the meantime.
		 */
		public void startRecording() {
			_recording = true;
			_recordingScenario = _scenarioProvider.getCurrentScenario();
			_label = null;			
		}
		
		public void startRecording(String label, Object userData) {
			_recording = true;
			_label = label;
			_userData = userData;
			_recordingScenario = _scenarioProvider.getCurrentScenario();
		}

		/**
		 * One undo entry is created only when at least one edit was recorded and the current
		 * scenario still equals the one captured at start; otherwise the recorded edits stay
		 * applied but nothing is added to the undo history. All recording state is reset in either
		 * case.
		 */
		public void stopRecording() {
			if (_recoringEvent != null) {
				IloScenario currentSc = _scenarioProvider.getCurrentScenario();
				if (currentSc.equals(_recordingScenario)) {					
					IloTableEdit recordingEdit = new IloTableEdit(_editObserver,
							_errorObserver, IloOdmResourceProvider.getResourceProvider(),
							IloSelectionDescription.NoSelection(),
							IloSelectionDescription.NoSelection(),
							_recoringEvent, _label, _recordingScenario, _userData);
					// The recorded edits were already applied one by one through doit, so this
					// combined edit is only added to the history and is not applied again here.
					_undoManager.addEdit(recordingEdit);
					_editObserver.updateEdit(recordingEdit);
				}				
			}
				
			_recording = false;
			_recoringEvent = null;
			_label = null;
			_userData = null;
			_recordingScenario = null;
		}

		public void registerEditEvent(final IloDataEvent editEvent,
				final IloSelectionDescription selectionDescription,
				final IloSelectionDescription undoSelection, final String commandLabel) {
			registerCancellableEdit(editEvent, selectionDescription,
					undoSelection, commandLabel);
		}

		/**
		 * checkEditable may throw IllegalArgumentException before anything is applied. The edit
		 * targets the recording scenario while a recording is active, otherwise the current
		 * scenario. A security or runtime data failure during doit is shown through the error
		 * observer, and then null is returned and nothing is recorded.
		 */
		public UndoableEdit registerCancellableEdit(final IloDataEvent editEvent,
				final IloSelectionDescription selectionDescription,
				final IloSelectionDescription undoSelection, final String commandLabel) {

			checkEditable(editEvent);
			if (editEvent instanceof IloCompositeEvent) {
				IloCompositeEvent compositeEvent = (IloCompositeEvent) editEvent;
				// A composite event is closed before it is wrapped, so it receives no further
				// events once applied.
				compositeEvent.close();
			}
			IloTableEdit edit = new IloTableEdit(_editObserver, _errorObserver,
					IloOdmResourceProvider.getResourceProvider(), selectionDescription,
					undoSelection, editEvent, commandLabel,
					(_recordingScenario!= null? _recordingScenario:_scenarioProvider.getCurrentScenario()),
					_recording);
			try {
				IloReversibleEdit doit = edit.doit();
				// Outside a recording, each applied edit becomes its own undo entry and is
				// returned at once.
				if (!_recording) {
					_undoManager.addEdit(doit);
					return doit;
				}

				// The first recorded event starts the composite with the same source; later events
				// are appended to it. Either way the applied edit is returned to the caller.
				if (_recoringEvent == null) {
					_recoringEvent = new IloCompositeEvent(editEvent.getSource());
					_recoringEvent.addEvent(editEvent);
					return doit;
				} else
					_recoringEvent.addEvent(editEvent);
				return doit;
			} catch (IloSecurityException e) {
				_errorObserver.showError(e);
			} catch (IloRuntimeDataException e) {
				_errorObserver.showError(e);
			}
			return null;
		}

		/**
		 * Throws on the first table of the event that is not editable, with a separate message in
		 * the reviewer edition; tables after it are not checked.
		 */
		private void checkEditable(final IloDataEvent evt) {
			String[] ids = evt.getTables();
			for (int i = 0; i < ids.length; i++)
				if (!isEditable(ids[i])) {
					if (IloOplOdmLauncher.getODMStudioType() == IloOplOdmLauncher.ODMStudioType.ODM_REVIEWER)
						
						throw new IllegalArgumentException("Table " + ids[i]
					                                                      + " is not editable in Reviewer Edition");
					throw new IllegalArgumentException("Table " + ids[i]
					                                                      + " is not editable");

				}
		}

		public boolean isEditable(final String tableId) {
			if(IloOplOdmLauncher.getODMStudioType() == IloOplOdmLauncher.ODMStudioType.ODM_REVIEWER) return false;
			return IloStudioDataManager.this.isEditable(tableId);
		}

		/**
		 * The undoing flag stays set while the undo runs, so isUndoing reports true for that whole
		 * call; the finally block clears it even if the undo throws. The call does nothing when
		 * there is nothing to undo.
		 */
		public void undo() {
			if (_undoManager.canUndo()) {
				_isUndoing = true;
				try {
					_undoManager.undo();
				} finally {
					_isUndoing = false;
				}
			}
		}

		/**
		 * Same pattern as undo, using the redoing flag.
		 */
		public void redo() {
			if (_undoManager.canRedo()) {
				_isRedoing = true;
				try {
					_undoManager.redo();
				} finally {
					_isRedoing = false;
				}
			}
		}

		private boolean _isRedoing = false;

		private boolean _isUndoing = false;

		public boolean isRedoing() {
			return _isRedoing;
		}

		public boolean isUndoing() {
			return _isUndoing;
		}

	}
	
	/**
	 * The requirement association table always counts as used, whether or not it appears in the
	 * dependency list.
	 */
	public boolean isTableUsed(final String tableId) {
		if (IloTableIds.RequirementAssociation().equals(tableId))
			return true;
		return _usedTables.contains(tableId);
	}

	private class ComparisonManager implements IloComparisonManager {
		public IloScenario getReferenceScenario() {
			return IloStudioDataManager.this.getReferenceScenario();
		}

		public double getComparisonPrecision() {
			return IloStudioDataManager.this.getComparisonPrecision();
		}

		/**
		 * The reference is compared to the current scenario by identity, so the same scenario in
		 * both roles shows no differences. Otherwise the legend's comparison setting decides.
		 */
		public boolean shouldShowDifferences() {
			if (_scenarioProvider.getReferenceScenario() == null)
				return false;
			if (_scenarioProvider.getReferenceScenario() == _scenarioProvider
					.getCurrentScenario())
				return false;
			return IloLegendManagerImpl.LegendManager().isShowingComparison();
		}

	}

	/**
	 * Every query goes through getImpl, and when no provider can be obtained the query answers
	 * null or false.
	 */
	private class DataLinkProvider implements IloDataLinkProvider {
		/**
		 * The provider is cached on the scenario as the dynamic property "RequirementConnector"
		 * and built at most once per scenario, from the requirement associations of its solve
		 * report. With no current scenario, or no solve report yet, it returns null and caches
		 * nothing, so a later call retries.
		 */
		private IloDataLinkProvider getImpl() {
			IloScenario scenario = _scenarioProvider.getCurrentScenario();
			if (scenario == null)
				return null;
			IloDataLinkProvider result = (IloDataLinkProvider) IloLegacyScenarioHelper
					.getDynamicProperty(scenario, "RequirementConnector");
			if (result != null)
				return result;
			if (IloScenarioHelper.getSolveReport(scenario) == null)
				return null;
			IloRequirementAssociation association = IloScenarioHelper
					.getSolveReport(scenario).getRequirementAssociations();
			result = new IloDataLinkProviderImpl(association, _service.getProfile()
					.getSchemaCatalog());
			IloLegacyScenarioHelper.setDynamicProperty(scenario,
					"RequirementConnector", result);
			return result;
		}

		public IloDataLocation getDataLocation(final IloCompositeId requirementName) {
			IloDataLinkProvider delegate = getImpl();
			if (delegate != null)
				return delegate.getDataLocation(requirementName);
			return null;
		}

		public IloDataLocation getDataLocation(final String requirementName) {
			IloDataLinkProvider delegate = getImpl();
			if (delegate != null)
				return delegate.getDataLocation(requirementName);
			return null;
		}

		public IloDataLocation getRequirementLocation(final IloDataLocation data,
				final IloTableProvider tableProvider) {
			IloDataLinkProvider delegate = getImpl();
			if (delegate != null)
				return delegate.getRequirementLocation(data, tableProvider);
			return null;
		}

		public IloDataLocation getRequirementLocation(final IloDataLocation data,
				final IloTableContainer tableContainer) {
			IloDataLinkProvider delegate = getImpl();
			if (delegate != null)
				return delegate.getRequirementLocation(data, tableContainer);
			return null;
		}

		public boolean isLocationInvolved(final IloDataLocation data,
				final IloTableProvider tableProvider) {
			IloDataLinkProvider delegate = getImpl();
			if (delegate != null)
				return delegate.isLocationInvolved(data, tableProvider);
			return false;
		}

		public boolean isLocationInvolved(final IloDataLocation data,
				final IloTableContainer tableContainer) {
			IloDataLinkProvider delegate = getImpl();
			if (delegate != null)
				return delegate.isLocationInvolved(data, tableContainer);
			return false;
		}

		public boolean isRequirementLinked(final IloCompositeId requirementName) {
			IloDataLinkProvider delegate = getImpl();
			if (delegate != null)
				return delegate.isRequirementLinked(requirementName);
			return false;
		}

		public boolean isRequirementLinked(final String requirementName) {
			IloDataLinkProvider delegate = getImpl();
			if (delegate != null)
				return delegate.isRequirementLinked(requirementName);
			return false;
		}

		public boolean isTableColumnInvolved(final IloTableId tableId,
				final int column, final boolean checkFullLine,
				final IloTableProvider tableProvider) {
			IloDataLinkProvider delegate = getImpl();
			if (delegate != null)
				return delegate.isTableColumnInvolved(tableId, column,
						checkFullLine, tableProvider);
			return false;
		}

		public boolean isTableColumnInvolved(final String tableId, final int column,
				final boolean checkFullLine, final IloTableContainer tableContainer) {
			IloDataLinkProvider delegate = getImpl();
			if (delegate != null)
				return delegate.isTableColumnInvolved(tableId, column,
						checkFullLine, tableContainer);

			return false;
		}

	}

	/**
	 * The current scenario is cast to the internal scenario type to read its persistent ID, and
	 * the result is null when no scenario is selected.
	 */
	public String getScenarioId() {
		return (_scenarioProvider.getCurrentScenario() == null) ? null : ((ilog.odm.datasvc.internal.IloScenario) _scenarioProvider.getCurrentScenario())
				.getPersistentID();
	}

	public IloWorkspaceFolder getRootFolder() {
		return _scenarioProvider.getRootFolder();
	}

	/**
	 * A fixed value that ComparisonManager returns as its comparison precision.
	 */
	double getComparisonPrecision() {
		return 1e-5;
	}

	/**
	 * Every method forwards to a context newly created from the decision service's data service,
	 * except updateScenario, which also tracks changed tables and resets the undo history.
	 */
	class IloDataServiceContextImpl implements IloDataServiceContext,
			IloApplicationContext {

		private final IloDataServiceContext _delegate;

		IloDataServiceContextImpl() {
			_delegate = _service.getDataService().newDataServiceContext();
		}

		public IloCredentialManager getCredentialManager() {
			return _delegate.getCredentialManager();
		}

		public IloUser getCurrentUser() {
			return _delegate.getCurrentUser();
		}

		public IloErrorReporter getErrorReporter() {
			return _delegate.getErrorReporter();
		}

		public Collection<String> getScenarioExporterIds() {
			return _delegate.getScenarioExporterIds();
		}

		public IloTemplateInstance getScenarioExporterInstance(final String exporterId) {
			return _delegate.getScenarioExporterInstance(exporterId);
		}

		public Collection<String> getScenarioUpdaterIds() {
			return _delegate.getScenarioUpdaterIds();
		}

		public IloTemplateInstance getScenarioUpdaterInstance(final String updaterId) {
			return _delegate.getScenarioUpdaterInstance(updaterId);
		}

		public boolean isMultiUserMode() {
			return _delegate.isMultiUserMode();
		}

		public Connection getDBConnection(String connectionId)
			throws IloDataException
		{
			return _delegate.getDBConnection(connectionId);
		}

		public void releaseDBConnection(Connection connection)
		{
			_delegate.releaseDBConnection(connection);
		}
		
		public <T extends IloService> T getService(Class<T> serviceClass)
		{
			return _delegate.getService(serviceClass);
		}

		/**
		 * A null scenario returns false without any listening. The listener is attached before the
		 * delegate's update, and the finally block runs even if the update throws. It detaches the
		 * listener, turns each table that reported row events into a change event, registers them
		 * all as one composite through the edit factory, and then clears the undo history. The
		 * composite is registered even when no table changed.
		 */
		public boolean updateScenario(final IloScenario scenario,
				final IloTemplateInstance updater) throws IloDataException {
			if (scenario == null)
				return false;
			AllTableListener allTableListener = new AllTableListener();
			try {
				allTableListener.subscribe(scenario);
		
				return _delegate.updateScenario(scenario, updater);
			} finally {
				HashSet<IloTable> unsuscribe = 				
				allTableListener.unsubscribe(scenario);
				IloCompositeEvent iloCompositeEvent=
				new IloCompositeEvent(this);
				
				for (Iterator iterator = unsuscribe.iterator(); iterator.hasNext();) {
					IloTable iloTable = (IloTable) iterator.next();
					
					IloTableChangeEvent iloTableChangeEvent = 
						new IloTableChangeEvent(
								this, 
								iloTable.getId(), 
								iloTable.getTableSchema(), 
								iloTable);
					
					iloCompositeEvent.addEvent(iloTableChangeEvent);
				}
				
				getEditFactory().registerEditEvent(iloCompositeEvent, 
						IloSelectionDescription.NoSelection(), 
						IloSelectionDescription.NoSelection(), 
						"");
								
				// This also removes the edit just registered, so an update cannot be undone and
				// earlier edits cannot be undone across it.
				_undoManager.discardAllEdits();
			}
		}

		public boolean exportScenario(final IloScenario scenario,
				final IloTemplateInstance exporter) throws IloDataException {
			return _delegate.exportScenario(scenario, exporter);
		}

		public boolean isServerContext() {
			return _delegate.isServerContext();
		}
	}
	/**
	 * Collects every table of a scenario that reports an added, changed or deleted row; content,
	 * state, load and release notifications are ignored. subscribe must run before unsubscribe,
	 * since subscribe creates the set that unsubscribe returns; each subscribe starts a fresh set.
	 */
	class AllTableListener implements IloTableListener {
		HashSet<IloTable> _tables;
		
		void subscribe(IloScenario scenario) {
			_tables = new HashSet<IloTable>();
			Collection<IloTable> tables = scenario.getTables();
			for (Iterator iterator = tables.iterator(); iterator.hasNext();) {
				// Listeners are attached through the internal table type, so every table of the
				// scenario must be of that type or the cast fails.
				ilog.odm.datasvc.internal.IloTable iloTable = (ilog.odm.datasvc.internal.IloTable) iterator.next();				
				iloTable.addListener(this);
			}
		}
		HashSet<IloTable> unsubscribe(IloScenario scenario) {
			Collection<IloTable> tables = scenario.getTables();
			for (Iterator iterator = tables.iterator(); iterator.hasNext();) {
				ilog.odm.datasvc.internal.IloTable iloTable = (ilog.odm.datasvc.internal.IloTable) iterator.next();				
				iloTable.removeListener(this);
			}
			return _tables;
			
		}
		

		/**
		 * accept dispatches each event back to the matching notify method of this listener.
		 */
		public void notifyChanges(List<IloTableEvent> events) {
			for (Iterator iterator = events.iterator(); iterator.hasNext();) {
				IloTableEvent iloTableEvent = (IloTableEvent) iterator.next();
				iloTableEvent.accept(this);
			}					
			
		}

		public void notifyContentChanged(IloTableEvent evt) {
			
		}

		/**
		 * The set keeps each table once, however many row events it reports.
		 */
		private void notifyTableEvent(IloTable source) {
			_tables.add(source);			
		}
		public void notifyRowAdded(IloRowAddedEvent evt) {
			notifyTableEvent(evt.getSource());			
		}

		public void notifyRowChanged(IloRowChangedEvent evt) {
			notifyTableEvent(evt.getSource());		
		}

		public void notifyRowDeleted(IloRowDeletedEvent evt) {
			notifyTableEvent(evt.getSource());	
		}

		public void notifyStateChanged(IloTableEvent evt) {
			
		}

		public void notifyContentLoaded(IloTableEvent evt) {
			
		}
		public void notifyContentReleased(IloTableEvent evt) {
						
		}

	}

	
	
	
}
