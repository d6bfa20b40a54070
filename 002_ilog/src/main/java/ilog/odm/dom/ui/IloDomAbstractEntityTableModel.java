package ilog.odm.dom.ui;

import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.IloDomObject;
import ilog.odm.dom.scenario.transaction.IloDomSynchronizedModelManager;
import ilog.odm.dom.transaction.IloDomModelChangeEvent;
import ilog.odm.dom.transaction.IloDomModelUpdate;
import ilog.odm.dom.transaction.IloDomTransaction;
import ilog.odm.dom.transaction.IloDomTransactionListener;
import ilog.views.util.data.IlvTableModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.eclipse.osgi.util.NLS;

/**
 * {@link IloDomAbstractEntityTableModel} is an abstract {@link IlvTableModel}
 * implementation for DOM objects.
 * <p>
 * Descendant classes should:
 * <ul>
 * <li>provide the corresponding {@link IloDomSynchronizedModelManager}
 * instance,</li>
 * <li>override the method
 * {@link #getValueAt(IloDomObject, int)}, which returns the value for a given
 * row. This method is invoked by {@link #getValueAt(int, int)},</li>
 * <li>override the method
 * {@link #setValueAt(IloDomObject, int, Object)}, which modifies the value
 * at a given row. This method is invoked by {@link #setValueAt(Object, int, int)},</li>
 * <li>override {@link TableModel#getColumnCount()} which should return the
 * number of columns. If you want an editable table, {@link TableModel#isCellEditable(int, int)}
 * should be overridden as well.</li>
 * </ul>
 * {@link IloDomAbstractEntityTableModel} provides additional
 * methods to delete an entity instance corresponding to a row, delete all
 * entity's instances or create a new line.
 */
