/*
 * Keeps, per scope string, a registered controller and a map from source object to entry, and
 * drives each entry's lifecycle while notifying the controller and clients. activate creates the
 * entry on demand, asks the controller for a model manager, runs the scope's model initializers
 * and opens the entry before adding the client. passivate, dispose and close act only on existing
 * entries, and notify only when the entry accepted the transition. Scope-wide helpers loop over
 * entries and call the per-source methods. Controllers and entries are guarded by the service's
 * own monitor, while initializers use a separate lock on their map.
 */
package ilog.odm.dom.service.impl;

import ilog.odm.dom.IloDomMessageCodes;
import ilog.odm.dom.IloDomModelManager;
import ilog.odm.dom.IloMessages;
import ilog.odm.dom.service.IloDomService;
import ilog.odm.dom.service.IloDomServiceClient;
import ilog.odm.dom.service.IloDomServiceController;
import ilog.odm.dom.service.IloDomServiceEntry;
import ilog.odm.dom.service.IloDomServiceModelInitializer;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.service.internal.IloServiceImpl;
import ilog.odm.utils.IloLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

/**
 * Default implementation of the {@link IloDomService} interface.
 * 
 *
 */
public class IloDomServiceImpl extends IloServiceImpl implements IloDomService {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	protected static final Logger LOG = IloLogger.getDomLogger();
	private Map<String, IloDomServiceController> _controllers = new HashMap<String, IloDomServiceController>();
	/**
	 * Scope to (source to entry). A closed entry stays in the map in CLOSED state until its
	 * scope's controller is replaced or removed.
	 */
	private Map<String, Map<Object, IloDomServiceEntry>> _modelManagers = new HashMap<String, Map<Object, IloDomServiceEntry>>();
	/**
	 * Guarded by synchronizing on this map rather than on the service, so initializer registration
	 * does not take the service lock.
	 */
	private Map<String, List<IloDomServiceModelInitializer>> _modelInitializers = new HashMap<String, List<IloDomServiceModelInitializer>>();

	/**
	 * Constructs a new instance with the specified application context.
	 * 
	 * @param applicationContext
	 *            the reference to the global application context.
	 */
	public IloDomServiceImpl(IloApplicationContext applicationContext) {
		super(applicationContext);
	}

	/**
	 * Initializers are not cleared here, so ones registered earlier still apply.
	 */
	public synchronized void initialize() throws Exception {
		_controllers.clear();
		_modelManagers.clear();
	}

	public synchronized void dispose() {
		// dispose(scope) only disposes clients; the maps are cleared afterwards.
		List<String> scopes = new ArrayList<String>(_modelManagers.keySet());
		for (String scope : scopes) {
			dispose(scope);
		}
		_modelManagers.clear();
		_controllers.clear();
	}

	public synchronized void registerController(String scope,
			IloDomServiceController controller) {
		// Replacing a controller disposes the old one's clients and closes the scope's entries,
		// then drops them so the new controller creates fresh model managers.
		if (_controllers.get(scope) != null) {
			dispose(scope);
			closeEntries(scope);
		}
		// Runs whether or not a controller was present before.
		_modelManagers.remove(scope);
		_controllers.put(scope, controller);
	}

	/**
	 * Called after dispose(scope), so each entry has no clients and reads as DISPOSED, which lets
	 * close succeed and notify the controller. Entries that are already CLOSED are refused and
	 * produce no notification.
	 */
	private void closeEntries(String scope) {
		Map<Object, IloDomServiceEntry> modelMap = _modelManagers.get(scope);
		if (modelMap == null) {
			return;
		}
		for (Object source : new ArrayList<Object>(modelMap.keySet())) {
			close(scope, source);
		}
	}

	public synchronized void unregisterController(String scope) {
		if (_controllers.get(scope) != null) {
			dispose(scope);
			closeEntries(scope);
		}
		_modelManagers.remove(scope);
		_controllers.remove(scope);
	}

	public synchronized IloDomServiceController getController(String scope) {
		return _controllers.get(scope);
	}

