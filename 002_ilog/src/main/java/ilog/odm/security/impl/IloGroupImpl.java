/*
 * Represents a named user group; the name goes to the superclass, and only toString differs here.
 */
package ilog.odm.security.impl;

import ilog.odm.security.IloGroup;

/**
 * Objects of this class represent a user group.
 */
public class IloGroupImpl extends IloPrincipalImpl implements IloGroup {
    public static final String COPYRIGHT_NOTICE = 
        "Copyright Example Software Ltd 2005,2012";
    
	public IloGroupImpl(String name) {
		super(name);
	}

	@Override
	public String toString() {
		return "IloGroup[name=" + getName() + ']';
	}
}
