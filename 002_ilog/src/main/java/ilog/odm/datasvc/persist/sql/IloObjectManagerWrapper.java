package ilog.odm.datasvc.persist.sql;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.persist.IloObjectManager;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.IloRepositoryManager;
import ilog.odm.datasvc.persist.IloSessionQueryFilter;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.IloTrigger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;

/**
 * <p>
 * This class defines an object manager that wraps the actual object manager.
 * </p>
 * <p>
 * It adds triggering capabilities to the object manager.
 * </p>
 * <p>
 * Triggers are defined on particular actions (insert, update or delete).<br>
 * Before and after each trigger can be registered in order to wrap the underlying wrapped
 * action.
 * </p>
 * 
 */
public class IloObjectManagerWrapper implements IloObjectManager
{
  public static final String           COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012"; //$NON-NLS-1$
  
  // inner object manager used to perform actual actions
  private final IloObjectManager objectManager;

  // maps that holds triggers by schema and by trigger type.
  private final Map<IloSchema, Map<Integer, List<IloTrigger>>> triggerMap = new HashMap<IloSchema, Map<Integer,List<IloTrigger>>>();
  
  /**
   * <p>Creates a new object manager that wraps the specified 
   * <code>IloObjectManager</code>.</p>
   * 
   * @param object_manager The wrapped object manager
   */
  public IloObjectManagerWrapper(final IloObjectManager object_manager)
  {
    // Every operation that involves neither triggers nor the session cache goes to this manager
    // unchanged. A null manager fails with NullPointerException on the first delegated call.
    this.objectManager = object_manager;
  }
  
  /**
   * <p>
   * Returns the wrapped object manager
   * </p>
   * 
   * @return The wrapped object manager
   */
  public IloObjectManager getWrappedObjectManager()
  {
    return this.objectManager;
  }
  
  //--------------------------------------------------------------------------
  // OBJECT MANAGER
  //--------------------------------------------------------------------------
  @Override
  public void initialize(final IloRepositoryManager database, 
                         final Properties properties) throws IloDataException
  {
    this.objectManager.initialize(database, properties);
  }
  
  @Override
  public void insert(final IloTransactionalSession session, 
                     final IloPersistentRow row, final Object key) 
    throws IloDataException
  {
    // The single row is wrapped in a one-element collection so triggers receive the same shape as
    // in bulkInsert. The same collection reaches both the before and after triggers, but the
    // insert itself uses row, not the collection.
    Collection<IloPersistentRow> schema_rows = new ArrayList<IloPersistentRow>();
    schema_rows.add(row);

    // Type 0 runs before the insert. If a trigger throws, neither the insert nor the after
    // triggers run.
    this.doTriggers(session, row.getTableSchema(), 0, 
                    schema_rows);
    this.objectManager.insert(session, row, key);
    // Type 1 runs only if the delegated insert returned normally.
    this.doTriggers(session, row.getTableSchema(), 1, 
                    schema_rows);
  }
  
  @Override
  public void bulkInsert(final IloTransactionalSession session, 
                         final IloSchema schema, 
                         final Collection<IloPersistentRow> rows, 
                         final Object key) 
    throws IloDataException
  {
    // Triggers receive the caller's own collection, so a before trigger that changes it also
    // changes what bulkInsert writes.
    this.doTriggers(session, schema, 0, rows);
    this.objectManager.bulkInsert(session, schema, rows, key);
    this.doTriggers(session, schema, 1, rows);
  }
  
