/*
 * Builds action handlers by reflection from a list of action descriptions and gives each one its
 * own application delegate. It fans message mapping registration out to every handler. It merges
 * the settings and resource file names of all handlers into duplicate-free arrays. Later,
 * updateOdmApplication can point a single handler's delegate at another application and record a
 * data manager for that handler. Handlers keep the order in which their descriptions were loaded.
 */
package ilog.odm.studio.actions.internal;

import ilog.odm.studio.actions.IloActionHandler;
import ilog.odm.studio.views.IloMessageMapper;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.studio.views.impl.IloStudioDataManager;
import ilog.odm.utils.IloClassUtils;
import ilog.odm.viewconfig.IloActionDescription;
import ilog.odm.viewconfig.IloActionDescriptions;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class IloActionCollection {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Holds only handlers whose class loaded and whose constructor ran without an exception.
	 */
	Collection<IloActionHandler> _actions = new ArrayList<IloActionHandler>();
	/**
	 * Filled by updateOdmApplication, with one entry per handler; a second call for the same
	 * handler replaces the earlier entry.
	 */
	HashMap<IloActionHandler, IloStudioDataManager> _studioDataManagers = new HashMap<IloActionHandler, IloStudioDataManager>();
	
	public IloActionCollection(IloODMApplication app,
			IloActionDescriptions actionDescriptions) {
		super();
		for (Iterator<IloActionDescription> iterator = actionDescriptions
				.iterator(); iterator.hasNext();) {
			IloActionDescription actionDescription = iterator.next();
			// Each handler gets a separate delegate, so retargeting one handler in
			// updateOdmApplication leaves the others on the original application.
			IloOdmApplicationDelegate odmApplicationDelegate = new IloOdmApplicationDelegate(app);
			try {
				@SuppressWarnings({ "unchecked" })
				final Class<? extends IloActionHandler> clazz = (Class<? extends IloActionHandler>) IloClassUtils
						.<IloActionHandler>forName(actionDescription.getImplementationClass());
				// The implementation class must declare this exact public constructor; otherwise
				// getConstructor throws and this description is skipped.
				Constructor<? extends IloActionHandler> c = clazz.getConstructor(new Class[] {IloODMApplication.class, IloActionDescription.class});
				IloActionHandler actionH = c.newInstance(new Object[] {odmApplicationDelegate, actionDescription});
				_actions.add(actionH);
			} catch (Exception ex) {
				ex.printStackTrace();
				// A failing description is skipped. Later descriptions are still loaded, and
				// handlers already created stay in the collection.
				continue;
			}
		}
	}

	/**
	 * Calls handlers in insertion order; an exception from one handler stops the loop and the
	 * handlers after it are not registered.
	 */
	public void registerMappings(IloMessageMapper mapper) {
		for (Iterator<IloActionHandler> iterator = _actions.iterator(); iterator
				.hasNext();) {
			IloActionHandler handler = iterator.next();
			handler.registerMappings(mapper);
		}
	}

	public Iterator<IloActionHandler> iterator() {
		return _actions.iterator();
	}

	/**
	 * A HashSet merges the lists, so a file named by two handlers appears once, and the order of
	 * the returned array is unspecified. With no handlers, or only null lists, the result is an
	 * empty array rather than null.
	 */
	public String[] getSettingsFiles() {
		Iterator<IloActionHandler> iterator = iterator();
		HashSet<String> settings = new HashSet<String>();
		for (; iterator.hasNext();) {
			IloActionHandler actionHandler = iterator.next();
			String[] settingsFiles = actionHandler.getSettingsFiles();
			if (settingsFiles != null) {
				for (int i = 0; i < settingsFiles.length; i++) {
					settings.add(settingsFiles[i]);
				}
			}
		}
		return settings.toArray(new String[settings.size()]);
	}
	
	/**
	 * Works like getSettingsFiles, but over getResourceFiles, whose default in IloActionHandler is
	 * null and is therefore skipped.
	 */
	public String[] getResourceFiles() {
		Iterator<IloActionHandler> iterator = iterator();
		HashSet<String> settings = new HashSet<String>();
		for (; iterator.hasNext();) {
			IloActionHandler actionHandler = iterator.next();
			String[] settingsFiles = actionHandler.getResourceFiles();
			if (settingsFiles != null) {
				for (int i = 0; i < settingsFiles.length; i++) {
					settings.add(settingsFiles[i]);
				}
			}
		}
		return settings.toArray(new String[settings.size()]);
	}
	
	/**
	 * The cast holds only for handlers built by this collection, whose application is an
	 * IloOdmApplicationDelegate; any other handler would throw ClassCastException here.
	 */
	public void updateOdmApplication(IloActionHandler next, IloODMApplication odmapp, IloStudioDataManager iloStudioDataManager) {
		IloOdmApplicationDelegate application = (IloOdmApplicationDelegate) next.getODMApplication();
		application.setApplication(odmapp);
		
		_studioDataManagers.put(next, iloStudioDataManager);
		
	}


}
