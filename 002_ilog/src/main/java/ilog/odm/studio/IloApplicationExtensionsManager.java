/*
 * Wires contributions from the application's IloExtensionService into the studio application.
 * extensionServicesInitialized runs three passes in a fixed order: property files first, then
 * action descriptions turned into IlvActions, then menu contributions, which receive the
 * application. This means resource property files are added before any action settings are read.
 * registerODMActions separately instantiates IloODMAction classes by name and groups them by
 * action command in _odmActions. The inner ODMActionHandler then routes command queries, updates
 * and executions to those groups. Any pass that finds at least one extension first installs, once,
 * a URL resolver that can fall back to the system class loader.
 */
package ilog.odm.studio;

import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.resource.IloUrlResolver;
import ilog.odm.studio.actions.IloODMAction;
import ilog.odm.studio.actions.internal.IloOdmApplicationDelegate;
import ilog.odm.studio.docview.IloDecisionServiceProviderImpl;
import ilog.odm.studio.docview.IloScenarioContextDocument;
import ilog.odm.studio.docview.appframefixes.IloErrorObserver;
import ilog.odm.studio.extensions.IloActionDescriptionExtension;
import ilog.odm.studio.extensions.IloExtensionService;
import ilog.odm.studio.extensions.IloMenuContributionExtension;
import ilog.odm.studio.extensions.IloODMActionExtension;
import ilog.odm.studio.extensions.IloPropertiesExtension;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.settings.internal.IloActionDescriptionSettingsElement;
import ilog.odm.studio.swing.edits.IloEditObserver;
import ilog.odm.studio.swing.synchro.IloScenarioSelectionManager;
import ilog.odm.studio.views.IloDataLocationDisplayer;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.studio.views.IloScenarioSelectionInteractor;
import ilog.odm.studio.views.impl.IloActionDataManager;
import ilog.odm.studio.views.impl.IloODMApplicationImpl;
import ilog.odm.studio.views.impl.IloScenarioEditionRightManager;
import ilog.odm.studio.views.impl.IloStudioDataManager;
import ilog.odm.studio.views.tools.IloActionUpdater;
import ilog.odm.studio.views.tools.IloActionUpdaterAdapter;
import ilog.odm.studio.views.tools.IloDecisionServiceProvider;
import ilog.odm.studio.views.tools.IloScenarioProvider;
import ilog.odm.utils.IloClassUtils;
import ilog.oplodm.service.IloOplDecisionService;
import ilog.views.appframe.IlvAction;
import ilog.views.appframe.event.ActionHandler;
import ilog.views.appframe.settings.IlvSettings;

import java.awt.event.ActionEvent;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

class IloApplicationExtensionsManager {
	
	
    private IloStudioApplication _studioApplication;
    /**
     * Keyed by action command. Each list keeps registration order, and the handler scans it from
     * the end, so later-registered actions take precedence.
     */
    private final Map<String, List<IloODMAction>> _odmActions;
    /**
     * Guard that keeps ensureSystemClassLoaderResolver from adding more than one resolver per
     * manager instance.
     */
    private boolean systemClassLoaderResolverAdded = false;
    /**
     * A single handler instance reads _odmActions live, so actions registered after
     * getODMActionsHandler is called are still seen by it.
     */
    private final ODMActionHandler _odmActionsHandler;
    
	static final String ODM_ACTION_PROPERTY = "ODM_Action";
	
    public IloApplicationExtensionsManager(
    		IloStudioApplication studioApplication) {
    	_odmActions = new HashMap<String, List<IloODMAction>>();
        _studioApplication = studioApplication;
        _odmActionsHandler = new ODMActionHandler();
	}
	
    public void extensionServicesInitialized() {
    	initializePropertiesExtensions();
    	initializeActionExtensions();
    	initializeMenuContributionExtensions();
    }

    private void initializeActionExtensions() {
        List<IloActionDescriptionExtension> descs = 
            _studioApplication.getApplicationContext().getService(
                    IloExtensionService.class).getExtensions(
                    		IloActionDescriptionExtension.class);
		// An empty list skips both building the settings and installing the resolver.
		if (!descs.isEmpty()) {
			// One IlvSettings is shared by every description in this pass. Each description is
			// wrapped in its own settings element so that readSettings can configure the new
			// action from it.
			final IlvSettings settings = new IlvSettings();
			ensureSystemClassLoaderResolver();
			for (IloActionDescriptionExtension desc : descs) {
				IlvAction action = new IlvAction();
				action.putValue("automatic", Boolean.TRUE);
				action.putValue(ODM_ACTION_PROPERTY, Boolean.TRUE);
				action.readSettings(new IloActionDescriptionSettingsElement(
						settings, desc), _studioApplication);
				_studioApplication.addAction(action);
			}
		}
    }

