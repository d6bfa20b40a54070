/*
 * Gives every IloSessionCommand callback, from processing through pre-commit, post-commit,
 * rollback and end, an empty body, so a subclass overrides only the lifecycle steps it cares about
 * and inherits no-ops for the rest.
 */
package ilog.odm.datasvc.persist.util;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.persist.IloRepositoryManager;
import ilog.odm.datasvc.persist.IloSessionCommand;
import ilog.odm.datasvc.persist.IloTransactionalSession;

/**
 * Extend this class to create a session command that implements just the needed
 * functionalities.
 */
public class IloDefaultSessionCommand implements IloSessionCommand {
  public static final String COPYRIGHT_NOTICE = "Copyright Sample Software 2005,2012";
  
  /**
   * Do Nothing
   */
  @Override
  public void process(IloTransactionalSession transactional_session)
  throws IloDataException {
  }

  /**
   * Do Nothing
   */
  @Override
  public void preCommit(IloTransactionalSession transactional_session)
  throws IloDataException {
  }

  /**
   * Do Nothing
   */
  @Override
  public void postCommit(IloTransactionalSession transactional_session,
                         boolean error) throws IloDataException {
  }

  /**
   * Do Nothing
   */
  @Override
  public void rollback(IloTransactionalSession transactional_session,
                       boolean error) throws IloDataException {
  }

  /**
   * Do Nothing
   */
  @Override
  public void end(IloRepositoryManager repository_manager,
              boolean committed, boolean error) throws IloDataException {
  }
}
