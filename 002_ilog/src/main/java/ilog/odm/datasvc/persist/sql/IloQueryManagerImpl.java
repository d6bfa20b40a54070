package ilog.odm.datasvc.persist.sql;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.persist.IloRepositoryQuery;
import ilog.odm.datasvc.persist.IloRepositoryQueryManager;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.utils.IloLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * Implementation of the <code>IloRepositoryQueryManager</code> interface. It
 * contains a map of queries registered by name and a method to instantiate a
 * given query.
 * </p>
 * <p>
 * Queries are instantiated by <code>createQuery()</code> and executed with a
 * particular persistence session by <code>execute()</code>.
 * </p> 
 */
public class IloQueryManagerImpl implements IloRepositoryQueryManager
{
  public static final String      COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";  //$NON-NLS-1$
  
  // logger
  private static Logger           LOG  =  IloLogger.getDataServiceLogger();

  //  initial properties
  private Properties              initProperties;
  
  // cache of registered queries
  private final Map<String, Class<?>> queries       = new HashMap<String, Class<?>>();
  
  @Override
  public void initialize(final Properties properties) 
    throws IloDataException
  {
    // Kept by reference. Entries are copied at each createQuery, so later changes reach only
    // queries created afterwards.
    this.initProperties = properties;
  }
  
  @Override
  public IloRepositoryQuery createQuery(final String query_name) 
    throws IloDataException
  {
    try
    {
      Class<?>         query_class    = this.queries.get(query_name);

      // test if the query name is correct
      if (query_class == null)
      {
        throw new IloDataException("ilog.odm.datasvc.RepositoryQueryNotRegistered", new Object[] { query_name }); //$NON-NLS-1$
      }
      
      // creates the query using the default no-args constructor.
      IloRepositoryQuery query = (IloRepositoryQuery) query_class.newInstance();
      // Each query gets its own copy, so a query changing its properties affects neither other
      // queries nor the initial set. If initialize was never called, the query receives empty
      // properties.
      Properties                 properties                = new Properties();
      
      // copy the earlier defined initialize properties into new properties
      if (this.initProperties != null)
      {
        properties.putAll(this.initProperties);
      }
      
      // pass list of properties to query
      query.prepare(properties);
      
      return query;
    }
    catch(IloDataException e)
    {
      // Rethrown as is, so the not-registered error is not wrapped as an initialization error.
      throw e;
    }
    catch (Exception e)
    {
      // Covers a class without an accessible no-arg constructor, a class that is not an
      // IloRepositoryQuery, and runtime failures in prepare.
      throw new IloDataException("ilog.odm.datasvc.RepositoryQueryInitializationError", new Object[] { query_name }, e); //$NON-NLS-1$
    }
  }
  
  @Override
  public void deRegisterQuery(final String query_name)
  {
    this.queries.remove(query_name);
  }
  
  @Override
  public void registerQuery(final String query_name, final Class<?> query_class)
  {
    // Registering again under the same name replaces the class. The type is not checked until
    // createQuery.
    this.queries.put(query_name, query_class);
  }
  
  @Override
  public Object execute(final IloTransactionalSession session, final IloRepositoryQuery query)
    throws IloDataException
  {
    /*
     * To optimize the case where logging is disabled, perform the test
     * (isLoggable) instead of relying on called method behaviour.
     */
    long start = 0;
    if (LOG.isLoggable(Level.FINER)) 
    {
      start = System.currentTimeMillis();
    }
      
    try
    {
      return query.execute(session);
    }
    finally
    {
      // Logged in finally, so the time is reported even when the query throws.
      if (LOG.isLoggable(Level.FINER))
      {
        long end = System.currentTimeMillis();
        LOG.finer("Query " //$NON-NLS-1$
                  + query.getClass().getSimpleName()
                  +" executed in " + (end - start) + " ms"); //$NON-NLS-1$ //$NON-NLS-2$
      }
    }
  }
  
}
