package ilog.odm.datasvc.internal;

import java.util.Date;

public interface IloODMSession extends ilog.odm.datasvc.IloODMSession {

	@SuppressWarnings("hiding")
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Session type strings; compare getType() results with equals, not ==.
	 */
	public static final String SESSION_ODM_JAVA = "ODM_JAVA_API"; //$NON-NLS-1$

	public static final String SESSION_ODM_REST = "ODM_REST_API"; //$NON-NLS-1$
	
	/**
	 * Accessor to the data service level session row.
	 * @return the session row.
	 */
	public IloRow getRow();

	public IloUser getUser();
	
	public IloUser getInitialUser();
	
	public Date getOpenDate();
	
	public String getOpenHost();
	
	public String getType();
	
	public boolean getUnique();
}
