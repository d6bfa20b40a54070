package ilog.odm.studiosvc;

import ilog.odm.service.IloApplicationContext;
import ilog.odm.service.IloService;
import ilog.odm.studio.views.IloMenuFactory;
import ilog.odm.studio.views.IloScenarioView;
import ilog.odm.studio.views.IloStatusBar;
import ilog.odm.studio.viewstatesvc.IloViewStateService;
import ilog.odm.studio.viewsvc.IloViewService;

import java.util.List;

/**
 * This interface exposes a service to interact with Decision Center Studio. It
 * provides access to the application context, services and to user interface
 * services.
 *
 */

public interface IloStudioService extends IloService, IloViewService,
        IloViewStateService {

	/**
	 * One object serves the studio, view and view-state contracts. configureStudio selects the
	 * workspace and scenario before the layout is configured. A missing initial workspace falls
	 * back to the first existing one. When none exist, a new one is created only if the user has
	 * create permission. Otherwise no workspace is selected.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Gets the application context.
	 * 
	 * @return the application context
	 */

	public IloApplicationContext getApplicationContext();

	/**
	 * Returns the context manager.
	 * 
	 * @return the manager
	 */

	public IloStudioContextManager getStudioContextManager();

	/**
	 * Sends an action command to the application.
	 * 
	 * @param actionCommand
	 *            the action command
	 */

	public void sendAction(String actionCommand);

	/**
	 * Updates the available actions and their presentation. This is typically
	 * called after a change in the service context has happened.
	 */
	public void updateActions();

	/**
	 * Returns the menu factory which enables to easily create menu items.
	 * 
	 * @return the menu factory.
	 */

	public IloMenuFactory getMenuFactory();

	/**
	 * Returns the status bar.
	 * 
	 * @return the status bar
	 */

	public IloStatusBar getStatusBar();

	/**
	 * Returns the Studio configuration.
	 * 
	 * @return the configuration
	 */

	public IloStudioConfiguration getStudioConfiguration();

	/**
	 * Sets the Studio configuration.
	 * 
	 * @param studioConfiguration
	 *            the configuration
	 */
	public void setStudioConfiguration(
			IloStudioConfiguration studioConfiguration);

	/**
	 * Configure workspace, scenario and open views as defined in the service
	 * configuration.
	 */
	public void configureStudio();

	/**
	 * Returns the list of view IDs of the static and dynamic views.
	 * 
	 * @return a list of view IDs (type: <code>String</code>)
	 */

	public List<String> getViewIds();

	/**
	 * Returns a view from its identifier.
	 * 
	 * @param viewId
	 *            the view identifier (see {@link IloViewService})
	 * @return the view
	 */

	public IloScenarioView getView(String viewId);
}
