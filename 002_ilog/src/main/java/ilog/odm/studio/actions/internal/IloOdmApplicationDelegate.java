/*
 * Forwards every IloODMApplication and IloApplicationContext query to a wrapped application that
 * can be swapped. Callers therefore keep one object while the target changes through
 * setApplication. Settings are the one exception: an explicitly set IloSettings overrides the
 * application's own. All other methods dereference _application, so it must be non-null before any
 * call.
 */
package ilog.odm.studio.actions.internal;

import ilog.odm.datasvc.IloDataServiceContext;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.scenario.data.IloTableProvider;
import ilog.odm.service.IloService;
import ilog.odm.service.internal.IloApplicationContext;
import ilog.odm.studio.IloReferenceScenariosManager;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.settings.IloSettingsManager;
import ilog.odm.studio.views.IloComparisonManager;
import ilog.odm.studio.views.IloDataLinkProvider;
import ilog.odm.studio.views.IloDataLocationDisplayer;
import ilog.odm.studio.views.IloEditFactory;
import ilog.odm.studio.views.IloLegendManager;
import ilog.odm.studio.views.IloMenuFactory;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.studio.views.IloScenarioSelectionInteractor;
import ilog.odm.studio.views.IloStatusBar;
import ilog.odm.studio.views.tools.IloDecisionServiceProvider;
import ilog.odm.utils.IloResourceProvider;

public class IloOdmApplicationDelegate implements IloODMApplication, IloApplicationContext {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Package-visible and replaced by setApplication; each forwarded call reads it at call time,
	 * so a swap takes effect at once for every holder of this delegate.
	 */
	IloODMApplication _application;
	/**
	 * Optional override; null means the wrapped application's settings are used.
	 */
	private IloSettings _settings;

	/**
	 * Starts with no settings override.
	 */
	public IloOdmApplicationDelegate(IloODMApplication app) {
		this(app, null);
	}

	public IloOdmApplicationDelegate(IloODMApplication app, IloSettings settings) {
		super();
		_application = app;
		_settings = settings;
	}

	public IloComparisonManager getComparisonManager() {
		return _application.getComparisonManager();
	}

	public IloScenario getCurrentScenario() {
		return _application.getCurrentScenario();
	}

	public IloDataLinkProvider getDataLinkProvider() {
		return _application.getDataLinkProvider();
	}

	public IloDataServiceContext getDataServiceContext() {
		return _application.getDataServiceContext();
	}

	public IloDecisionServiceProvider getDecisionServiceProvider() {
		return _application.getDecisionServiceProvider();
	}

	public IloEditFactory getEditFactory() {
		return _application.getEditFactory();
	}

	public IloLegendManager getLegendManager() {
		return _application.getLegendManager();
	}

	public IloDataLocationDisplayer getLocationDisplayer() {
		return _application.getLocationDisplayer();
	}

	public IloMenuFactory getMenuFactory() {
		return _application.getMenuFactory();
	}

	public IloResourceProvider getResourceProvider() {
		return _application.getResourceProvider();
	}

	public IloWorkspaceFolder getRootFolder() {
		return _application.getRootFolder();
	}

	public String getScenarioId() {
		return _application.getScenarioId();
	}

	public IloScenarioSelectionInteractor getScenarioSelectionInteractor() {
		return _application.getScenarioSelectionInteractor();
	}

	public IloSchemaCatalog getSchemaCatalog() {
		return _application.getSchemaCatalog();
	}

	public IloSettingsManager getSettingsManager() {
		return _application.getSettingsManager();
	}

	/**
	 * Example: if no settings were passed and setSettings was never called, this returns the
	 * application's settings. After setSettings(s) with a non-null s, it returns s even when the
	 * application is swapped.
	 */
	public IloSettings getSettings() {
		return _settings == null ? _application.getSettings() : _settings;
	}
	
	/**
	 * Passing null removes the override and falls back to the application's settings.
	 */
	public void setSettings(IloSettings settings) {
		_settings = settings;
	}

	public IloTableProvider getTableProvider() {
		return _application.getTableProvider();
	}

	public void updateActions() {
		_application.updateActions();
	}

	public IloODMApplication getApplication() {
		return _application;
	}

	public void setApplication(IloODMApplication application) {
		_application = application;
	}

	public IloStatusBar getStatusBar() {
		return _application.getStatusBar();
	}

	public IloReferenceScenariosManager getReferenceScenarioManager() {
		return _application.getReferenceScenarioManager();
	}

	public <T extends IloService> T getService(Class<T> serviceClass) {
		return _application.getService(serviceClass);
	}

	public boolean isServerContext() {
		return _application.isServerContext();
	}

	public IloEditFactory getDomEditFactory() {
		return _application.getDomEditFactory();
	}
}
