package ilog.odm.datasvc.impl.spi.local;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.impl.spi.IloUserManager;
import ilog.odm.datasvc.internal.IloRow;

import java.util.Collection;

/**
 * Local user manager interface defining specific, implementation-dependent
 * methods.
 */
public interface IloLocalUserManager extends IloUserManager {

	/** Copyright notice */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Clean session informations
	 * 
	 * @throws IloDataException
	 */
	void cleanSessions() throws IloDataException;

	/**
	 * Return user sessions
	 * 
	 * @param user_id
	 *            The user identifier
	 * @return sessions collection
	 * @throws IloDataException
	 */
	Collection<IloRow> getUserSessions(Long user_id) throws IloDataException;

}
