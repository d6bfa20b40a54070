package ilog.odm.datasvc.persist.sql;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.internal.IloColumn;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.IloRepositoryQuery;
import ilog.odm.datasvc.persist.IloTransactionalSession;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * <p>
 * Base implementation that get called by the
 * <code>IloRepositoryQueryManager</code> execute method.
 * </p>
 * <p>
 * Instances of this class are created by the query manager
 * <code>createQuery()</code> method and are executed through the query manager
 * <code>execute()</code> method.
 * </p>
 * <p>
 * This base class is protected by non API methods that allows preparing
 * statements and accessing necessary resources to select rows from DB.<br>
 * As an example, the {@link #getRowsIterator(IloTransactionalSession, IloSchema, ResultSet, Object)}
 * method is used for row selection. It is utility that hides calling the SQL object manager.
 *  
 */
public abstract class IloQuery implements IloRepositoryQuery
{
  public static final String COPYRIGHT_NOTICE       = "Copyright Sample Vendor 2005,2012"; //$NON-NLS-1$

  // properties.
  private Properties         properties             = new Properties();
  
  // indicates if the underlying rdbms can use soft-loading
  private boolean            useSoftLoading;

  @Override
  public void prepare(final Properties properties) throws IloDataException
  {
    // The caller's object is kept, not copied. A null argument fails on the next line.
    this.properties = properties;
    // An absent property gives true. Any value other than "true", ignoring case, gives false.
    this.useSoftLoading = Boolean.parseBoolean(properties.getProperty("DB_SOFT_LOADING", "true")); //$NON-NLS-1$ //$NON-NLS-2$
  }

  /**
   * Wraps the <code>IloObjectManagerImpl.getRows()</code> method.<br>
   * The method fetches rows in the specified result set and attached them to the
   * session.
   * 
   * @param session
   *          the transactional session
   * @param schema
   *          the schema of the selected objects
   * @param rs
   *          the result set that points on selected rows
   * @param key
   *          the unique identifying key
   * @return the list of selected objects
   * @throws IloDataException
   */
  protected List<IloPersistentRow> getRows(final IloTransactionalSession session,
                                   final IloSchema schema, final ResultSet rs,
                                   final Object key)
    throws IloDataException
  {
    // get the object manager
    IloObjectManagerWrapper  object_manager_wrapper = 
        (IloObjectManagerWrapper) session.getRepositoryManager()
            .getObjectManager();
    // Fetching through the inner manager skips the cache merge done by
    // IloObjectManagerWrapper.selectObjects.
    IloObjectManagerImpl     object_manager         =
                                 (IloObjectManagerImpl)
                                 object_manager_wrapper
                                     .getWrappedObjectManager();
                                     
    // make the actual fetch of rows.
    List<IloPersistentRow> result =
                                object_manager.getRows(session,
                                                         session.getConnection(),
                                                         rs,
                                                         schema,
                                                         key).getRows();

    // attach rows to the session
    Iterator<IloPersistentRow> i      = result.iterator();

    while (i.hasNext())
    {
      // Rows are attached as fetched, without checking for an already attached row with the same
      // id.
      session.attach(i.next());
    }

    return result;
  }
  
  /**
   * Wraps the <code>IloObjectManagerImpl.getRowsIterator()</code> method.<br>
   *
   * @param session the transactional session
   * @param schema the schema of the selected objects
   * @param rs the result set that points on selected rows
   * @param key the unique identifying key
   * @return an iterator over the selected objects
   * @throws IloDataException
   */
  protected IloRowIterator getRowsIterator(final IloTransactionalSession session,
                                   final IloSchema schema, final ResultSet rs,
                                   final Object key)
    throws IloDataException
  {
    // get the object manager
    IloObjectManagerWrapper  object_manager_wrapper = (IloObjectManagerWrapper) session
                                             .getRepositoryManager()
                                             .getObjectManager();
    IloObjectManagerImpl     object_manager         = (IloObjectManagerImpl) object_manager_wrapper
                                             .getWrappedObjectManager();

    // We wrap the row iterator in order to attach each row to the session.
    final IloRowIterator delegate = object_manager.getRowsIterator(session, session
                                                     .getConnection(), rs,
                                                 schema, key);

    // iterator of rows attached to session
    return new IloRowIterator()
    {

      @Override
      public boolean hasNext() throws IloDataException
      {
        return delegate.hasNext();
      }

      @Override
      public IloPersistentRow next() throws IloDataException
      {
        IloPersistentRow row = delegate.next();
        session.attach(row);
        return row;
      }

    };
  }

  /**
   * <p>
   * Sets the specified parameter on the prepared statement
   * </p>
   * 
   * @param session
   *          the transaction session
   * @param cxn
   *          connection to the database
   * @param pstmt
   *          statement on which the value is set
   * @param index
   *          index of the parameter
   * @param column
   *          column concerned with the value
   * @param value
   *          value to set
   * @throws IloDataException
   */
  protected void setValue(final IloTransactionalSession session, 
                          final Connection cxn, final PreparedStatement pstmt,
                          final int index, final IloColumn column,
                          final Serializable value)
    throws IloDataException
  {
    IloObjectManagerWrapper   object_manager_wrapper = 
      (IloObjectManagerWrapper) session.getRepositoryManager()
                                       .getObjectManager();
    IloObjectManagerImpl      object_manager         =
      (IloObjectManagerImpl) object_manager_wrapper.getWrappedObjectManager();

    object_manager.setValue(session, cxn, pstmt, index, column, value);
  }

  /**
   * Creates a prepared statement for the specified statement<br>
   * The method delegates to <code>IloObjectManagerImpl</code>
   * 
   * @param session
   *          the transaction session
   * @param stmt_id
   *          the statement
   * @return the prepared statement
   * @throws IloDataException
   */
  protected PreparedStatement createPreparedStatement(final IloTransactionalSession session, 
                                                      final String stmt_id)
    throws IloDataException
  {
    IloObjectManagerWrapper  object_manager_wrapper = 
      (IloObjectManagerWrapper) session.getRepositoryManager().getObjectManager();
    IloObjectManagerImpl     object_manager         = 
      (IloObjectManagerImpl) object_manager_wrapper.getWrappedObjectManager();

    // Uses the session's main connection. createAutonomousPreparedStatement differs only in using
    // the autonomous connection.
    return object_manager.createPreparedStatement(session.getConnection(), stmt_id);
  }
  

  /**
   * Creates a prepared statement for the specified statement<br>
   * The method delegates to <code>IloObjectManagerImpl</code>, but uses the
   * autonomous connection of the session. 
   * 
   * @param session
   *          the transaction session
   * @param stmt_id
   *          the statement
   * @return the prepared statement
   * @throws IloDataException
   */
  protected PreparedStatement createAutonomousPreparedStatement(final IloTransactionalSession session, 
                                                                final String stmt_id)
    throws IloDataException
  {
    IloObjectManagerWrapper  object_manager_wrapper = (IloObjectManagerWrapper) session
                                             .getRepositoryManager()
                                             .getObjectManager();
    IloObjectManagerImpl     object_manager         = (IloObjectManagerImpl) object_manager_wrapper
                                             .getWrappedObjectManager();

    return object_manager.createPreparedStatement(session.getAutonomousConnection(), stmt_id);
  }

  
  /**
   * This method translates an <code>SQLException</code> to a 
   * <code>IloDataException</code>.
   * 
   * @param session
   *          the transaction session
   * @param e the SQL exception
   * @return the data exception
   */
  protected IloDataException getDataException(final IloTransactionalSession session, 
                                              final SQLException e)
  {
    // The cast requires an IloRepositoryManagerImpl. Translation always uses the main connection,
    // even for statements created on the autonomous connection.
    return ((IloRepositoryManagerImpl) session.getRepositoryManager()).getDataException(session.getConnection(), e);
  }
  
  /**
   * Returns the properties set at preparation time 
   */
  protected Properties getProperties() 
  {
    return properties;
  }
  
  /**
   * Returns the soft loading flag
   */
  public boolean getUseSoftLoading() 
  {
    // Stays false until prepare is called.
    return useSoftLoading;
  }
}
