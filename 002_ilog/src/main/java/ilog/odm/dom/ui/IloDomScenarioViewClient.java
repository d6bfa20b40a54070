/*
 * Keeps a view bound to the DOM service so that it holds an edit model manager for the
 * application's current scenario and, when comparison is enabled, a second one for the reference
 * scenario. setDisplayed(true) passivates any earlier manager and asks the service to activate one
 * for the current scenario. The service calls back into DomServiceClient, which synchronizes the
 * configured entity classes, connects the manager and hands it to the subclass through
 * activateModelManager. The reference side follows the same path through DomReferenceServiceClient
 * and referenceModelManagerChanged, and is refreshed by legend and workspace events.
 * setDisplayed(false) disposes both clients and clears the managers, and currentScenarioChanged
 * acts only while the view is displayed.
 */
package ilog.odm.dom.ui;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.IloDomModelManager;
import ilog.odm.dom.IloDomObject;
import ilog.odm.dom.service.IloDomService;
import ilog.odm.dom.service.IloDomServiceClient;
import ilog.odm.dom.ui.edit.IloDomEditModelManager;
import ilog.odm.dom.ui.edit.impl.IloDomEditModelManagerImpl;
import ilog.odm.studio.IloStudioMessageCodes;
import ilog.odm.studio.views.IloLegendListener;
import ilog.odm.studio.views.IloLegendManager;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.studio.workspacesvc.IloWorkspaceService;
import ilog.odm.studio.workspacesvc.IloWorkspaceServiceEvent;
import ilog.odm.studio.workspacesvc.IloWorkspaceServiceKeyEvent;
import ilog.odm.studio.workspacesvc.IloWorkspaceServiceListener;
import ilog.odm.studio.workspacesvc.IloWorkspaceServiceTagEvent;
import ilog.odm.utils.IloLogger;
import ilog.odm.viewconfig.IloCustomViewDescription;
import ilog.odm.viewconfig.IloViewDescription;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Subclasses supply the three model manager hooks, which the service reaches through
 * DomServiceClient's callbacks.
 */
public abstract class IloDomScenarioViewClient<Collector extends IloDomCollector> {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

	protected final static Logger LOG = IloLogger.getDomLogger();

	private IloDomService _domService;
	private IloDomEditModelManager<Collector> _currentModelManager;
	/**
	 * Identity under which current-scenario managers are activated, passivated and disposed in
	 * this view's scope.
	 */
	private IloDomScenarioViewClient<Collector>.DomServiceClient _client;
	/**
	 * Set by setDisplayed; while false, currentScenarioChanged ignores scenario switches.
	 */
	private boolean _displayed;
	private DomReferenceScenarioListener _referenceScenarioListener;
	private DomReferenceServiceClient _referenceClient;
	/**
	 * Null when no reference scenario is shown, and after the view is hidden with comparison
	 * enabled.
	 */
	private IloDomEditModelManager<Collector> _referenceModelManager;
	private IloDomScenarioViewDescription<Collector> _desc;

	/**
	 * Re-resolves the reference manager, with notification, when the legend changes or the
	 * workspace key named "REFERENCE_KEY" changes; every other event is ignored.
	 */
	private class DomReferenceScenarioListener implements IloLegendListener,
			IloWorkspaceServiceListener {

		@Override
		public void legendChanged(IloLegendManager legendManager) {
			updateReferenceModelManager(true);
		}

		@Override
		public void legendWillChange(IloLegendManager legendManager, int which,
				boolean showing) throws PropertyVetoException {
			// nothing to do
		}

		@Override
		public void keyScenarioChanged(IloWorkspaceServiceKeyEvent event) {
			if ("REFERENCE_KEY".equals(event.getKey())) { //$NON-NLS-1$
				updateReferenceModelManager(true);
			}
		}

		@Override
		public void workspaceChanged(IloWorkspaceServiceEvent event) {
			// nothing to do
		}

		@Override
		public void workspaceContentChanged(IloWorkspaceServiceEvent event) {
			// nothing to do
		}

		@Override
		public void workspaceItemTagChanged(IloWorkspaceServiceTagEvent event) {
			// nothing to do
		}

		/**
		 * Adds or removes this listener on both the legend manager and the workspace service, so
		 * calls must be paired; setDisplayed enables it on show and disables it on hide.
		 */
		public void listen(boolean enabled) {
			IloODMApplication app = _desc.getApplication();
			IloLegendManager legendManager = app.getLegendManager();
			IloWorkspaceService wsSvc = app.getService(IloWorkspaceService.class);
			if (enabled) {
				legendManager.addLegendListener(this);
				wsSvc.addWorkspaceListener(this);
			} else {
				legendManager.removeLegendListener(this);
				wsSvc.removeWorkspaceListener(this);
			}
		}
	}

