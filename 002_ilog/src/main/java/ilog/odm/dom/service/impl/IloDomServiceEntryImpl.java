/*
 * Tracks the model manager for one scope and source as clients come and go. No state field is
 * stored: getState derives it from whether a manager is set and which client sets are non-empty.
 * Each transition checks that state first and returns false to refuse. The expected order is open,
 * then per-client activate, passivate or dispose, then close once no clients remain, and each
 * success sets a new timestamp.
 */
package ilog.odm.dom.service.impl;

import ilog.odm.dom.IloDomModelManager;
import ilog.odm.dom.service.IloDomServiceClient;
import ilog.odm.dom.service.IloDomServiceEntry;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class IloDomServiceEntryImpl implements IloDomServiceEntry {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	private String _scope;
	private Object _source;
	private IloDomModelManager<?> _modelManager;
	/**
	 * The transition methods keep each client in at most one of the two sets: activate removes it
	 * from the passive set, and passivate removes it from the active set.
	 */
	private Set<IloDomServiceClient> _activeClients = new HashSet<IloDomServiceClient>();
	private Set<IloDomServiceClient> _passiveClients = new HashSet<IloDomServiceClient>();
	private Date _ts;
	private Map<Object, Object> _properties = new HashMap<Object, Object>();

	public IloDomServiceEntryImpl(String scope, Object source) {
		super();
		_scope = scope;
		_source = source;
		_ts = new Date();
	}

	public String getScope() {
		return _scope;
	}

	public Object getSource() {
		return _source;
	}

	public IloDomModelManager<?> getModelManager() {
		return _modelManager;
	}

	public Set<IloDomServiceClient> getActiveClients() {
		return _activeClients;
	}

	public Set<IloDomServiceClient> getPassiveClients() {
		return _passiveClients;
	}

	public Date getLastUpdateTimestamp() {
		return _ts;
	}

	/**
	 * Succeeds only from CLOSED. Right after it the entry reads as DISPOSED (manager set, no
	 * clients), so a second open is refused.
	 */
	public boolean open(IloDomModelManager<?> modelManager) {
		switch (getState()) {
		case ACTIVATED:
			// Invalid action
			return false;
		case PASSIVATED:
			// Is already opened
			return false;
		case DISPOSED:
			// Is already opened
			return false;
		default:
			// Allowed
			break;
		}
		_modelManager = modelManager;
		_passiveClients.clear();
		_activeClients.clear();
		_ts = new Date();
		return true;
	}

	public boolean activate(IloDomServiceClient client) {
		switch (getState()) {
		case CLOSED:
			// Not opened
			return false;
		// Falls through to default when this client is not yet active, so further clients can join
		// an already activated entry.
		case ACTIVATED:
			// Already activated by client
			if (_activeClients.contains(client))
				return false;
		default:
			// Allowed
			break;
		}
		_passiveClients.remove(client);
		_activeClients.add(client);
		_ts = new Date();
		return true;
	}

	/**
	 * Only an active client can be passivated. PASSIVATED and DISPOSED both mean no client is
	 * active, so they are refused.
	 */
	public boolean passivate(IloDomServiceClient client) {
		switch (getState()) {
		case CLOSED:
			// Not opened
			return false;
		case ACTIVATED:
			// Not activated by client
			if (!_activeClients.contains(client))
				return false;
			break;
		case PASSIVATED:
			// Already passivated
			return false;
		case DISPOSED:
			// No clients
			return false;
		default:
			// Allowed
			break;
		}
		_passiveClients.add(client);
		_activeClients.remove(client);
		_ts = new Date();
		return true;
	}

	/**
	 * Removing the last client leaves the entry DISPOSED, which is the only state close accepts.
	 */
	public boolean dispose(IloDomServiceClient client) {
		switch (getState()) {
		case CLOSED:
			// Not opened
			return false;
		case ACTIVATED:
		case PASSIVATED:
			// Client unknown
			if (!_activeClients.contains(client)
					&& !_passiveClients.contains(client))
				return false;
			break;
		case DISPOSED:
			// Already disposed
			return false;
		default:
			// Allowed
			break;
		}
		_passiveClients.remove(client);
		_activeClients.remove(client);
		_ts = new Date();
		return true;
	}

	public boolean close() {
		switch (getState()) {
		case CLOSED:
			// Not opened
			return false;
		case ACTIVATED:
			// Has active clients
			return false;
		case PASSIVATED:
			// Has passive clients
			return false;
		default:
			// Allowed
			break;
		}
		_passiveClients.clear();
		_activeClients.clear();
		// Clearing the manager returns the entry to CLOSED, so open can run again.
		_modelManager = null;
		_ts = new Date();
		return true;
	}

	/**
	 * Checks run in priority order: no manager means CLOSED whatever the sets hold, and active
	 * clients outrank passive ones. Example: manager set, one passive client and no active ones
	 * gives PASSIVATED.
	 */
	public EntryState getState() {
		if (_modelManager == null)
			return EntryState.CLOSED;
		else if (!_activeClients.isEmpty())
			return EntryState.ACTIVATED;
		else if (!_passiveClients.isEmpty())
			return EntryState.PASSIVATED;
		return EntryState.DISPOSED;
	}

	public Map<Object, Object> getProperties() {
		return _properties;
	}
}
