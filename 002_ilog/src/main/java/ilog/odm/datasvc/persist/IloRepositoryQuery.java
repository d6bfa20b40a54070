package ilog.odm.datasvc.persist;

import ilog.odm.datasvc.IloDataException;

import java.util.Properties;

/**
 * Interface to be implemented by objects that translate query requests issued
 * by repository objects into instructions and results that can be directly
 * handled by the underlying persistent store.
 * 
 */
public interface IloRepositoryQuery {
	/**
	 * Copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Initializes this query object.
	 * 
	 * @param parameters
	 *            The parameters of the query in a persistent store specific
	 *            format.
	 */
	public void prepare(Properties parameters) throws IloDataException;

	/**
	 * Executes this query.
	 * 
	 * @param session
	 *            The session associated to the query.
	 * @return A result suitable to be understood by the repository objects with
	 *         which the query is associated or <code>null</code>.
	 */
	public Object execute(IloTransactionalSession session)
			throws IloDataException;
}