    private void initializeMenuContributionExtensions() {
        List<IloMenuContributionExtension> descs = 
            _studioApplication.getApplicationContext().getService(
                    IloExtensionService.class).getExtensions(
                    		IloMenuContributionExtension.class);
		if (!descs.isEmpty()) {
			ensureSystemClassLoaderResolver();
			for (IloMenuContributionExtension desc : descs) {
				// Menu contributions get nothing but a reference to the application. Any menu
				// building happens on their side.
				desc.setApplication(_studioApplication);
			}
		}
    }

	private void initializePropertiesExtensions() {
        List<IloPropertiesExtension> descs = 
            _studioApplication.getApplicationContext().getService(
                    IloExtensionService.class).getExtensions(
                    		IloPropertiesExtension.class);
		if (!descs.isEmpty()) {
			ensureSystemClassLoaderResolver();
			for (IloPropertiesExtension desc : descs) {
				// Files are added one per extension, in the order the extension service returned
				// them.
				_studioApplication._addResourcePropertyFile(desc.getFile());
			}
		}
	}

	private void ensureSystemClassLoaderResolver() {
		if (!systemClassLoaderResolverAdded) {
			// The system class loader is captured once, when the resolver is created, and reused
			// by every later resolveURL call.
			final ClassLoader sysLoader = ClassLoader.getSystemClassLoader();
			IloOdmResourceProvider
				.getResourceProvider().getUrlResolverManager().addResolver(
					new IloUrlResolver() {
	
						public URL resolveURL(String filename) {
	                        URL url = IloClassUtils.getResource(filename);
	                        // IloClassUtils.getResource is tried first, and the system loader is
	                        // consulted only when that returns null. A file found by neither
	                        // resolves to null.
	                        return url == null? sysLoader.getResource(filename) : url;
						}
	
						public String getAbbreviateForm(URL url) {
							return null;
						}
						
					});
			// The flag is set only after addResolver returns, so if registration throws, a later
			// pass tries again.
			systemClassLoaderResolverAdded = true;
		}

	}

    /**
     * Builds one shared IloODMApplication, but only if at least one extension exists. Each action
     * then gets its own delegate over that application, with settings created under "action" and
     * the action's class name. Every call creates fresh instances and appends them to the
     * per-command lists.
     */
    void registerODMActions() {
    	List<IloODMActionExtension> exts = _studioApplication
    		.getApplicationContext().getService(IloExtensionService.class)
    			.getExtensions(IloODMActionExtension.class);
		if (!exts.isEmpty()) {
			IloODMApplication application = createODMApplication();
			for (IloODMActionExtension ext : exts) {
				IloODMAction action = createODMAction(ext);
				// A class that could not be instantiated yields null and is skipped. It is not
				// registered as a listener and is not grouped.
				if (action != null) {
					IloSettings settings = _studioApplication
							.getIloSettingsManager().createSettings("action",
									ext.getODMActionClassname());
					action.setODMApplication(new IloOdmApplicationDelegate(
							application, settings));
					// Registering the action as a studio listener lets it receive the selection
					// and scenario events of IloStudioListener.
					_studioApplication.addStudioListener(action);
					String actionCommand = ext.getActionCommand();
					List<IloODMAction> extActions = _odmActions.get(actionCommand);
					// The first action seen for a command creates its list. Later actions with the
					// same command are appended, which is what the handler's newest-first scans
					// rely on.
					if (extActions == null) {
						extActions = new ArrayList<IloODMAction>();
						_odmActions.put(actionCommand, extActions);
					}
					extActions.add(action);
				}
			}
		}
    }

    private IloScenarioSelectionInteractor makeScenarioSelectionInteractor(
            final IloScenarioSelectionManager selectionManager) {
        // The interactor is a thin adapter: reads and changes of the current scenario go straight
        // to the studio's selection manager.
        return new IloScenarioSelectionInteractor() {

            public void changeCurrentScenario(IloScenarioLink newCurrent) {
                selectionManager.newScenarioSelection(newCurrent);
            }

            public IloScenarioLink getCurrentScenario() {
                return selectionManager.getCurrentSelection();
            }

        };
    }