public abstract class IloDomAbstractEntityTableModel<Collector extends IloDomCollector, Entity extends IloDomObject>
    extends AbstractTableModel implements IlvTableModel {
  /** Copyright. */
  public static final String COPYRIGHT_NOTICE = "Copyright Acme Vendor 2005,2012";

  private static final long serialVersionUID = 1L;

  // the model manager
  private IloDomSynchronizedModelManager<Collector> _modelManager;

  // the entity
  private Class<? extends Entity> _entity;

  // the list of objects changed when it is modified
  private List<Entity> _objects = new ArrayList<Entity>();

  // transaction listener listening to its model manager
  private IloDomAbstractEntityTableModel<Collector, Entity>.DomTableTransactionListener _transactionListener = new DomTableTransactionListener();

  // # of changes to decide whether fire a dataChanged()
  private int _tableDataChangedThreshold = DEFAULT_DATA_CHANGED_THRESHOLD;

  /** Default number of changes to decide whether a dataChanged() is fired. */
  public static int DEFAULT_DATA_CHANGED_THRESHOLD = 40;

  /**
   * Creates a dom table transaction listener
   */
  private class DomTableTransactionListener implements IloDomTransactionListener {

    @ Override
    public void transactionCommitted(IloDomModelChangeEvent event) {
      // get the number of changes for the entity & decide whether perform a bulk update
      // (more changes than the threshold)?

      int nbEntityEvents = event.getElementaryUpdateCount(_entity);
      // A full reload is chosen only when the entity's update count is strictly above the
      // threshold. With the default of 40, 40 updates are still applied row by row and 41 trigger
      // a reload. The reload already reflects every update, so returning skips the per-update
      // loop.
      if (nbEntityEvents > _tableDataChangedThreshold) {
        // too long complete update
        _objects.clear();
        _objects.addAll((List) _modelManager.getEntityObjects(_entity));
        fireTableDataChanged();
        return;
      }
      // Once the collector index has changed in this transaction, a source's collector index may
      // no longer match its row, so SET/UNSET rows are then found by searching _objects.
      boolean indexChanged = event.isCollectorIndexChanged(_entity);
      // Updates are applied in event order. Each position is read against _objects as left by the
      // preceding updates, so reordering this loop would shift rows.
      for (IloDomModelUpdate update : event.getUpdates()) {
        if (_entity.equals(update.getEntity())) {
          switch (update.getType()) {
          case CREATE:
            // Position -1 means the object was appended at the end.
            if (update.getPosition() == -1) {
              _objects.add((Entity) update.getNewValue());
              fireTableRowsInserted(_objects.size() - 1, _objects.size() - 1);
            } else {
              _objects.add(update.getPosition(), (Entity) update.getNewValue());
              fireTableRowsInserted(update.getPosition(), update.getPosition());
            }
            break;
          case DELETE:
            _objects.remove(update.getPosition());
            fireTableRowsDeleted(update.getPosition(), update.getPosition());
            break;
          case UNSET:
          case SET:
            if (indexChanged) {
              int index = _objects.indexOf(update.getSource());
              fireTableRowsUpdated(index, index);
            } else {
              int index = update.getSource().getCollectorIndex();
              fireTableRowsUpdated(index, index);
            }
            break;
          // Position -1 appends the whole list and repaints everything. Otherwise the inserted
          // range runs from position to position + size - 1: position 3 with 2 objects gives rows
          // 3..4.
          case CREATE_MANY:
            if (update.getPosition() == -1) {
              _objects.addAll((List<Entity>) update.getNewValue());
              fireTableDataChanged();
            } else {
              _objects.addAll(update.getPosition(), (List<Entity>) update.getNewValue());
              fireTableRowsInserted(update.getPosition(), update.getPosition()
                  + ((List<Entity>) update.getNewValue()).size() - 1);
            }
            break;
          case DELETE_MANY:
            // Position -1 means every instance of the entity was deleted.
            if (update.getPosition() == -1) {
              _objects.clear();
              fireTableDataChanged();
            } else {
              // Later elements shift left after each removal, so removing at the same index
              // repeatedly drops a contiguous block. Position 2 with 3 old values removes what was
              // at 2, 3 and 4.
              for (int i = 0; i < ((List<Entity>) update.getOldValue()).size(); i++) {
                _objects.remove(update.getPosition());
              }
              fireTableRowsDeleted(update.getPosition(), update.getPosition()
                  + ((List<Entity>) update.getOldValue()).size() - 1);
            }
            break;
          case MOVE:
            // The target position is read against the list after the removal. The move is reported
            // as a delete followed by an insert.
            Entity o = _objects.remove(update.getOldPosition());
            _objects.add(update.getPosition(), o);
            fireTableRowsDeleted(update.getOldPosition(), update.getOldPosition());
            fireTableRowsInserted(update.getPosition(), update.getPosition());
            break;
          }
        }
      }
    }

  }

  /**
   * Creates a new table model.
   */
  public IloDomAbstractEntityTableModel(IloDomSynchronizedModelManager<Collector> modelManager,
      Class<? extends Entity> entity) {
    _modelManager = modelManager;
    _entity = entity;
  }

  /**
   * Helper function to get the threshold value to decide whether perform a all table
   * update, or just a part of it depending on changes count.
   */
  public int getDataChangedThreshold() {
    return _tableDataChangedThreshold;
  }

  /**
   * Helper function to set the threshold value to decide whether perform a all table update,
   * or just a part of it depending on changes count.
   */
  public void setDataChangedThreshold(int tableDataChangedThreshold) {
    // No range check is done. A value of 0 reloads the table for any transaction with at least one
    // update to this entity.
    _tableDataChangedThreshold = tableDataChangedThreshold;
  }

  /**
   * @return the model manager associated with this table model.
   */
  public final IloDomSynchronizedModelManager<Collector> getModelManager() {
    return _modelManager;
  }

  /**
   * @return the object corresponding to the specified row.
   */
  public Entity getObject(int index) {
    // Throws IndexOutOfBoundsException for a row outside 0..getRowCount()-1.
    return _objects.get(index);
  }

  /**
   * Initializes the table model from its model manager, and registers the
   * listeners to be notified of the changes of the datamodel.
   */
  public void connect() {
    // initialize the table by synchronous model accesses :-(
    _objects.clear();
    // The snapshot is loaded before the listener is registered. Later changes then arrive as
    // transaction events on top of that snapshot.
    _objects.addAll((List) _modelManager.getEntityObjects(_entity));
    _modelManager.addTransactionListener(_transactionListener);
    fireTableDataChanged();
  }

  /**
   * This method should be called when the table model is not used anymore.
   * It releases the registered listeners.
   */
  public void disconnect() {
    // The listener is removed first so no event can repopulate the list after it is cleared.
    // getRowCount returns 0 afterwards.
    _modelManager.removeTransactionListener(_transactionListener);
    _objects.clear();
  }

  /*
   * (non-Javadoc)
   * @see javax.swing.table.TableModel#getRowCount()
   */
  @ Override
  public final int getRowCount() {
    return _objects.size();
  }

  /*
   * (non-Javadoc)
   * @see javax.swing.table.TableModel#getValueAt(int,int)
   */
  @ Override
  public final Object getValueAt(int rowIndex, int columnIndex) {
    Entity obj = _objects.get(rowIndex);
    return getValueAt(obj, columnIndex);
  }

  /**
   * Implementation responsible to return the value for a given row
   * and column in the table.
   */
  protected abstract Object getValueAt(Entity obj, int columnIndex);

  /*
   * (non-Javadoc)
   * @see javax.swing.table.TableModel#setValueAt(Object,int,int)
   */
  @ Override
  public final void setValueAt(final Object value, final int rowIndex, final int columnIndex) {
    // The row's object is captured before the transaction runs, so the edit targets that object.
    // Rows are refreshed only through the listener when the transaction commits.
    final Entity obj = _objects.get(rowIndex);
    _modelManager.execute(NLS.bind(IloMessages.IloDomAbstractEntityTableModel_setValue, _entity.getSimpleName()),
        new IloDomTransaction() {
          @Override
          public void run() {
            setValueAt(obj, columnIndex, value);
          }
        });
  }

  /**
   * Implementation responsible to modify the value for a specified line
   * in the table.
   */
  protected abstract void setValueAt(Entity obj, int columnIndex, Object value);

  /**
   * Deletes a set of objects represented by specified selected rows.
   */
  public final void removeRows(final int[] selectedRows) {
    _modelManager.execute(NLS.bind(IloMessages.IloDomAbstractEntityTableModel_delete, _entity.getSimpleName()),
        new IloDomTransaction() {
          @Override
          public void run() {
            // Arrays.sort reorders the caller's array in place. Rows are then visited from the
            // highest index down.
            Arrays.sort(selectedRows);
            for (int i = selectedRows.length - 1; i >= 0; i--) {
              // get the object into that row on this index
              _modelManager.deleteObject(_objects.get(selectedRows[i]));
            }
          }
        });
  }

  /**
   * Deletes a set of objects represented by specified selected rows.
   * All objects referencing the objects to delete are nullified (for single features).
   */
  public final void removeRowsNullify(final int[] selectedRows) {
    _modelManager.execute(NLS.bind(IloMessages.IloDomAbstractEntityTableModel_delete, _entity.getSimpleName()),
        new IloDomTransaction() {
          @Override
          public void run() {
            Arrays.sort(selectedRows);
            for (int i = selectedRows.length - 1; i >= 0; i--) {
              // get the object into that row on this index
              _modelManager.deleteObjectAndReferences(_objects.get(selectedRows[i]));
            }
          }
        });
  }

  /**
   * @return the entity which this manager handles.
   */
  public final Class<? extends IloDomObject> getEntity() {
    return _entity;
  }

  /**
   * Removes all the entities instances compliant to the associated entity.
   */
  public void removeAllRows() {
    _modelManager.execute(NLS.bind(IloMessages.IloDomAbstractEntityTableModel_deleteAll, _entity.getSimpleName()),
        new IloDomTransaction() {
          @Override
          public void run() {
            _modelManager.deleteEntityObjects(_entity);
          }
        });

  }

  /**
   * Adds a row at the end of the table of entity instances.
   */
  public final void addRow(final Object[] data) {
    _modelManager.execute(NLS.bind(IloMessages.IloDomAbstractEntityTableModel_add, _entity.getSimpleName()),
        new IloDomTransaction() {
          @Override
          public void run() {
            // The new object's row appears through the listener once the transaction commits, not
            // here.
            Entity obj = _modelManager.createObject(_entity);
            initializeObject(obj, data);
          }
        });
  }

  /**
   * Inserts a row in the table of entity instances.
   */
  public final void insertRow(final int index, final Object[] data) {
    _modelManager.execute(NLS.bind(IloMessages.IloDomAbstractEntityTableModel_add, _entity.getSimpleName()),
        new IloDomTransaction() {
          @Override
          public void run() {
            Entity obj = _modelManager.createObject(_entity, index);
            initializeObject(obj, data);
          }

        });
  }

  /**
   * Initializes an entity object.
   */
  protected void initializeObject(Entity obj, Object[] data) {
    // A null array leaves the new object as created. Otherwise data[i] is written to column i, in
    // column order, inside the caller's transaction.
    if (data != null) {
      for (int i = 0; i < data.length; i++) {
        setValueAt(obj, i, data[i]);
      }
    }
  }

  /**
   * Removes a row in the table of entity instances.
   */
  public final void removeRow(final int row) {
    _modelManager.execute(NLS.bind(IloMessages.IloDomAbstractEntityTableModel_delete, _entity.getSimpleName()),
        new IloDomTransaction() {
          @Override
          public void run() {
            // The row index is resolved inside the transaction against _objects as it stands when
            // the transaction runs.
            _modelManager.deleteObject(_objects.get(row));
          }
        });
  }

}