	/**
	 * Keeps _referenceModelManager in step with getReferenceScenario. If the reference is the same
	 * scenario, nothing happens; if it differs, the old manager is disposed and a new one
	 * activated; if there is no reference, the old one is disposed and the field cleared. notify
	 * controls only the calls made here: DomReferenceServiceClient.activate, when called, also
	 * sets the field and calls referenceModelManagerChanged on its own.
	 */
	protected void updateReferenceModelManager(boolean notify) {
		IloScenario referenceScenario = getReferenceScenario();
		String scope = _desc.getScope();
		if (referenceScenario != null) {
			if (_referenceModelManager != null) {
				if (_referenceModelManager.getScenario().equals(referenceScenario))
					return;
				// The old entry is released before the new scenario is activated, so at most one
				// reference entry is held by _referenceClient.
				_domService.dispose(scope,
						_referenceModelManager.getScenario(), _referenceClient);
				_referenceModelManager = (IloDomEditModelManager) _domService
						.activate(scope, referenceScenario, _referenceClient);
				if (notify)
					referenceModelManagerChanged(_referenceModelManager);
			} else {
				_referenceModelManager = (IloDomEditModelManager) _domService
						.activate(scope, referenceScenario, _referenceClient);
				if (notify)
					referenceModelManagerChanged(_referenceModelManager);
			}
		} else {
			if (_referenceModelManager != null) {
				_domService.dispose(scope, _referenceModelManager
						.getScenario(), _referenceClient);
				_referenceModelManager = null;
				if (notify)
					referenceModelManagerChanged(_referenceModelManager);
			}
		}
	}

	/**
	 * Mirrors DomServiceClient, but connects to the reference scenario and reports through
	 * referenceModelManagerChanged instead of the abstract hooks.
	 */
	private class DomReferenceServiceClient implements IloDomServiceClient {

		@SuppressWarnings("unchecked")
		@Override
		public void activate(IloDomModelManager<?> modelManager) {
			IloDomEditModelManagerImpl<Collector> editModelManager = (IloDomEditModelManagerImpl<Collector>) modelManager;
			// A null entity list means nothing is synchronized. The ALL_ENTITIES marker, matched
			// by identity, synchronizes every applicable entity of the resource without checking
			// isSynchronized. Any other list keeps only the non-null classes that are not yet
			// synchronized.
			if (_desc.getEntities() != null) {
				List<Class<? extends IloDomObject>> tosync = new ArrayList<Class<? extends IloDomObject>>();
				if (_desc.getEntities() == IloDomScenarioViewDescription.ALL_ENTITIES) {
					tosync.addAll(editModelManager.getResource()
							.getApplicableEntities());
				} else {

					for (Class<? extends IloDomObject> entity : _desc
							.getEntities()) {
						if (entity != null) {
							if (!editModelManager.isSynchronized(entity))
								tosync.add(entity);
						}
					}
				}
				if (!tosync.isEmpty()) {
					editModelManager.synchronize(tosync);
				}
			}
			// A failed connect is only logged, so the manager is still stored and announced
			// unconnected.
			if (!editModelManager.isConnected()) {
				try {
					editModelManager.connect(getReferenceScenario());
				} catch (IOException e) {
					IloStudioMessageCodes.CIVOC0052W_CONNECT_EXCEPTION.log(e);
				}
			}
			_referenceModelManager = editModelManager;
			referenceModelManagerChanged(_referenceModelManager);
		}
		
		@Override
		public void passivate(IloDomModelManager<?> modelManager) {
			// nothing to do
		}
		
		@Override
		public void dispose(IloDomModelManager<?> modelManager) {
			// nothing to do
		}
	}

	/**
	 * Forwards service callbacks for the current scenario to the subclass hooks.
	 */
	private class DomServiceClient implements IloDomServiceClient {