    /**
     * Requires a public no-argument constructor. Any Exception is caught, including a missing
     * class, a constructor that throws, or a ClassCastException when the class is not an
     * IloODMAction; its stack trace is printed and null is returned. Errors such as
     * NoClassDefFoundError are not caught.
     */
    private IloODMAction createODMAction(IloODMActionExtension ext) {
        try {
            Class<?> clazz 
                = IloClassUtils.forName(ext.getODMActionClassname());
            Constructor<?> c = clazz.getConstructor();
            return (IloODMAction) c.newInstance();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private IloODMApplication createODMApplication() {
        IloOplDecisionService service 
            = _studioApplication.getDecisionService();
        IloScenarioContextDocument scenarioContextDocument 
            = _studioApplication.getScenarioContextDocument(); 
        IloScenarioProvider scenarioProvider 
            = scenarioContextDocument.makeScenarioProvider();
        // The current scenario document is fetched here, once, and serves as both the edit
        // observer and the location displayer passed below.
        IloEditObserver editObserver = scenarioContextDocument
            .getCurrentScenarioDocument();
        IloErrorObserver errorObserver = _studioApplication;
        IloDataLocationDisplayer locationDisplayer = 
            scenarioContextDocument.getCurrentScenarioDocument();
        IloDecisionServiceProvider decisionServiceProvider =
               new IloDecisionServiceProviderImpl(_studioApplication
                    .getDecisionService().getProfile(), 
                    _studioApplication.getSolveProcessesController());
        IloActionUpdater actionUpdater = new IloActionUpdaterAdapter(
            _studioApplication);
        IloScenarioSelectionInteractor currentScenarioInteractor 
            = makeScenarioSelectionInteractor(_studioApplication
                    .getSelectionManager());
        
        // This is called for its effect on the data service. The returned context is not kept.
        _studioApplication.getDecisionService().getDataService()
            .newDataServiceContext();
        IloScenarioEditionRightManager editionRightManager = 
            new IloScenarioEditionRightManager.Impl(service);
        
        IloStudioDataManager studioDataManager = new IloActionDataManager(
            service, 
            scenarioProvider, 
            editObserver, 
            _studioApplication.getScenarioUndoManager(), 
            errorObserver,
            null, editionRightManager);
        return new IloODMApplicationImpl(
                studioDataManager, 
                locationDisplayer, 
                decisionServiceProvider,
                actionUpdater,
                currentScenarioInteractor, 
                _studioApplication.getIloSettingsManager(),
                null,
                _studioApplication.getStatusBar(),
                _studioApplication.getReferenceScenariosManager());
    }
    
    /**
     * This stays true until registerODMActions has grouped at least one action.
     */
    public boolean isEmpty() {
    	return _odmActions.isEmpty();
    }
    
    public ODMActionHandler getODMActionsHandler() {
    	return _odmActionsHandler;
    }

    private class ODMActionHandler implements ActionHandler {

		/**
		 * Returns true as soon as any action in the command's group can execute, checking newest
		 * first. A command with no group gives false.
		 */
		public boolean isProcessingAction(String command) {
			List<IloODMAction> cmdActions = _odmActions.get(command);
			if (cmdActions != null) {
				for (int i = cmdActions.size() - 1; i >= 0; i--) {
					IloODMAction odmAction = cmdActions.get(i);
					if (odmAction.canExecute())
						return true;
				}
			}
			return false;
		}
    	
		public boolean updateAction(Action action) {
			// The command key is cast to String, so a non-String value throws ClassCastException.
			// A null key finds no group, so the method returns false.
			List<IloODMAction> cmdActions = 
				_odmActions.get((String) action.getValue(Action.ACTION_COMMAND_KEY));
			if (cmdActions != null) {
				for (int i = cmdActions.size() - 1; i >= 0; i--) {
					IloODMAction odmAction = cmdActions.get(i);
					// The scan stops at the first action, newest first, whose update returns true.
					// Older actions are not asked.
					if (odmAction.update(action))
						return true;
				}
			}
			return false;
		}

		public void actionPerformed(ActionEvent e) {
			String actionCommand = e.getActionCommand();
			List<IloODMAction> cmdActions = _odmActions.get(actionCommand);
			if (cmdActions != null) {
				// A lone action executes without a canExecute check. With several, only the newest
				// action that can execute runs.
				if (cmdActions.size() == 1) {
					cmdActions.get(0).execute();
				} else {
					// Example: A, B and C are registered in that order, and only A and B can
					// execute. C is checked first and skipped, B runs, and A is never reached.
					for (int i = cmdActions.size() - 1; i >= 0; i--) {
						IloODMAction odmAction = cmdActions.get(i);
						if (odmAction.canExecute()) {
							odmAction.execute();
							break;
						}
					}
				}
			}
		}
    	
    }
}
