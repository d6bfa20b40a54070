/*
 * Holds a table's rows in memory behind a soft reference and refills them from getInitRows
 * whenever the garbage collector has cleared them. Loaded content is also kept by a strong
 * "sticky" reference while it is pinned. Rows enter and leave through hook methods that link each
 * row to its content and keep two lazily built indexes up to date: one by row key and one by row
 * id. Every change notification passes through a stack of event modes opened by beginModifications
 * and closed by endModifications. In the normal mode events are delivered at once. In store mode
 * they are queued and delivered as a batch. In drop mode they are discarded and replaced by a
 * single content-changed event. The class also computes row-level differences against another
 * table, pairing rows by key.
 */
package ilog.odm.scenario.data;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataServiceMessageCodes;
import ilog.odm.datasvc.IloDuplicateRowException;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowAddedEvent;
import ilog.odm.datasvc.IloRowChangedEvent;
import ilog.odm.datasvc.IloRowDeletedEvent;
import ilog.odm.datasvc.IloRowDifference;
import ilog.odm.datasvc.IloRowFactory;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableEvent;
import ilog.odm.datasvc.IloTableListener;
import ilog.odm.datasvc.impl.IloDerivedTableImpl;
import ilog.odm.datasvc.impl.util.IloRowDifferenceImpl;
import ilog.odm.datasvc.internal.IloUser;
import ilog.odm.utils.IloLogger;