		@SuppressWarnings("unchecked")
		@Override
		public void activate(IloDomModelManager<?> modelManager) {
			IloDomEditModelManagerImpl<Collector> editModelManager = (IloDomEditModelManagerImpl<Collector>) modelManager;
			if (_desc.getEntities() != null) {
				List<Class<? extends IloDomObject>> tosync = new ArrayList<Class<? extends IloDomObject>>();
				if (_desc.getEntities() == IloDomScenarioViewDescription.ALL_ENTITIES) {
					tosync.addAll(editModelManager.getResource()
							.getApplicableEntities());
				} else {

					// For entities [A, null, B] with A already synchronized, the null is skipped
					// and synchronize is called with [B]; if nothing remains, synchronize is not
					// called.
					for (Class<? extends IloDomObject> entity : _desc
							.getEntities()) {
						if (entity != null) {
							if (!editModelManager.isSynchronized(entity))
								tosync.add(entity);
						}
					}
				}
				if (!tosync.isEmpty()) {
					editModelManager.synchronize(tosync);
				}
			}
			if (!editModelManager.isConnected()) {
				try {
					// Connects to whatever scenario is current when the callback runs.
					editModelManager.connect(getCurrentScenario());
				} catch (IOException e) {
					IloStudioMessageCodes.CIVOC0052W_CONNECT_EXCEPTION.log(e);
				}
			}
			// The field is assigned before the hook so that getCurrentModelManager called inside
			// activateModelManager returns the new manager.
			_currentModelManager = editModelManager;
			activateModelManager(editModelManager);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void passivate(IloDomModelManager<?> modelManager) {
			IloDomEditModelManager<Collector> editModelManager = (IloDomEditModelManager<Collector>) modelManager;
			passivateModelManager(editModelManager);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void dispose(IloDomModelManager<?> modelManager) {
			IloDomEditModelManager<Collector> editModelManager = (IloDomEditModelManager<Collector>) modelManager;
			disposeModelManager(editModelManager);
		}
	}

	/**
	 * _desc must be set first because getODMApplication reads it; the description's controller is
	 * registered under its scope before any activation is requested.
	 */
	public IloDomScenarioViewClient(IloDomScenarioViewDescription<Collector> desc) {
		_desc = desc;
		_domService = getODMApplication().getService(
				IloDomService.class);
		_domService.registerController(_desc.getScope(),
				_desc.getServiceController());
		_client = new DomServiceClient();
		_referenceScenarioListener = new DomReferenceScenarioListener();
		_referenceClient = new DomReferenceServiceClient();
	}

	public IloDomScenarioViewClient(IloViewDescription description, IloODMApplication application) {
		// The cast throws ClassCastException unless the description is an
		// IloCustomViewDescription; the wrapped description reads the model id and scope from its
		// properties.
		this(new IloDomScenarioViewDescription<Collector>((IloCustomViewDescription) description, application));
	}

	public IloDomScenarioViewDescription<Collector> getScenarioViewDescription() {
		return _desc;
	}

	public IloODMApplication getODMApplication() {
		return _desc.getApplication();
	}

	public String getModelId() {
		return _desc.getModelId();
	}

	public String getScope() {
		return _desc.getScope();
	}

	public IloDomEditModelManager<Collector> getCurrentModelManager() {
		return _currentModelManager;
	}

	public IloScenario getCurrentScenario() {
		return getODMApplication().getCurrentScenario();
	}

	public final void setDisplayed(boolean displayed) {
		// The flag is set before any service call, so scenario changes reported during activation
		// see the new state.
		_displayed = displayed;
		if (displayed) {
			if (_currentModelManager != null)
				_domService.passivate(_desc.getScope(), _currentModelManager.getScenario(),
						_client);
			if (_desc.isComparisonEnabled()) {
				updateReferenceModelManager(false);
				_referenceScenarioListener.listen(true);
			}
			// With no current scenario nothing is activated, and _currentModelManager keeps the
			// manager that was just passivated.
			if (getCurrentScenario() != null)
				_currentModelManager = (IloDomEditModelManager) _domService
						.activate(_desc.getScope(), getCurrentScenario(), _client);
		} else {
			if (_desc.isComparisonEnabled()) {
				_referenceScenarioListener.listen(false);
				// Disposal here is by scope and client alone, without naming a scenario.
				_domService.dispose(_desc.getScope(), _referenceClient);
				_referenceModelManager = null;
			}
			_domService.dispose(_desc.getScope(), _client);
			_currentModelManager = null;
		}
	}

	/**
	 * Does nothing while hidden or when the current manager already holds the new scenario.
	 * Otherwise it passivates the old manager and activates the new scenario; when there is no
	 * scenario, it disposes the old manager and clears the field.
	 */
	public final void currentScenarioChanged() {
		IloScenario scenario = getCurrentScenario();
		if (_displayed) {
 			if (_currentModelManager != null
					&& _currentModelManager.getScenario().equals(scenario))
				return;
			if (_currentModelManager != null)
				_domService.passivate(_desc.getScope(), _currentModelManager.getScenario(),
						_client);
			if (scenario != null) {
				_currentModelManager = (IloDomEditModelManager) _domService
						.activate(_desc.getScope(), getCurrentScenario(), _client);
			} else {
				if (_currentModelManager != null)
					_domService.dispose(_desc.getScope(), _currentModelManager
						.getScenario(), _client);
				_currentModelManager = null;
			}
		}
	}

	/**
	 * Returns null whenever the legend is not showing a comparison, even if the comparison manager
	 * holds a reference scenario.
	 */
	public IloScenario getReferenceScenario() {
		IloScenario referenceScenario = _desc.getApplication().getComparisonManager().getReferenceScenario();
		if (_desc.getApplication().getLegendManager().isShowingComparison()) {
			return referenceScenario;
		}
		return null;
	}

	public IloDomEditModelManager<Collector> getReferenceModelManager() {
		return _referenceModelManager;
	}

	/**
	 * Receives null when the reference scenario goes away.
	 */
	protected void referenceModelManagerChanged(IloDomEditModelManager<Collector> referenceModelManager) {
		//nothing to do
	}


	protected abstract void activateModelManager(
			IloDomEditModelManager<Collector> modelManager);

	protected abstract void passivateModelManager(
			IloDomEditModelManager<Collector> modelManager);

	protected abstract void disposeModelManager(
			IloDomEditModelManager<Collector> modelManager);
}
