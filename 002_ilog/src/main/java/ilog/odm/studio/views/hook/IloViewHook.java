package ilog.odm.studio.views.hook;

import ilog.odm.studio.views.IloMessageMapper;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.viewconfig.IloPropertiesAccessor;
import ilog.odm.viewconfig.IloViewDescription;

/**
 * This is the base class for {@linkplain ilog.odm.studio.views.IloView IloView} custom behaviors.
 * <p>
 * This class defines common behaviors shared by all view hooks:
 * <ul>
 * <li>{@link #init} initializes a hook.</li>
 * <li>{@link #registerMappings} registers message mappings when the hook must modify the CCI.</li>
 * </ul>
 */
public abstract class IloViewHook {
	/**
	 * Copyright statement.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; 

	/**
	 * Every field below is filled in by the view through its setter after construction and stays
	 * null until then, so a constructor cannot use them.
	 */
	private IloViewInteractor _viewInteractor;

	private IloODMApplication _odmApplication;

	private IloViewDescription _viewDescription;

	private String _viewType;
	
	/**
	 * Unlike most setters here, setPropertiesAccessor is overridable and is called when the
	 * current application and locale are set.
	 */
	private IloPropertiesAccessor _propertiesAccessor;
	
	/**
	 * Sets the IloODMApplication instance for this view hook.
	 * <p>
	 * This method is automatically called by the view.
	 * 
	 * @param odmApplication
	 *            The ILOG ODM studio interface for the hook.
	 */
	public final void setODMApplication(IloODMApplication odmApplication) {
		// The setters for the application, interactor and view type are final, so a subclass
		// cannot intercept the values the view assigns.
		this._odmApplication = odmApplication;
	}

	/**
	 * Sets the IloViewInteractor instance for this view hook.
	 * <p>
	 * This method is automatically called by the view.
	 * 
	 * @param viewUpdaterInterface
	 *            the view updater for the hook.
	 */
	public final void setViewInteractor(IloViewInteractor viewUpdaterInterface) {
		this._viewInteractor = viewUpdaterInterface;
	}

	/**
	 * Sets the view type that corresponds to this hook.
	 * <p>
	 * This method is automatically called by the view.
	 * 
	 * @param viewType
	 *            the view type of the hook.
	 */
	public final void setViewType(String viewType) {
		this._viewType = viewType;
	}

	/**
	 * Returns the ILOG ODM studio interface for the hook.
	 * 
	 * @return the IloODMApplication instance for the hook.
	 */
	public final IloODMApplication getODMApplication() {
		return _odmApplication;
	}

	/**
	 * Returns the properties accessor for the view hook.
	 * <p>If the properties accessor was used to set up view-specific properties, their
	 * values can be retrieved using this method.
	 * @return the properties accessor for the view hook
	 */
	public final IloPropertiesAccessor getPropertiesAccessor() {
		return _propertiesAccessor;
	}
	
	/**
	 * Sets the properties accessor for the view hook.
	 * <p>This method is automatically called at the time the current application and locale are set.
	 * To retrieve view-specific property values and use them in the hook, use the instance returned by the {@link #getPropertiesAccessor()}
	 * method.
	 * @param propertiesAccessor the properties accessor for the view hook
	 */
	public void setPropertiesAccessor(IloPropertiesAccessor propertiesAccessor) {
		// An override that does not call this implementation leaves getPropertiesAccessor
		// returning the earlier accessor, null if none was set.
		this._propertiesAccessor = propertiesAccessor;
	}
	/**
	 * Initializes a view hook.
	 * <p>
	 * This method is called when a view that uses this hook is activated.
	 * The default implementation (that can be overridden) does nothing.
	 * 
	 * @throws Exception
	 *             if an issue occurred during the initialization.
	 */
	public void init() throws Exception{
		// Do nothing
	}

	/**
	 * Registers message mappings when the hook must modify the CCI.
	 * 
	 * The default implementation does nothing.
	 * 
	 * @param mapper
	 *            the mapper object used to register message mappings.
	 */
	public void registerMappings(IloMessageMapper mapper) {

	}

	/**
	 * Returns the settings files used by this view hook.
	 * 
	 * @return The settings files used by the view hook.
	 */
	public String[] getSettingsFiles() {
		// The base class returns null rather than an empty array, so callers must handle null.
		return null;
	}

	/**
	 * Obtains the popup menu entries for this view hook.
	 * 
	 * Each returned string specifies the fully- qualified class for the
	 * selection menu action.
	 * <p>
	 * A hook overrides this method to show the entries in the menu of the
	 * table view.
	 * <p>
	 * By default, this method returns null. The following shows an example of
	 * a method that returns a clear action menu item:
	 * 
	 * <pre>
	 * public String[] getPopupMenuActions() {
	 * 	return new String[] { &quot;ilog.odm.views.table.action.IloTableClearAction&quot; };
	 * }
	 * </pre>
	 * 
	 * @return actions contributed by the hook or null if the current
	 *         implementation contributes no actions.
	 */
	public String[] getPopupMenuActions() {
		// Each entry is a fully qualified action class name; null contributes no menu actions.
		return null;
	}

	/**
	 * Returns the resource files that must be copied to the studio everytime Studio is started.
	 * <p>
	 * The following shows an example of a list composed of 2 files (<code>sudoku.xml</code> and
	 * <code>sudoku-protect.xml</code>):
	 * 
	 * <pre>
	 * public String[] getResourceFiles() {
	 * 	return new String[] { &quot;views/model/sudoku/sudoku.xml&quot;, &quot;views/model/sudoku/sudoku-protect.xml&quot; };
	 * }
	 * </pre>
	 * 
	 * @return The resource files (that are copied when Studio gets started) used by the hook
	 *         or null if there is no resource file.
	 */
	public String[] getResourceFiles() {
		// Null means the hook has no resource files to copy at startup.
		return null;
	}
	
	/**
	 * The hook dependencies.
	 * @return the hook dependencies.
	 */
	public String[] getDependencies() {
		// Null in the base class, meaning the hook declares no dependencies.
		return null;
	}
	/**
	 * Returns the view interactor for this view hook.
	 * 
	 * The view interactor is automatically set by the view.
	 * 
	 * @return the view interactor for the hook.
	 */
	public final IloViewInteractor getViewInteractor() {
		return this._viewInteractor;
	}

	/**
	 * Returns the view type that corresponds to this hook.
	 * <p>The view type is automatically set by the view.
	 * @return the view type of the hook.
	 */
	public final String getViewType() {
		return this._viewType;
	}

	/**
	 * Returns the view description for this view hook.
	 * 
	 * The view description is automatically set by the view.
	 * 
	 * @return the view description for this view hook.
	 */
	public final IloViewDescription getViewDescription() {
		return this._viewDescription;
	}

	/**
	 * Sets the view description for this view hook.
	 * <p>
	 * This method is called during the initialization phase of a view.
	 * You can override this method to initialize and manage the description.
	 * If you provide a custom description, ensure that it extends {@linkplain ilog.odm.viewconfig.IloViewDescription}.
	 * @param viewDescription the view description for the hook.
	 */
	public void setViewDescription(IloViewDescription viewDescription) {
		// An override that manages its own description should still call this implementation, or
		// getViewDescription keeps returning the earlier value.
		this._viewDescription = viewDescription;
	}
}