	/**
	 * Not synchronized itself; every caller shown is. An unknown scope throws
	 * IllegalArgumentException before any entry lookup, so each per-source operation fails fast.
	 */
	protected IloDomServiceController getCheckedController(String scope) {
		IloDomServiceController controller = _controllers.get(scope);
		if (controller == null) {
			throw new IllegalArgumentException(NLS.bind(
					IloMessages.IloDomServiceImpl_notregistered, scope));
		}
		return controller;
	}

	public synchronized IloDomServiceEntry getEntry(String scope, Object source) {
		Map<Object, IloDomServiceEntry> modelMap = _modelManagers.get(scope);
		if (modelMap == null) {
			return null;
		}
		return modelMap.get(source);
	}

	public synchronized Collection<IloDomServiceEntry> getEntries(String scope) {
		Map<Object, IloDomServiceEntry> modelMap = _modelManagers.get(scope);
		if (modelMap == null) {
			return Collections.emptySet();
		}
		// Returns the map's live values view, so later additions to this scope show through.
		return modelMap.values();
	}

	/**
	 * Caller must hold the service lock. The cast relies on every stored entry having been created
	 * here.
	 */
	protected IloDomServiceEntryImpl getOrCreateEntry(String scope,
			Object source) {
		Map<Object, IloDomServiceEntry> modelMap = _modelManagers.get(scope);
		if (modelMap == null) {
			modelMap = new HashMap<Object, IloDomServiceEntry>();
			_modelManagers.put(scope, modelMap);
		}
		IloDomServiceEntryImpl entry = (IloDomServiceEntryImpl) modelMap
				.get(source);
		if (entry == null) {
			entry = new IloDomServiceEntryImpl(scope, source);
			modelMap.put(source, entry);
		}
		return entry;
	}

	public synchronized IloDomModelManager<?> activate(String scope,
			Object source, IloDomServiceClient client) {
		IloDomServiceController controller = getCheckedController(scope);
		IloDomServiceEntryImpl entry = getOrCreateEntry(scope, source);
		// Only a CLOSED entry, new or previously closed, gets a new manager; open entries reuse
		// theirs. Initializers run before open, so clients activated below see an initialized
		// model.
		if (entry.getState() == IloDomServiceEntry.EntryState.CLOSED) {
			// Create model manager instance
			IloDomModelManager<?> modelManager = controller.create(this, entry);
			// Initialize model
			initialize(scope, modelManager);
			// And open entry
			entry.open(modelManager);
		}
		// Refused when the client is already active. In that case nothing is logged or notified,
		// but the existing manager is still returned. Here the controller is told before the
		// client, the reverse of passivate and dispose.
		boolean valid = entry.activate(client);
		if (valid) {
			// Log event
			IloDomMessageCodes.CIVOC1021I_ACTIVATE.log(scope, source, client);
			controller.activate(this, entry, client);
			client.activate(entry.getModelManager());
		}
		return entry.getModelManager();
	}

	public synchronized void passivate(String scope, Object source,
			IloDomServiceClient client) {
		IloDomServiceController controller = getCheckedController(scope);
		IloDomServiceEntryImpl entry = (IloDomServiceEntryImpl) getEntry(scope,
				source);
		if (entry == null) {
			// Entry not found
			return;
		}
		// Check if model manager is activated for this client
		boolean valid = entry.passivate(client);
		if (valid) {
			// Log event
			IloDomMessageCodes.CIVOC1022I_PASSIVATE.log(scope, source, client);
			client.passivate(entry.getModelManager());
			controller.passivate(this, entry, client);
		}
	}

	public synchronized void dispose(String scope, Object source,
			IloDomServiceClient client) {
		IloDomServiceController controller = getCheckedController(scope);
		IloDomServiceEntryImpl entry = (IloDomServiceEntryImpl) getEntry(scope,
				source);
		if (entry == null) {
			// Entry not found
			return;
		}
		// Check if client is known for this model manager
		boolean valid = entry.dispose(client);
		if (valid) {
			// Log event
			IloDomMessageCodes.CIVOC1023I_DISPOSE.log(scope, source, client);
			client.dispose(entry.getModelManager());
			controller.dispose(this, entry, client);
		}
	}

