/*
 * Stand-in for the LDAP booster pack's paged-results control (not on Maven Central): the JDK's control of
 * the same request (not critical), as a control of its own.
 */
package com.sun.jndi.ldap.ctl;

import java.io.IOException;

import javax.naming.ldap.BasicControl;

public class PagedResultsControl extends BasicControl
{
	public PagedResultsControl(int pageSize) throws IOException
	{
		this(new javax.naming.ldap.PagedResultsControl(pageSize, false));
	}

	private PagedResultsControl(javax.naming.ldap.PagedResultsControl control)
	{
		super(control.getID(), control.isCritical(), control.getEncodedValue());
	}
}
