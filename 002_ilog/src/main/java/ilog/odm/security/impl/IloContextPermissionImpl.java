/*
 * Pairs a domain with a set of operation names on top of the object and property values inherited
 * from IloContextImpl. Operations are stored as read-only sets, and null operations become an
 * empty set. The class is abstract, so only subclasses are created.
 */
package ilog.odm.security.impl;

import ilog.odm.security.IloContextPermission;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * This abstract class implements the {@link IloContextPermission} interface.
 */
public abstract class IloContextPermissionImpl extends IloContextImpl implements IloContextPermission {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Software Ltd 2005,2012";
	
	private final static Set<String> EMPTY_OPERATIONS = Collections.emptySet();

	private final String _domain;

	private Set<String> _operations;

	
	/**
	 * operation must be non-null. It is split on commas, so "read,write" gives {read, write}; a
	 * single piece keeps the original string as a singleton.
	 */
	public IloContextPermissionImpl(String domain, String operation) {
		_domain = domain;
		String[] operations = operation.split(",");

		if (operations.length == 1) {
			setOperation(operation);
		} else {
			setOperations(new HashSet<String>(Arrays.asList(operations)));
		}
	}
	
	public IloContextPermissionImpl(String domain, Set<String> operations) {
		_domain = domain;
		// The set is wrapped rather than copied, so later changes to the caller's set show
		// through.
		_operations = (operations == null) ? 
				EMPTY_OPERATIONS : Collections.unmodifiableSet(operations);
	}

	public String getDomain() {
		return _domain;
	}

	public Set<String> getOperations() {
		return _operations;
	}

	public void setOperation(final String operation) {
		_operations = (operation == null) ? EMPTY_OPERATIONS : Collections
				.singleton(operation);
	}

	public void setOperations(final Set<String> operations) {
		_operations = (operations == null) ? EMPTY_OPERATIONS : Collections
				.unmodifiableSet(operations);
	}

	/** @deprecated */
	@Deprecated
	public final Set<String> getActions() {
		return getOperations();
	}

	@Override
	public String toString() {
		return new StringBuffer().append("domain=").append(getDomain())
				.append(", context=").append(getMap()).append(", operations=")
				.append(getOperations()).toString();
	}
}