  @Override
  public List<IloPersistentRow> selectObjects(
    final IloTransactionalSession session, final IloSchema schema, 
    final IloSessionQueryFilter filter, final boolean lock)
    throws IloDataException
  {
    // Rows resolved from the session cache are added first, so they come before the rows fetched
    // from the database.
    List<IloPersistentRow> result = new ArrayList<IloPersistentRow>();
    
    // test if the query can be resolved from the session cache.
    if (filter != null && filter.isExclusiveRowIdFilter())
    {
      
      // Starts true, so a filter with zero sub-filters returns the empty result without any
      // database query.
      boolean empty = true;
      // for each filter
      for (int i = 0; i < filter.getFilterCount(); i++)
      {
        Collection<Long> initial_ids = filter.getValues(i);
        // Removals are made on this copy. initial_ids keeps the original size for the comparison
        // below.
        Collection<Long> ids = new LinkedList<Long>(initial_ids);
        
        // for each id of the filter, check presence in the session.
        Iterator<Long> j = ids.iterator();
        while (j.hasNext())
        {
          Long id          = j.next();
          IloPersistentRow attached_row = session.getAttached(schema, id);
          
          // if the row is present in session cache and, when locking is
          // requested, is locked, one can reuse it and remove the id from the filter.
          if (attached_row != null)
          {
            // When locking, a cached row is reused only if this session already holds its lock.
            // Otherwise the id stays in the filter so the database select takes the lock. The cast
            // runs only when lock is true and requires an IloTransactionalSessionImpl.
            if (! lock ||
                (lock && ((IloTransactionalSessionImpl) session).isLocked(schema, id))
               )
            {
              result.add(attached_row);
              j.remove();
            }
          }
        }
        
        // update the filter
        if (initial_ids.size() != ids.size())
        {
          // This changes the caller's filter object. The database query then asks only for the ids
          // that were not resolved.
          filter.setValues(i, ids);
        }

        // remember whether all the ids of every filter so far were resolved.
        empty = empty && ids.isEmpty();
      }

      // if no id remains to be fetched, then all the rows are already loaded.
      if (empty)
      {
        // This return skips the database and the markLocked step below.
        return result;
      }
    }

    List<IloPersistentRow> selected_objects = this.objectManager.selectObjects(session, schema, filter, lock);

    // merge the list of loaded rows
    ListIterator<IloPersistentRow> i = selected_objects.listIterator();
    while (i.hasNext())
    {
      IloPersistentRow row = i.next();
      IloPersistentRow existing_row = session.getAttached(schema, row.getRowId());

      // if the row is already present in session cache, set any new initial values.
      // if not, attach it. By not modifying the modified values, we 
      // give the privilege to the local session and ensure that changes are applied.
      if (existing_row != null)
      {
        // The attached instance is kept and takes the database values as initial values. The set
        // call replaces the fetched copy in the list, so the caller receives the instance the
        // session already holds, with its local modifications.
        existing_row.setInitialValuesInternal(row, true);
        i.set(existing_row);
      }
      else
      {
        session.attach(row);
      }
      
      // Every fetched row is marked, whether it was newly attached or merged.
      if (lock)
      {
        ((IloTransactionalSessionImpl) session).markLocked(row);
      }
    }
    
    result.addAll(selected_objects);

    return result;
  }
  
  @Override
  public int countObjects(final IloTransactionalSession session, 
                          final IloSchema schema, 
                          final IloSessionQueryFilter parameters) 
    throws IloDataException
  {
    // Counting goes straight to the wrapped manager, without consulting the session cache.
    return this.objectManager.countObjects(session, schema, parameters);
  }
  
  @Override
  public void update(final IloTransactionalSession session, 
                     final IloPersistentRow row, final Object key) 
    throws IloDataException
  {
    Collection<IloPersistentRow> schema_rows = new ArrayList<IloPersistentRow>();
    schema_rows.add(row);

    // Update uses trigger types 2 (before) and 3 (after).
    this.doTriggers(session, row.getTableSchema(), 2, 
                    schema_rows);
    this.objectManager.update(session, row, key);
    this.doTriggers(session, row.getTableSchema(), 3, 
                    schema_rows);
  }
  
  @Override
  public void bulkUpdate(final IloTransactionalSession session, 
                         final IloSchema schema, 
                         final Collection<IloPersistentRow> rows, 
                         final Object key) 
    throws IloDataException
  {
    this.doTriggers(session, schema, 2, rows);
    this.objectManager.bulkUpdate(session, schema, rows, key);
    this.doTriggers(session, schema, 3, rows);
  }
  
  @Override
  public void delete(final IloTransactionalSession session, 
                     final IloPersistentRow row, final Object key) 
    throws IloDataException
  {
    Collection<IloPersistentRow> schema_rows = new ArrayList<IloPersistentRow>();
    schema_rows.add(row);

    // Delete uses trigger types 4 (before) and 5 (after).
    this.doTriggers(session, row.getTableSchema(), 4, 
                    schema_rows);
    this.objectManager.delete(session, row, key);
    this.doTriggers(session, row.getTableSchema(), 5, 
                    schema_rows);
  }