import java.io.Serializable;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class IloTableImpl implements ilog.odm.datasvc.internal.IloTable {

  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

  private static Logger LOG = IloLogger.getDataServiceLogger();
  private final IloSchemaImpl _schema;
  /**
   * Shared by every table: each soft reference made in setContent is registered with this queue,
   * and it stays null until setSoftQueue is called.
   */
  private static ReferenceQueue _softQueue;

  /**
   * Reaches the content only softly, so the collector may clear it; getTableContent then reloads
   * the rows.
   */
  private SoftReference<TableContent>  _softContent;
  /**
   * Strong reference to the same content, which stops it from being collected; set by
   * pinRowsInMemoryIfNeeded and beginModifications, cleared by reset.
   */
  private TableContent _stickyContent;

  private enum EventsMode { EVENTS_NORMAL, EVENT_STORE, EVENT_DROP };
  
  /**
   * Number of incContentReference calls not yet matched by decContentReference; only the 0 to 1
   * and 1 to 0 transitions re-pin and notify.
   */
  private int _contentReferenceCount = 0;
  private IloRowFactory rowFactory;
  private final Collection<IloTableListener> _listeners = new ArrayList<IloTableListener>();
  private boolean _modificationsAllowed = true;
  /**
   * One entry per open beginModifications; _currentEventsMode is recomputed from the whole stack
   * after every push and pop.
   */
  private final Stack<EventsMode> _eventsModeStack = new Stack<EventsMode>();
  private EventsMode _currentEventsMode = EventsMode.EVENTS_NORMAL;
  /**
   * Events collected in store mode, handed to listeners as one list by endModifications.
   */
  private List<IloTableEvent> _storedEvents = new ArrayList<IloTableEvent>();
  /**
   * Set when a change event is discarded in drop mode, so that endModifications can send one
   * content-changed event in its place.
   */
  private boolean _haveDroppedDataModificationEvents = false;
  /**
   * Set when a discarded change involved a row add or delete, a content change, or a non-derived
   * column; if it stays false, the replacement event is marked derived-only.
   */
  private boolean _haveDroppedNotDerivedDataModificationEvents = false;

  public IloTableImpl(IloSchemaImpl schema) {
    _schema = schema;
    rowFactory = new ilog.odm.scenario.IloRowFactory(schema);
  }

  public static void setSoftQueue(ReferenceQueue soft_queue) {
      _softQueue = soft_queue;
  }
  
  public IloRowFactory getRowFactory() {
    return rowFactory;
  }

  public void setRowFactory(IloRowFactory factory) {
    rowFactory = factory;
  }

  public String getId() {
    return _schema.getId();
  }

  public void setModificationsAllowed(boolean value) {
    _modificationsAllowed = value;
  }

  public abstract boolean isModified();

  protected void checkModificationsAllowed() {
    if (!_modificationsAllowed)
      throw new IloRuntimeDataException("Modifications are not allowed on this table");
  }

  /**
   * Source of the rows used to fill the content each time getTableContent finds none loaded, both
   * on first access and after collection.
   */
  protected abstract Collection<ilog.odm.datasvc.internal.IloRow> getInitRows();
  
  /**
   * Builds fresh content sized to the incoming rows, adds each row with system_update true so that
   * parent links and any built indexes are set, fires content-loaded, then pins. The local
   * variable keeps the content strongly reachable while it is being filled. On any failure reset
   * drops the partial content, so the next access reloads it, and the exception is rethrown
   * unchecked.
   */
  protected TableContent setContent(Collection<ilog.odm.datasvc.internal.IloRow> rows) {
    try {
    	reset();
    	TableContent myContent = createTableContent(rows.size());
    	_softContent = new TableSoftReference(myContent, _softQueue);
    	Iterator rowIterator = rows.iterator();
    	while (rowIterator.hasNext()) {
	      IloRow row = (IloRow) rowIterator.next();
	      addToRowCollection(myContent, row, true);
    	}
    	notifyContentLoaded();
    	pinRowsInMemoryIfNeeded();
    	return myContent;
    } catch (Exception e) {
    	reset();
    	throw getRuntimeDataException(e);
    }
  }
  
  /**
   * During bulk modifications the sticky reference set by beginModifications is left alone.
   * Otherwise loaded content is pinned unless isContentUnloadable says it may be collected.
   * Because that method returns false here, this class pins any loaded content; subclasses that
   * override it let content fall back to the soft reference only.
   */
  private void pinRowsInMemoryIfNeeded() {
	  if (isInBulkModifications()) return;
	  if (isContentLoaded() && !isContentUnloadable()) {
		  TableContent rows = _softContent == null ? null : _softContent.get();
		  _stickyContent = rows;
	  } else {
		  _stickyContent = null;
	  }
  }
  
  public void wasSaved() {
	  pinRowsInMemoryIfNeeded();
  }

  public boolean isContentUnloadable() {
	  return false;
  }
  
  protected TableContent createTableContent(int size) {
	  return new TableContent(new TableArrayList(size));
  }
  
  /**
   * Prefers the sticky reference, then the soft one, and reloads when both are empty. The log line
   * fires only when a soft reference existed, meaning it was cleared, and not on the first load. A
   * single-row table that loads no rows gets one fresh row through addRow, which checks that
   * modifications are allowed and fires a row-added event.
   */
  protected TableContent getTableContent() {
    TableContent content = _stickyContent != null ? _stickyContent : (_softContent == null ? null : _softContent.get());
    if (content == null) {
    	if (_softContent != null)
    		LOG.log(Level.FINE, "Table {0} was garbaged by Java, reloading its content", new Object[]{getId()});
    	content = setContent(getInitRows());
    	if (getTableSchema().isSingleRow() && content.getRowCollection().isEmpty())
    		addRow(rowFactory.createRow(getTableSchema()));
    }
    return content;
  } 
  
  /**
   * Unlike getTableContent, never reloads: returns null when nothing is loaded or the content was
   * collected.
   */
  protected TableContent getTableContentInternal() {
    TableContent content = _softContent == null ? null : _softContent.get();
    return content;
  }   
  
  /**
   * The post-increment means only the first reference (count 0 to 1) re-pins and sends a
   * state-changed event.
   */
  public void incContentReference() {
	  if (_contentReferenceCount++ == 0) {
		  LOG.fine("Change sticky state of table " + getId() + " to:" + isContentReferenced());
		  pinRowsInMemoryIfNeeded();
		  notifyStateChanged();
	  }
  }

  /**
   * The guard keeps the count from going below zero, so unmatched calls are ignored; only the last
   * release (1 to 0) re-pins and notifies.
   */
  public void decContentReference() {
	  if (_contentReferenceCount != 0) {
		  if (--_contentReferenceCount == 0) {
			  LOG.fine("Change sticky state of table " + getId() + " to:" + isContentReferenced());
			  pinRowsInMemoryIfNeeded();
			  notifyStateChanged();
		  }
	  }
  }

  protected boolean isContentReferenced() {
      return _contentReferenceCount != 0;
  }
  
  /**
   * Drops both references, so the next getTableContent reloads from getInitRows; the old content
   * object and its rows are not touched.
   */
  public void reset() {
    _softContent = null;
    _stickyContent = null;
  }

  public boolean isContentLoaded() {
	  return _stickyContent != null || (_softContent != null && _softContent.get() != null);
  }
  
  /**
   * Empty hook for subclasses, run before the row is placed in the collection.
   */
  protected void preAddToRowCollection(TableContent content, IloRow row, boolean system_update) throws IloDataException
  {
    }

    /**
     * Links the row to its content, then updates each index; the index updates do nothing while
     * that index has not been built.
     */
    protected void postAddToRowCollection(TableContent content, IloRow row, boolean system_update) throws IloDataException {
    	((IloRowImpl) row).setParentContent(content);
    	addRowToKeyIndex(content, row);
    	addRowToIdIndex(content, row);
    }

    /**
     * The row is placed in the collection before the indexes are updated, mirroring removal, where
     * the collection step still needs the id index.
     */
    protected void addToRowCollection(TableContent content, IloRow row, boolean system_update) throws IloDataException
      {
      preAddToRowCollection(content, row, system_update);
      content.getRowCollection().add(row);
      postAddToRowCollection(content, row, system_update);
    }

    protected void preRemoveFromRowCollection(TableContent content, IloRow row, boolean system_update) throws IloDataException
    {
    }

    protected void postRemoveFromRowCollection(TableContent content, IloRow row, boolean system_update) throws IloDataException {
    	((IloRowImpl) row).setParentContent(null);
    	removeRowFromKeyIndex(content, row);
    	removeRowFromIdIndex(content, row);
    }
    
    /**
     * Detaches every row, then content.reset empties the collection and discards both indexes,
     * which are rebuilt on demand; the pre/post hooks are not called. Returns the row count from
     * before clearing.
     */
    protected int removeAllFromRowCollection(TableContent content, boolean system_update) throws IloDataException {
    	int size = content.getRowCollection().size();
    	for (IloRow row : content.getRowCollection()) {
    		((IloRowImpl) row).setParentContent(null);
    	}
    	content.reset();
    	
    	return size;
    }
    
    /**
     * The pre hook runs even if the row turns out to be absent; the post hook runs only when a row
     * was actually removed. The collection removal must come before postRemove, because
     * TableArrayList.remove finds the row through the id index that postRemove clears.
     */
    protected boolean removeFromRowCollection(TableContent content, IloRow row, boolean system_update) throws IloDataException {
    	preRemoveFromRowCollection(content, row, system_update);
      if (content.getRowCollection().remove(row)) {
	    postRemoveFromRowCollection(content, row, system_update);
	    return true;
      }
      return false;
    }

    
    
  // ROW KEY INDEX SUPPORT
  
  private Map<IloRowKey, IloRow[]> getKeyIndex() {
    TableContent content = getTableContent();
    Map<IloRowKey, IloRow[]> index = content._keyRowMap;
    if (index == null) {
      Collection<IloRow> rows = content.getRowCollection();
      index = new HashMap<IloRowKey, IloRow[]>(rows.size());
      content._keyRowMap = index;
      content._keyIndexValidity = 0;
      for (IloRow row : rows)
        addRowToKeyIndex(content, row);
    }
    return index;
  }

  /**
   * Arrays are replaced and never changed in place: a duplicate key gets a copy one longer with
   * the row appended, and the duplicate count grows by one.
   */
  private void addRowToKeyIndex(TableContent content, IloRow row) {
    Map<IloRowKey, IloRow[]> kIndex = content._keyRowMap;
    if (kIndex != null) {
      if (row == null)
        throw new IllegalArgumentException("Invalid null row");
      IloRowKey key = row.getRowKey();
      IloRow[] values = kIndex.get(key);
      IloRow[] new_values = null;
      if (values == null)
        new_values = new IloRow[] { row };
      else {
        new_values = new IloRow[values.length + 1];
        System.arraycopy(values, 0, new_values, 0, values.length);
        new_values[values.length] = row;
        content._keyIndexValidity++;
      }
      kIndex.put(key, new_values);
    }
  }

  /**
   * Looks the row up under its current key. An entry holding one row stays removed. With several
   * rows, the row is found by identity and the rest are put back, e.g. [r1, r2, r3] minus r2 gives
   * [r1, r3] and the duplicate count drops by one.
   */
  private void removeRowFromKeyIndex(TableContent content, IloRow row) {
    Map<IloRowKey, IloRow[]> kIndex = content._keyRowMap;
    if (kIndex != null) {
      if (row == null)
        throw new IllegalArgumentException("Invalid null row");
      IloRowKey key = row.getRowKey();
      IloRow[] values = kIndex.remove(key);
      if (values != null && values.length > 1) {
        int index = -1;
        for (int i = 0; i < values.length; i++) {
          if (values[i] == row) {
            index = i;
            break;
          }
        }
        IloRow[] new_values = null;
        // The row was not under this key, so the unchanged array is restored.
        if (index == -1) // Not found
          new_values = values;
        else {
          new_values = new IloRow[values.length - 1];
          System.arraycopy(values, 0, new_values, 0, index);
          System.arraycopy(values, index + 1, new_values, index, new_values.length - index);
          content._keyIndexValidity--;
        }
        kIndex.put(key, new_values);
      }
    }
  }

  /**
   * Returns null when no row has the key, and throws IloDuplicateRowException listing every row
   * when the key is shared.
   */
  public ilog.odm.datasvc.internal.IloRow getRowAtKey(IloRowKey key) {
    Map<IloRowKey, IloRow[]> index = getKeyIndex();
    IloRow[] values = index.get(key);
    if (values == null)
      return null;
    // Checks if there are duplicates
    if (values.length > 1)
      throw new IloDuplicateRowException(getId(), Arrays.asList(values));
    return ilog.odm.datasvc.internal.IloRow.As.internal(values[0]);
  }

  /**
   * Built lazily like the key index. Ids map to a single row, so a later row with the same id
   * replaces an earlier one.
   */
  private Map<Long, IloRow> getIdIndex() {
    TableContent content = getTableContent();
    Map<Long, IloRow> index = content._idRowMap;
    if (index == null) {
      Collection<IloRow> rows = content.getRowCollection();
      index = new HashMap<Long, IloRow>(rows.size());
      content._idRowMap = index;
      for (IloRow row : rows)
        addRowToIdIndex(content, row);
    }
    return index;
  }

  private void addRowToIdIndex(TableContent content, IloRow row) {
	Map<Long, IloRow> index = content._idRowMap;  
    if (index != null) {
      if (row == null)
        throw new IllegalArgumentException("Invalid null row");
      index.put(row.getRowId(), row);
    }
  }

  private void removeRowFromIdIndex(TableContent content, IloRow row) {
	Map<Long, IloRow> index = content._idRowMap;  
    if (index != null) {
      if (row == null)
        throw new IllegalArgumentException("Invalid null row");
      index.remove(row.getRowId());
    }
  }

  public ilog.odm.datasvc.internal.IloRow getRowAtId(Long row_id) {
    return ilog.odm.datasvc.internal.IloRow.As.internal(getIdIndex().get(row_id));
  }

  /**
   * An unmodifiable view over the live collection, so it reflects later adds and removes but
   * rejects changes made through it.
   */
  public Collection<IloRow> getRows() {
    return getTableContent().getReadOnlyRowCollection();
  }

  public IloSchemaImpl getTableSchema() {
    return _schema;
  }

  /**
   * For single-row tables, returns the table's existing row rather than a new one; otherwise the
   * new row is not yet added to the table.
   */
  public ilog.odm.datasvc.internal.IloRow makeNewRow() {
    if (getTableSchema().isSingleRow())
    	return ilog.odm.datasvc.internal.IloRow.As.internal(getTableContent().getFirstRow());
    else
    	return rowFactory.createRow(getTableSchema());
  }

  /**
   * Values are assigned by column position, starting at column 0.
   */
  public ilog.odm.datasvc.internal.IloRow makeNewRow(Serializable[] values) {
    ilog.odm.datasvc.internal.IloRow row = makeNewRow();
    for (int i = 0; i < values.length; i++)
      row.setValue(i, values[i]);
    return row;
  }

  /**
   * Values must match the number of primary-key columns, and each non-null value must be an
   * instance of its column's Java class; null values are accepted. Example: two key columns and
   * one value is rejected.
   */
  public IloRowKey makeRowKey(Serializable[] values) {
    // Check parameters
    boolean conform = true;
    if ((values == null) || (values.length != getTableSchema().getPrimaryKeyColumns().size()))
      conform = false;
    else {
      int i = 0;
      for (IloColumn column : getTableSchema().getPrimaryKeyColumns()) {
        if (values[i] != null && !column.getDataType().getJavaClass().isAssignableFrom(values[i].getClass())) {
          conform = false;
          break;
        }
        i++;
      }
    }
    if (!conform)
      throw new IloRuntimeDataException("The values '" + values + "' are not compatible with the key of table "
          + this.getId());
    return new IloRowKeyImpl(values);
  }

  /**
   * Unchecked data exceptions pass through unchanged, checked IloDataException is wrapped, and
   * anything else is wrapped under a generic repository message code.
   */
  protected IloRuntimeDataException getRuntimeDataException(Exception e) {
    if (e instanceof IloRuntimeDataException)
      return (IloRuntimeDataException) e;
    if (e instanceof IloDataException)
      return new IloRuntimeDataException((IloDataException) e);
    else
      return new IloRuntimeDataException("ilog.odm.datasvc.SystemRepositoryException", e);
  }

  /**
   * On a single-row table that already has its row, the call silently does nothing. The rejection
   * of a row already belonging to a table happens before the modification check. The event index
   * is the last position, where the row was appended. On failure the row is taken out again, and a
   * failure of that rollback is only logged.
   */
  public void addRow(IloRow row) {
	if (getTableSchema().isSingleRow() &&
		!getTableContent().getRowCollection().isEmpty())
		return;
    if (((IloRowImpl) row).isTableElement())
      throw new IllegalArgumentException("Row already attached to another table");
      checkModificationsAllowed();
    TableContent content = getTableContent();
    try {
      addToRowCollection(content, row, false);
      notifyRowAdded(row, content.getRowCollection().size() - 1);
    } catch (Exception e) {
      try {
        removeFromRowCollection(content, row, false);
      } catch (Exception ex) {
        IloDataServiceMessageCodes.CIVOD0024E.log(ex);
      }
      throw getRuntimeDataException(e);
    }
  }

  /**
   * Clears a single-row table's row by setting every column to null, instead of removing it.
   */
  protected void resetSingleRow(IloRow row) {
	  if (row != null)
		  for (int i = 0 ; i < row.getColumnCount() ; i++)
			  row.setValue(i, null);	  
  }
  
  /**
   * Single-row tables never lose their row; its values are cleared instead. A null row, as
   * returned by key or id lookups that find nothing, is ignored. The deleted event carries index
   * -1 because the position is not computed. On failure the row is put back if it is no longer
   * present.
   */
  public void removeRow(IloRow row) {
      checkModificationsAllowed();
      if (getTableSchema().isSingleRow()) {
    	  resetSingleRow(row);
    	  return;
      }  
    if (row != null) {
      TableContent content = getTableContent();
      try {
    	if (removeFromRowCollection(content, row, false)) {
	       notifyRowDeleted(row, -1);
    	}
      } catch (Exception e) {
        try {
          if (!content.getRowCollection().contains(row))
            addToRowCollection(content, row, false);
        } catch (Exception ex) {
          IloDataServiceMessageCodes.CIVOD0024E.log(ex);
        }
        throw getRuntimeDataException(e);
      }
    }
  }

  /**
   * Runs in drop mode, so the individual delete events are discarded and endModifications sends
   * one content-changed event if anything changed.
   */
  public void removeRows(Set<IloRow> rows) {
      checkModificationsAllowed();
      try {
          beginModifications(false);    
	      for (IloRow row: rows)
	          removeRow(row);
      } finally {
          endModifications();
      }          
  }

  /**
   * Throws if the key is shared by several rows and does nothing if no row has the key.
   */
  public void removeRowByKey(IloRowKey key) {
    removeRow(getRowAtKey(key));
  }

  public void removeRowById(Long row_id) {
    removeRow(getRowAtId(row_id));
  }

  /**
   * In drop mode, notifyContentChanged only sets the dropped flags, so the finally block's
   * endModifications emits the single content-changed event. The early return for single-row
   * tables still runs that finally block.
   */
  public void removeAllRows() {
      checkModificationsAllowed();
      try {
          beginModifications(false);
	      TableContent content = getTableContent();      
    	  if (getTableSchema().isSingleRow()) {
    		  resetSingleRow(content.getFirstRow());
    		  return;
    	  }  
	      try {
	    	   removeAllFromRowCollection(content,  false);
	    	   notifyContentChanged();          
	      } catch (Exception e) {
	          IloDataServiceMessageCodes.CIVOD0024E.log(e);
	          throw getRuntimeDataException(e);
	      }
	  } finally {
		  endModifications();
	  } 
  }

  /**
   * Builds the key index if needed; true when no key is shared by two rows.
   */
  public boolean isKeyIndexValid() {
    getKeyIndex();
    return getTableContent()._keyIndexValidity == 0;
  }

  public String toString() {
    return super.toString() + "[" + paramString() + "]";
  }

  protected String paramString() {
    return "id=" + getId();
  }

  /**
   * Calls nest; each must be matched by endModifications. A drop request anywhere in the stack
   * overrides store requests. The content is loaded if needed and pinned strongly until the
   * modifications end, whatever isContentUnloadable says.
   */
  public void beginModifications(boolean storeEvents) {
      EventsMode newMode = storeEvents ? EventsMode.EVENT_STORE : EventsMode.EVENT_DROP;
      _eventsModeStack.push(newMode);
      computeCurrentEventMode();
	  _stickyContent = getTableContent();
  }

  /**
   * Any DROP in the stack gives DROP; otherwise any STORE gives STORE; otherwise NORMAL. Example:
   * the stack [STORE, DROP] gives DROP, and after popping DROP it gives STORE.
   */
  private void computeCurrentEventMode() {
      _currentEventsMode = EventsMode.EVENTS_NORMAL;
      for (EventsMode mode: _eventsModeStack) { 
    	  if (mode == EventsMode.EVENT_DROP) {
    		  _currentEventsMode = EventsMode.EVENT_DROP;
    		  break;
    	  }
    	  if (mode == EventsMode.EVENT_STORE)
    	      _currentEventsMode = EventsMode.EVENT_STORE;
      }
  }

  protected boolean isInBulkModifications() {
      return _currentEventsMode != EventsMode.EVENTS_NORMAL;
  }

  /**
   * Acts on the mode in force before the pop; popping an empty stack throws EmptyStackException.
   * When leaving drop mode with pending drops, the replacement event is raised under the new mode.
   * Under an outer DROP it just re-sets the flags for the outer end; under an outer STORE it is
   * queued. Stored events go out at the first end that leaves a STORE mode, even if an outer STORE
   * remains.
   */
  public void endModifications() {
	  EventsMode previousMode = _currentEventsMode;
	  _eventsModeStack.pop();
	  computeCurrentEventMode();
      if (previousMode == EventsMode.EVENT_DROP && _haveDroppedDataModificationEvents) {
	      boolean derivedOnly = !_haveDroppedNotDerivedDataModificationEvents;
	      _haveDroppedDataModificationEvents = false;
	      _haveDroppedNotDerivedDataModificationEvents = false;
	      notifyContentChanged(derivedOnly);
      }
      if (previousMode == EventsMode.EVENT_STORE && !_storedEvents.isEmpty()) {
	      // The list is swapped out before delivery, so events raised during delivery do not join
	      // the batch being handed over.
	      List<IloTableEvent> copy = _storedEvents;
	      _storedEvents = new ArrayList<IloTableEvent>();
	      List<IloTableListener> listenersCopy;
	      synchronized (_listeners) {
	        listenersCopy = new ArrayList<IloTableListener>(_listeners);
	      }
	      for (IloTableListener listener: listenersCopy) 
	    	listener.notifyChanges(copy);
      }
      // Back in normal mode, any drop flags left over are cleared so they cannot leak into a later
      // drop session.
      if (_currentEventsMode == EventsMode.EVENTS_NORMAL) {
	      _haveDroppedDataModificationEvents = false;
	      _haveDroppedNotDerivedDataModificationEvents = false;
      }
	  // Ends the pin taken by beginModifications, applying the normal pinning rule again.
	  pinRowsInMemoryIfNeeded();
  }
  
  public void addListener(IloTableListener listener) {
    synchronized (_listeners) {
      _listeners.add(listener);
    }
  }

  public void removeListener(IloTableListener listener) {
    synchronized (_listeners) {
      _listeners.remove(listener);
    }
  }

  // Methods that concern the versioning/synchronization.
  // The default implementation throws an UnsupportedOperationException.
  public boolean isInSync() {
    throw new UnsupportedOperationException();
  }
  public Date getLastModificationDate() {
    throw new UnsupportedOperationException();
  }
  public IloUser getLastModifier() {
    throw new UnsupportedOperationException();
  }
  public Date getLastModificationDateFromLastSync() {
    throw new UnsupportedOperationException();
  }
  public ilog.odm.datasvc.IloUser getLastModifierFromLastSync() {
    throw new UnsupportedOperationException();
  }

  //
  // NOTIFICATIONS
  //

  public void notifyRowChanged(IloRow row, ilog.odm.datasvc.internal.IloColumn changedColumn) throws IloDataException {
      // Row value changes are refused on a table whose modifications are disabled. In drop mode
      // only a non-derived column marks the drop as non-derived, so a batch of derived-column
      // changes yields a derived-only content-changed event.
      checkModificationsAllowed();
      if (_currentEventsMode != EventsMode.EVENT_DROP)
          notifyListeners(new IloRowChangedEventImpl(row, changedColumn));
      else {
          _haveDroppedDataModificationEvents = true;
          if (!changedColumn.isDerived())
        	  _haveDroppedNotDerivedDataModificationEvents = true;    	  
      }
      tableWasModified();
  }

  protected void notifyRowAdded(IloRow row, int index) {
      // Row additions always count as non-derived changes when dropped.
      if (_currentEventsMode != EventsMode.EVENT_DROP)
          notifyListeners(new IloRowAddedEventImpl(row, index));
      else { 
          _haveDroppedDataModificationEvents = true;
          _haveDroppedNotDerivedDataModificationEvents = true;
      }
      tableWasModified();
  }

  protected void notifyRowDeleted(IloRow row, int index) {
      // Row deletions always count as non-derived changes when dropped.
      if (_currentEventsMode != EventsMode.EVENT_DROP)
          notifyListeners(new IloRowDeletedEventImpl(row, index));
      else {
    	  _haveDroppedDataModificationEvents = true;
    	  _haveDroppedNotDerivedDataModificationEvents = true;
      }
      tableWasModified();
  }

  /**
   * Hook run after every data change; the base version re-applies the pinning rule.
   */
  protected void tableWasModified() {
      pinRowsInMemoryIfNeeded();
  }
  
  /**
   * Unlike data changes, state and load events in drop mode are discarded without setting any
   * flag.
   */
  protected void notifyStateChanged() {
      if (_currentEventsMode != EventsMode.EVENT_DROP)
          notifyListeners(new IloStateChangedEventImpl());
  }

  public void notifyContentLoaded() {
      if (_currentEventsMode != EventsMode.EVENT_DROP)
          notifyListeners(new IloContentLoadedEventImpl());
  }

  public void notifyContentChanged() {
	  notifyContentChanged(false);
  }

  private void notifyContentChanged(boolean derivedChangesOnly) {
      // Content-changed events dropped here count as non-derived, whatever the argument says.
      if (_currentEventsMode != EventsMode.EVENT_DROP)
          notifyListeners(new IloTableContentChangedEventImpl(derivedChangesOnly));
      else {
	      _haveDroppedDataModificationEvents = true;
	      _haveDroppedNotDerivedDataModificationEvents = true;
      }
      tableWasModified();
  }

  /**
   * Listeners are copied under the lock, so they may add or remove listeners while the event is
   * being delivered. With no listeners the event is discarded, even in store mode. DROP has no
   * case here because the callers already filter it out.
   */
  protected void notifyListeners(IloTableEvent evt) {
    List<IloTableListener> copy = null;
    synchronized (_listeners) {
      copy = new ArrayList<IloTableListener>(_listeners);
    }
    if (copy.isEmpty())
      return;
    switch (_currentEventsMode) {
    case EVENT_STORE:
    	_storedEvents.add(evt);
    	break;
    case EVENTS_NORMAL:
		for (IloTableListener listener: copy) {
			evt.accept(listener);
		}
		break;      
    }          
  }

  /**
   * Counts as derived when the change touched only derived columns or when the table itself is a
   * derived table.
   */
  public class IloTableContentChangedEventImpl implements IloTableEvent {
	  private final boolean _derivedChangesOnly;
	  
	  public IloTableContentChangedEventImpl(boolean derivedChangesOnly) {
		  _derivedChangesOnly = derivedChangesOnly;
	  }
	  
	  public void accept(IloTableListener listener) {
		  listener.notifyContentChanged(this);
	  }

	  public IloTable getSource() {
		  return IloTableImpl.this;
	  }
	  
	  public boolean isDerivedEvent() {
	    return _derivedChangesOnly || IloTableImpl.this instanceof IloDerivedTableImpl;
	  }

	  public String toString() {
		  return "IloTableContentChangedEvent[table=" + getSource().getId() + ", derived=" + isDerivedEvent() + "]";
	  }	
  }
  
  private class IloRowDeletedEventImpl implements IloRowDeletedEvent {
    private final IloRow _row;
    private final int _index;

    public IloRowDeletedEventImpl(IloRow row, int index) {
      _row = row;
      _index = index;
    }

    public void accept(IloTableListener listener) {
      listener.notifyRowDeleted(this);
    }

    public IloTable getSource() {
      return IloTableImpl.this;
    }

    public IloRow getRow() {
      return _row;
    }

    public int getRowIndex() {
      return _index;
    }

    public boolean isDerivedEvent() {
      return IloTableImpl.this instanceof IloDerivedTableImpl;
    }

    public String toString() {
      return "IloRowDeletedEvent[table=" + getSource().getId() + ", derived=" + isDerivedEvent() + ", index="
          + getRowIndex() + ", row=" + getRow() + "]";
    }
  }

  private class IloRowChangedEventImpl implements IloRowChangedEvent {
    private final IloRow _row;
    private final ilog.odm.datasvc.internal.IloColumn _column;

    public IloRowChangedEventImpl(IloRow row, ilog.odm.datasvc.internal.IloColumn column) {
      _row = row;
      _column = column;
    }

    public void accept(IloTableListener listener) {
      listener.notifyRowChanged(this);
    }

    public IloTable getSource() {
      return IloTableImpl.this;
    }

    public IloRow getRow() {
      return _row;
    }

    public IloColumn getColumn() {
      return _column;
    }

    /**
     * A change counts as derived when the table is derived or the changed column is derived.
     */
    public boolean isDerivedEvent() {
      return IloTableImpl.this instanceof IloDerivedTableImpl || _column.isDerived();
    }

    public String toString() {
      return "IloRowChangedEvent[table=" + getSource().getId() + ", derived=" + isDerivedEvent() + ", row=" + getRow()
          + ", column=" + getColumn() + "]";
    }
  }

  private class IloRowAddedEventImpl implements IloRowAddedEvent {
    private final IloRow _row;
    private final int _index;

    public IloRowAddedEventImpl(IloRow row, int index) {
      _row = row;
      _index = index;
    }

    public void accept(IloTableListener listener) {
      listener.notifyRowAdded(this);
    }

    public IloTable getSource() {
      return IloTableImpl.this;
    }

    public IloRow getRow() {
      return _row;
    }

    public int getRowIndex() {
      return _index;
    }

    public boolean isDerivedEvent() {
      return IloTableImpl.this instanceof IloDerivedTableImpl;
    }

    public String toString() {
      return "IloRowAddedEvent[table=" + getSource().getId() + ", derived=" + isDerivedEvent() + ", index="
          + getRowIndex() + ", row=" + getRow() + "]";
    }
  }

  private class IloStateChangedEventImpl implements IloTableEvent {

	  public void accept(IloTableListener listener) {
		  listener.notifyStateChanged(this);
	  }

	  public IloTable getSource() {
	    return IloTableImpl.this;
	  }

	  public boolean isDerivedEvent() {
	    return IloTableImpl.this instanceof IloDerivedTableImpl;
	  }

	  public String toString() {
		  return "IloStateChangedEvent[table=" + getSource().getId() + ", derived=" + isDerivedEvent() + "]";
	  }
  }
  
  private class IloContentLoadedEventImpl implements IloTableEvent {

	  public void accept(IloTableListener listener) {
		  listener.notifyContentLoaded(this);
	  }

	  public IloTable getSource() {
	    return IloTableImpl.this;
	  }

	  public boolean isDerivedEvent() {
	    return IloTableImpl.this instanceof IloDerivedTableImpl;
	  }

	  public String toString() {
		  return "IloContentLoadedEvent[table=" + getSource().getId() + ", derived=" + isDerivedEvent() + "]";
	  }
  }
  
  //
  // DIFFERENCE COMPUTATION
  //

  protected boolean sameValues(IloRow row, IloRow compared_row) {
	// Compares the row values by equals, skipping columns this table's schema marks as derived;
	// two nulls count as equal. The column count comes from the first row.
	int size = row.getColumnCount();
    Serializable[] row_values = row.getValues();
    Serializable[] compared_row_values = compared_row.getValues();
    for (int i = 0; i < size; i++) {
      if (getTableSchema().getColumnAtIndex(i).isDerived())
    	  continue;
      Serializable row_value = row_values[i];
      Serializable compared_row_value = compared_row_values[i];
      if ((row_value == null && compared_row_value != null) ||
          (row_value != null && !row_value.equals(compared_row_value)))
        return false;
    }
    return true;
  }

  public Collection<IloRowDifference> getDifferenceWith(IloTable table) {
    // Pairs rows by primary key. Each difference holds the foreign row first and the local row
    // second, with null for a missing side. The argument must be an IloTableImpl. Result order
    // follows hash iteration.
    List<IloRowDifference> result = new ArrayList<IloRowDifference>();
    // Take a copy of indexes for simplification
    Map<IloRowKey, IloRow[]> local_row_map = new HashMap<IloRowKey, IloRow[]>(getKeyIndex());
    Map<IloRowKey, IloRow[]> foreign_row_map = new HashMap<IloRowKey, IloRow[]>(((IloTableImpl) table).getKeyIndex());
    // Iterates through all local rows
    for (Map.Entry<IloRowKey, IloRow[]> local_entry : local_row_map.entrySet()) {
      // Tries to retrieve the list of foreign rows corresponding to the
      // current local entry
      IloRow[] foreign_rows_array = foreign_row_map.remove(local_entry.getKey());
      List<IloRow> local_rows = new ArrayList<IloRow>(Arrays.asList(local_entry.getValue()));
      // If there are not corresponding rows, consider the current local
      // rows as new ones
      if (foreign_rows_array == null) {
        for (IloRow row : local_rows)
          result.add(new IloRowDifferenceImpl(null, row));
      }
      // Otherwise, compare the content of elementary rows
      else {
        // Example for one key with local [a, b] and foreign [a2, c], where a has the same values
        // as a2: the first pass drops a and a2, then b is paired with c as an update, and nothing
        // is left over.
        List<IloRow> foreign_rows = new ArrayList<IloRow>(Arrays.asList(foreign_rows_array));
        // First iteration: removes equal rows from the 2 collections
        Iterator<IloRow> i = local_rows.iterator();
        while (i.hasNext()) {
          IloRow local_row = i.next();
          Iterator<IloRow> j = foreign_rows.iterator();
          while (j.hasNext()) {
            IloRow foreign_row = j.next();
            if (sameValues(local_row, foreign_row)) {
              i.remove();
              j.remove();
              break;
            }
          }
        }
        // Second iteration: considers the remaining rows as
        // updated/deleted/inserted rows
        for (IloRow local_row : local_rows) {
          // Leftover local rows are paired with leftover foreign rows in order; once the foreign
          // rows run out, each remaining local row is an insertion.
          if (foreign_rows.isEmpty())
            result.add(new IloRowDifferenceImpl(null, local_row));
          else
            result.add(new IloRowDifferenceImpl(foreign_rows.remove(0), local_row));
        }
        // Surplus foreign rows are considered as deleted ones
        for (IloRow foreign_row : foreign_rows)
          result.add(new IloRowDifferenceImpl(foreign_row, null));
      }
    }
    // Iterates through all remaining foreign rows which haven't a local
    // corresponding rows
    for (IloRow[] foreign_rows : foreign_row_map.values())
      for (IloRow foreign_row : foreign_rows)
        result.add(new IloRowDifferenceImpl(foreign_row, null));
    return result;
  }

    /**
     * Reserves room before many rows are added; this only applies when the collection is an
     * ArrayList, which includes the default TableArrayList.
     */
    public void prepareBulkInsert(int size) {
        getTableContent().prepareToInsert(size);
    }

    /**
     * Owns the rows and both indexes for one loaded snapshot of the table. A null index field
     * means that index has not been built yet; _keyIndexValidity counts the rows beyond the first
     * under each shared key.
     */
    protected class TableContent {
    	private final Collection<IloRow> _rowCollection;
        private Map<IloRowKey, IloRow[]> _keyRowMap;
        private Map<Long, IloRow> _idRowMap;
        private int _keyIndexValidity;
        private final Collection<IloRow> _readOnlyRowCollection;
        
        public TableContent(Collection<IloRow> rows) {
        	this(rows, Collections.unmodifiableCollection(rows));
        }

        /**
         * Empties the collection in place, so the read-only view also sees it empty, and discards
         * both indexes so they are rebuilt on demand.
         */
        public void reset() {
        	_rowCollection.clear();
        	_keyRowMap = null;
        	_idRowMap = null;
        }

        public void prepareToInsert(int size) {
        	if (_rowCollection instanceof ArrayList)
        		((ArrayList)_rowCollection).ensureCapacity(_rowCollection.size() + size);
        }

        public TableContent(Collection<IloRow> rows, Collection<IloRow> read_only_collection) {
        	_rowCollection = rows;
        	_readOnlyRowCollection = read_only_collection;
        }
        
        public final Collection<IloRow> getRowCollection() {
        	return _rowCollection;
        }
        
		public Collection<IloRow> getReadOnlyRowCollection() {
			return _readOnlyRowCollection;
		}
        
        /**
         * Throws NoSuchElementException when the collection is empty.
         */
        public final IloRow getFirstRow() {
        	return _rowCollection.iterator().next();
        } 
        	 
        /**
         * Rows hold their parent content, set in postAddToRowCollection, and report value changes
         * through it to the owning table.
         */
        protected void notifyRowChanged(IloRow row, ilog.odm.datasvc.internal.IloColumn changedColumn) throws IloDataException {
        	IloTableImpl.this.notifyRowChanged(row, changedColumn);
        }
        
        /**
         * Lets holders of the content update the key index for a single row without reaching the
         * table.
         */
        protected void removeRowFromKeyIndex(IloRow row) {
        	IloTableImpl.this.removeRowFromKeyIndex(this, row);
        }
        
        protected void addRowToKeyIndex(IloRow row) {        	
        	IloTableImpl.this.addRowToKeyIndex(this, row);
        }        
   }
    
    /**
     * Its toString names the table, so references taken from the shared queue can be identified.
     */
    private class TableSoftReference extends SoftReference<TableContent> {
    	public TableSoftReference(TableContent content) {
    		super(content);
    	}
    	public TableSoftReference(TableContent content, ReferenceQueue queue) {
    		super(content, queue);
    	}
       	public String toString() {
            return "Content reference for " + IloTableImpl.this.getId() + '(' + super.toString() + ')';
    	}
    }
    
    /**
     * Replaces the equals-based linear scans of ArrayList with lookups through the table's id
     * index; a null argument falls back to ArrayList behaviour.
     */
    protected class TableArrayList<E> extends ArrayList<E> {
    	public TableArrayList(int size) {
    		super(size);
    	}

    	/**
    	 * True when the table's id index holds any row with the same id, not necessarily this same
    	 * object; the first call builds the id index.
    	 */
    	public boolean contains(Object obj) {
    	    // Implement it using the index, which is reliable when rows being added are
    		// not modified before the end of the insertion
    		IloRow row = (IloRow)obj;
    		if (row != null)
    			return getRowAtId(row.getRowId()) != null;
    		return super.contains(obj);
    	}
    	
    	/**
    	 * Finds the indexed row with the same id, then scans by identity for its position; returns
    	 * -1 when the id is not indexed.
    	 */
    	public int indexOf(Object obj) {
		    // Implement it using the index, which is reliable when rows being added are
		    // not modified before the end of the insertion
    		IloRow row = (IloRow)obj;
    		if (row != null) {
    			row = getRowAtId(row.getRowId());
    			if (row != null) {
    				for (int i = 0 ; i < size() ; i++)
    					if (row == get(i))
    						return i;
    			}
    			return -1;
    		}
    		return super.indexOf(obj);
    	}
    	
    	/**
    	 * Relies on the row still being in the id index, which holds because
    	 * removeFromRowCollection clears the index only after this call; remove(index) is
    	 * ArrayList's positional removal.
    	 */
    	public boolean remove(Object obj) {
    	    // Implement it using the index, which is reliable when rows being removed are
		    // not modified before the end of the removing
    		int index = indexOf(obj);
    		if (index == -1)
    			return false;
    		remove(index);
    		return true;
    	}
    	
    	/**
    	 * Same id lookup as indexOf, but scans from the end of the list.
    	 */
    	public int lastIndexOf(Object obj) {
		    // Implement it using the index, which is reliable when rows being added are
		    // not modified before the end of the insertion
    		IloRow row = (IloRow)obj;
    		if (row != null) {
    			row = getRowAtId(row.getRowId());
    			if (row != null) {
    				for (int i = size() - 1 ; i >= 0 ; i--)
    					if (row == get(i))
    						return i;
    			}
    			return -1;
    		}
    		return super.lastIndexOf(obj);
    	}
    }
}
