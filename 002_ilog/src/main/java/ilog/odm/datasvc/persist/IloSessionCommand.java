package ilog.odm.datasvc.persist;

import ilog.odm.datasvc.IloDataException;

/**
 * Interface to be implemented by object that handle a set of comands (that may
 * be managed as objects) that may be applied during open session, in
 * transactional context. Commands may be categorize as commands that should be
 * applied as soon as possible, commands that should be applied just before
 * commiting the transaction and commands that may benefit from knowing if the
 * transaction succeeded or failed.
 * 
 */
public interface IloSessionCommand {
	/**
	 * Copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Commands to be executed as soon as possible.
	 * 
	 * @param session
	 *            A transactional session that is currently open.
	 * @exception IloDataException
	 *                The command cannot be processed.
	 */
	public void process(IloTransactionalSession session) throws IloDataException;

	/**
	 * Commands that should be taken into account just before the session is
	 * committed for this command.
	 * 
	 * @param session
	 *            A transactional session to be committed.
	 * @exception IloDataException
	 *                The command cannot be processed.
	 */
	public void preCommit(IloTransactionalSession session) throws IloDataException;

	/**
	 * Commands that should be taken into account during a finalization process
	 * after this command and its associated session have been commited.
	 * 
	 * @param session
	 *            A transactional session that has just been committed.
	 * @param committed
	 *            <code>false</code> if the transaction specific to the session
	 *            failed; <code>true</code> otherwise.
	 * @exception IloDataException
	 *                The command cannot be processed.
	 */
	public void postCommit(IloTransactionalSession session, boolean committed) throws IloDataException;

	/**
	 * Commands that should be taken into account when a session rollback is
	 * requested.
	 * 
	 * @param session
	 *            A transactional session that is to be rolled back.
	 * @param committed
	 *            <code>false</code> if the transaction specific to the session
	 *            failed; <code>true</code> otherwise.
	 * 
	 * @exception IloDataException
	 *                The command cannot be processed.
	 */
	public void rollback(IloTransactionalSession session, boolean committed) throws IloDataException;

	/**
	 * Method to be processed at the very end of the session, before it is to be
	 * disposed of.
	 * 
	 * @param repository
	 *            The repository manager.
	 * @param commit
	 *            <code>false</code> if the transaction specific to the session
	 *            failed; <code>true</code> otherwise.
	 * @param authenticated
	 *            <code>true</code> if this command is being processed by an
	 *            authenticated session; <code>false</code> otherwise.
	 * 
	 * @exception IloDataException
	 *                The command cannot be processed.
	 */
	public void end(IloRepositoryManager repository, boolean commit, boolean authenticated) throws IloDataException;
}