  @Override
  public void bulkDelete(final IloTransactionalSession session, 
                         final IloSchema schema, 
                         final Collection<IloPersistentRow> rows, 
                         final Object key) 
    throws IloDataException
  {
    this.doTriggers(session, schema, 4, rows);
    this.objectManager.bulkDelete(session, schema, rows, key);
    this.doTriggers(session, schema, 5, rows);
  }

  
  /**
   * Method used to realize trigger of the specified type and for the 
   * given schema.
   * Trigger types: 0/1 before/after insert, 2/3 before/after update,
   * 4/5 before/after delete.
   * @param schema The schema on which triggers are added
   * @param type The trigger type
   * @param rows The rows involved by the action
   */
  private void doTriggers(final IloTransactionalSession session, final IloSchema schema, 
                          final int type, final Collection<IloPersistentRow> rows)
    throws IloDataException
  {
    List<IloTrigger> trigger_list = this.getTriggers(schema, type);
    // Null means no trigger is registered for this schema or type. Triggers run in registration
    // order, and the first exception stops the rest and the action.
    if (trigger_list != null)
    {
      for (IloTrigger trigger : trigger_list)
      {
        trigger.invoke(session, rows);
      }
    }
  }
  
  /*
   * Internal method that returns the list of triggers registered for the specified 
   * schema and for the given trigger type.
   * @return The trigger list (or null if none)
   */
  private List<IloTrigger> getTriggers(final IloSchema schema, final int type)
  {
    Map<Integer, List<IloTrigger>> result = this.triggerMap.get(schema);
    return (result == null) ? null : result.get(type);
  }
  
  /**
   * Adds the specified trigger
   * @param schema The schema on which the trigger is set
   * @param trigger The trigger to be added
   */
  public void addTrigger(final IloSchema schema, final IloTrigger trigger)
  {
    // The per-schema map and the per-type list are created lazily. The type is taken from the
    // trigger itself, not passed in.
    Map<Integer, List<IloTrigger>> map                  = this.triggerMap.get(schema);
    Integer                        trigger_type;
    List<IloTrigger>               registered_triggers;
    
    // if no map already defined, then create it.
    if (map == null)
    {
      this.triggerMap.put(schema, map = new HashMap<Integer, List<IloTrigger>>());
    }
    
    // if no list already existing for the given trigger type then create it.
    trigger_type        = trigger.getType();
    registered_triggers = map.get(trigger_type);
    if (registered_triggers == null)
    {
      map.put(trigger_type, registered_triggers = new ArrayList<IloTrigger>());
    }

    // If the trigger is already registered, return immediately.
    for (IloTrigger registered_trigger : registered_triggers)
    {
      // Duplicates are detected by name within one schema and type. A second trigger with an
      // existing name is silently ignored, and the first one stays.
      if (registered_trigger.getName().equals(trigger.getName()))
      {
        return;
      }
    }

    // add the trigger to the list for the given trigger type.
    registered_triggers.add(trigger);
  }
  
  /**
   * Removes the specified trigger from the trigger list for the given schema and trigger 
   * type.
   * @param schema schema for which trigger is registered
   * @param type type of the trigger to be removed
   * @param name name of the trigger to remove.
   */
  public void removeTrigger(final IloSchema schema, final int type, 
                            final String name)
  {
    // An unknown schema or type does nothing. Emptied lists and maps are left in place.
    List<IloTrigger> triggers = this.getTriggers(schema, type);
    
    if (triggers != null)
    {
      Iterator<IloTrigger> i = triggers.iterator();
      while (i.hasNext())
      {
        IloTrigger trigger = i.next();
        if (trigger.getName().equals(name))
        {
          // Removing through the iterator avoids ConcurrentModificationException. The loop does
          // not stop at the first match.
          i.remove();
        }
      }
    }
  }
  
  @Override
  public List<Serializable> selectValues(IloTransactionalSession session,
                                         IloSchema schema, IloColumn column,
                                         IloSessionQueryFilter parameters)
    throws IloDataException
  {
    // Value selection bypasses both the session cache and the triggers.
    return objectManager.selectValues(session, schema, column, parameters);
  }
}
