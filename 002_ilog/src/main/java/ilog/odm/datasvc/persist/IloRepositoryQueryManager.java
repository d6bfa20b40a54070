package ilog.odm.datasvc.persist;

import ilog.odm.datasvc.IloDataException;

import java.util.Properties;

/**
 * Interface to be implemented by objects that translates persistent repository
 * objects requests into instructions and results that can be directly handled
 * by the underlying persistent store.
 * 
 */
public interface IloRepositoryQueryManager {
	/**
	 * Copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/** Initializes this object. */
	public void initialize(Properties parameters) throws IloDataException;

	/**
	 * Registers a query.
	 * 
	 * @param id
	 *            The identifier
	 * @param clas
	 *            The class that implements the interface
	 *            {@link IloRepositoryQuery}.
	 */
	public void registerQuery(String id, Class<?> clas);

	/**
	 * Creates an object that implements the interface
	 * {@link IloRepositoryQuery} associated to the specified query id.
	 * 
	 * @param id
	 *            A non <code>null</code> identifier of a previously registered
	 *            query.
	 */
	public IloRepositoryQuery createQuery(String id) throws IloDataException;

	/**
	 * De-register a query.
	 * 
	 * @param id
	 *            The identifier
	 */
	public void deRegisterQuery(String id);

	/**
	 * Executes a query.
	 * 
	 * @param session
	 *            A non <code>null</code> session in the scope of which the
	 *            query should be executed.
	 * @param query
	 *            A query object previously registered to the repository manager
	 *            that has the session.
	 * @return A result suitable to be understood by the repository objects with
	 *         which the query is associated or <code>null</code>.
	 */
	public Object execute(IloTransactionalSession session,
			IloRepositoryQuery query) throws IloDataException;
}
