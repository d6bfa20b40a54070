/*
 * Defines the base type for pluggable action handlers, each holding the application it serves and
 * the description it was built from. Subclasses must register their message mappings and name
 * their settings files. IloActionCollection creates handlers by reflection, so each subclass needs
 * a public constructor taking exactly these two arguments.
 */
package ilog.odm.studio.actions;

import ilog.odm.studio.views.IloMessageMapper;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.viewconfig.IloActionDescription;

public abstract class IloActionHandler {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	private final IloODMApplication _odmApplication;
	private final IloActionDescription _desc;

	public IloActionHandler(IloODMApplication application,
			IloActionDescription description) {
		_odmApplication = application;
		_desc = description;
	}

	public IloODMApplication getODMApplication() {
		return _odmApplication;
	}

	public IloActionDescription getActionDescription() {
		return _desc;
	}

	public abstract void registerMappings(IloMessageMapper msgMapper);
	
	/**
	 * Returns null by default, meaning no resource files; IloActionCollection skips a null result
	 * instead of failing.
	 */
	public String[] getResourceFiles() {
		return null;		
	}

	public abstract String[] getSettingsFiles();
}
