package ilog.odm.security.impl;

import ilog.odm.security.IloAccessMode;
import ilog.odm.security.IloAuthorizationResult;
import ilog.odm.security.IloContextPermission;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** 
 * The result of an authorization check.
 */
public class IloAuthorizationResultImpl implements IloAuthorizationResult {
    public static final String COPYRIGHT_NOTICE = 
        "Copyright Example Software Ltd 2005,2012";
	
	private final IloContextPermission _permission;

	private IloAccessMode _accessMode;

	private final Map<String, IloAccessMode> _operationAccessModes;

	private Map<String, Object> _properties = null;

	public IloAuthorizationResultImpl(IloContextPermission permission) {
		_permission = permission;
		// Overall access and every requested operation start DISABLED. Operations outside the
		// permission stay unknown, so getOperationAccess returns null for them.
		_accessMode = IloAccessMode.DISABLED;
		Set<String> operations = permission.getOperations();
		// Twice the size keeps the map under the default 0.75 load factor, so filling it never
		// rehashes.
		_operationAccessModes = new HashMap<String, IloAccessMode>(2 * operations.size());
		for (String operation : operations)
			_operationAccessModes.put(operation, IloAccessMode.DISABLED);
	}

	/**
	 * @return The requested permission.
	 */
	public IloContextPermission getPermission() {
		return _permission;
	}

	/**
	 * @return <code>true</code> if the overall permission access is {@link IloAccessMode#ENABLED}.
	 */
	public boolean hasPermission() {
		return _accessMode == IloAccessMode.ENABLED;
	}

	/**
	 * @return The access mode for all operations.
	 */
	public IloAccessMode getPermissionAccess() {
		return _accessMode;
	}

	/**
	 * @return The access mode for operation, null if operation is unknown.
	 */
	public IloAccessMode getOperationAccess(String operation) {
		return _operationAccessModes.get(operation);
	}

	/**
	 * Set the access mode for operation.
	 * @return Previous operation access mode.
	 */
	public IloAccessMode setOperationAccess(final String operation, final IloAccessMode accessMode) {
		// This may add an operation absent from the permission, and that operation then counts in
		// updatePermissionAccess. The overall mode changes only when updatePermissionAccess is
		// called.
		return _operationAccessModes.put(operation, accessMode);
	}

	/**
	 * @return The value of property, null if there is no property with such name.
	 */
	public Object getProperty(final String property) {
		return (_properties == null) ? null : _properties.get(property);
	}
	
	public void setProperty(final String property, final Object value) {
		// The properties map is created on first use, and toString prints it only once it exists.
		if (_properties == null)
			_properties = new HashMap<String, Object>();
		_properties.put(property, value);
	}
	
	/**
	 * Updates the overall permission access mode
	 * to the highest operation access mode.
	 */
	public void updatePermissionAccess() {
		// The overall mode is the operation mode with the highest value, e.g. DISABLED and ENABLED
		// give ENABLED. With no operations the result is IloAccessMode.get(0).
		int max = 0;
		for (IloAccessMode mode : _operationAccessModes.values())
			if (max < mode.getValue())
				max = mode.getValue();
		_accessMode = IloAccessMode.get(max);
	}

	@Override
	public String toString() {
		final StringBuffer buffer = new StringBuffer();
		buffer.append("IloAccessresult[");
		buffer.append("accessMode=").append(_accessMode);
		buffer.append(", operationAccessModes=").append(_operationAccessModes);
		buffer.append(",\n  permission=").append(_permission);
		if (_properties != null)
			buffer.append(",\n  properties=").append(_properties);
		buffer.append(']');
		return buffer.toString();
	}
}
