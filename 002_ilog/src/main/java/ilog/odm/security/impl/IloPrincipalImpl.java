package ilog.odm.security.impl;

import ilog.odm.security.IloPrincipal;

/**
 * A principal known by its name.
 */
public class IloPrincipalImpl implements IloPrincipal {

	private final String _name;

	public IloPrincipalImpl(String name) {
		_name = name;
	}

	@Override
	public String getName() {
		return _name;
	}
}