	public synchronized void passivate(String scope, IloDomServiceClient client) {
		Map<Object, IloDomServiceEntry> modelMap = _modelManagers.get(scope);
		if (modelMap == null) {
			return;
		}
		// passivate(scope, source, client) changes only the entry's client sets, not the map
		// iterated here.
		for (IloDomServiceEntry entry : modelMap.values()) {
			if (entry.getActiveClients().contains(client)) {
				passivate(scope, entry.getSource(), client);
			}
		}
	}

	public synchronized void dispose(String scope, IloDomServiceClient client) {
		Map<Object, IloDomServiceEntry> modelMap = _modelManagers.get(scope);
		if (modelMap == null) {
			return;
		}
		for (IloDomServiceEntry entry : modelMap.values()) {
			if (entry.getActiveClients().contains(client)
					|| entry.getPassiveClients().contains(client)) {
				dispose(scope, entry.getSource(), client);
			}
		}
	}

	public synchronized void dispose(String scope) {
		Map<Object, IloDomServiceEntry> modelMap = _modelManagers.get(scope);
		if (modelMap == null) {
			return;
		}
		for (IloDomServiceEntry entry : modelMap.values()) {
			// Iterate over copies, disposing removes the client from the entry
			for (IloDomServiceClient client : new ArrayList<IloDomServiceClient>(
					entry.getActiveClients())) {
				// Active clients go first, then passive ones. After both loops every entry in the
				// scope is either open with no clients or still CLOSED.
				dispose(scope, entry.getSource(), client);
			}
			for (IloDomServiceClient client : new ArrayList<IloDomServiceClient>(
					entry.getPassiveClients())) {
				dispose(scope, entry.getSource(), client);
			}
		}
	}

	public synchronized void close(String scope, Object source) {
		IloDomServiceController controller = getCheckedController(scope);
		IloDomServiceEntryImpl entry = (IloDomServiceEntryImpl) getEntry(scope,
				source);
		if (entry == null) {
			// Entry not found
			return;
		}
		// Read before entry.close() because close clears the manager, and the controller still
		// needs the instance being closed.
		IloDomModelManager<?> modelManager = entry.getModelManager();
		boolean valid = entry.close();
		if (valid) {
			// Close and notify controller
			IloDomMessageCodes.CIVOC1024I_CLOSE.log(scope, source);
			controller.close(this, entry, modelManager);
		}
	}

	public void registerModelInitializer(String scope,
			IloDomServiceModelInitializer initializer) {
		synchronized (_modelInitializers) {
			List<IloDomServiceModelInitializer> initializers = _modelInitializers
					.get(scope);
			if (initializers == null) {
				initializers = new ArrayList<IloDomServiceModelInitializer>();
				_modelInitializers.put(scope, initializers);
			}
			// Duplicates are allowed. The same initializer added twice runs twice on each new
			// model, and one unregister removes only one occurrence.
			initializers.add(initializer);
		}
	}

	public void unregisterModelInitializer(String scope,
			IloDomServiceModelInitializer initializer) {
		synchronized (_modelInitializers) {
			List<IloDomServiceModelInitializer> initializers = _modelInitializers
					.get(scope);
			if (initializers != null) {
				initializers.remove(initializer);
			}
		}
	}

	public List<IloDomServiceModelInitializer> getModelInitializers(String scope) {
		synchronized (_modelInitializers) {
			List<IloDomServiceModelInitializer> initializers = _modelInitializers
					.get(scope);
			// Returns the stored list itself, not a copy, so callers see later registrations. An
			// unknown scope yields an immutable empty list.
			return (initializers != null) ? initializers
					: Collections.<IloDomServiceModelInitializer> emptyList();
		}
	}

	/**
	 * Runs initializers in registration order while holding the initializer lock, so a
	 * registration on another thread waits until this finishes. activate calls this with the
	 * service lock also held.
	 */
	public void initialize(String scope, IloDomModelManager<?> modelManager) {
		synchronized (_modelInitializers) {
			List<IloDomServiceModelInitializer> initializers = _modelInitializers
					.get(scope);
			if (initializers != null) {
				for (IloDomServiceModelInitializer initializer : initializers) {
					initializer.initialize(modelManager);
				}
			}
		}
	}
}
