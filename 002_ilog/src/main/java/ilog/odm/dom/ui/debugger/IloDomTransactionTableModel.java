/*
 * Records every model change event committed on a synchronized model manager as a table row,
 * together with a content table model for that event's updates. connect registers a listener on
 * the manager and disconnect removes it; while recording is on, each committed event is appended
 * to two parallel lists and a rows-inserted event is fired. Columns show the position, label,
 * whether the transaction is a synchronization, and, for undo/redo transactions, whether it is an
 * undo along with the original label and transaction, plus the update count. startRecording clears
 * the history before resuming, while stopRecording keeps it but ignores new events.
 */
package ilog.odm.dom.ui.debugger;

import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.scenario.transaction.IloDomSynchronizedModelManager;
import ilog.odm.dom.scenario.transaction.impl.IloDomSynchronizedModelManagerImpl;
import ilog.odm.dom.transaction.IloDomModelChangeEvent;
import ilog.odm.dom.transaction.IloDomSynchronizationTransaction;
import ilog.odm.dom.transaction.IloDomTransactionListener;
import ilog.odm.dom.ui.edit.IloDomEditUndoRedoTransaction;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * 
 * Table model for transactions and synchronizations committed on a model manager.
 * 
 * @param <Collector>
 *           Type of the collector.
 */
public class IloDomTransactionTableModel<Collector extends IloDomCollector> extends AbstractTableModel {

   public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

   private static final long serialVersionUID = 1L;
   private static final String[] _columnNames = new String[] { "Index", "Name", "Sync", "Undo", "Label", "Transacton", "Updates" };

   /**
    * Column classes, parallel by index to _columnNames; Sync and Undo are Boolean so they render
    * as checkboxes.
    */
   private static final Class[] _columnTypes = new Class[] { Integer.class, String.class, Boolean.class, Boolean.class, String.class, String.class, Integer.class };

   /**
    * Empty table model.
    */
   public final static IloDomTransactionTableModel<?> EMPTY_TABLE_MODEL = new IloDomTransactionTableModel<>(null);

   private List<IloDomModelChangeEvent> _events;
   private IloDomSynchronizedModelManagerImpl<Collector> _modelManager;
   /**
    * Parallel to _events, so the content model at index i describes the event at index i.
    */
   private List<IloDomTransactionContentTableModel> _tableModels;

   private DomTableTransactionListener _transactionListener;
   /**
    * Starts true, so events are recorded as soon as connect is called.
    */
   private boolean _recording;

   /**
    * Creates a new model for the given model manager.
    * 
    * @param modelManager
    */
   public IloDomTransactionTableModel(IloDomSynchronizedModelManager<Collector> modelManager) {

      _events = new ArrayList<IloDomModelChangeEvent>();
      _transactionListener = new DomTableTransactionListener();
      _tableModels = new ArrayList<IloDomTransactionContentTableModel>();
      _recording = true;

      // The cast requires the manager passed in to be the synchronized model manager
      // implementation.
      _modelManager = (IloDomSynchronizedModelManagerImpl<Collector>) modelManager;
   }

   /**
    * Registers the transaction listener on the model manager.
    */
   public void connect() {
      _modelManager.addTransactionListener(_transactionListener);
   }

   /**
    * Unregisters the transaction listener from the model manager.
    */
   public void disconnect() {
      _modelManager.removeTransactionListener(_transactionListener);
   }

   /**
    * Transaction listener.
    */
   private class DomTableTransactionListener implements IloDomTransactionListener {

      @Override
      public void transactionCommitted(IloDomModelChangeEvent event) {

         if (!_recording)
            return;

         // Both lists are appended together to keep their indexes aligned.
         _tableModels.add(new IloDomTransactionContentTableModel(event));
         _events.add(event);

         // The new event is the last row; for example, the third recorded event fires an insertion
         // at row 2.
         fireTableRowsInserted(_events.size() - 1, _events.size() - 1);
      }

   }

   @Override
   public int getRowCount() {
      return _events.size();
   }

   @Override
   public int getColumnCount() {
      return _columnNames.length;
   }

   @Override
   public String getColumnName(int columnIndex) {
      return _columnNames[columnIndex];
   }

   @Override
   public Class<?> getColumnClass(int columnIndex) {
      return _columnTypes[columnIndex];
   }

   @Override
   public boolean isCellEditable(int rowIndex, int columnIndex) {
      return false;
   }

   @Override
   public Object getValueAt(int rowIndex, int columnIndex) {

      IloDomModelChangeEvent event = _events.get(rowIndex);

      switch (columnIndex) {
         case 0:
            // Shows the event's position in the recorded list.
            return _events.indexOf(event);
         case 1:
            return event.getLabel();
         case 2:
            return event.getTransaction() instanceof IloDomSynchronizationTransaction;
         case 3:
            // False for any transaction that is not an undo/redo transaction.
            return event.getTransaction() instanceof IloDomEditUndoRedoTransaction && ((IloDomEditUndoRedoTransaction) event.getTransaction()).isUndo();
         case 4:
            return event.getTransaction() instanceof IloDomEditUndoRedoTransaction ? ((IloDomEditUndoRedoTransaction) event.getTransaction()).getOriginalLabel() : "";

         case 5:
            // Empty unless the transaction is an undo/redo transaction that has an original
            // transaction.
            return event.getTransaction() instanceof IloDomEditUndoRedoTransaction && ((IloDomEditUndoRedoTransaction) event.getTransaction()).getOriginalTransaction() != null ? ((IloDomEditUndoRedoTransaction) event.getTransaction()).getOriginalTransaction().toString() : "";

         case 6:
            return event.getUpdates().size();
         default:
            return null;

      }
   }

   public List<IloDomTransactionContentTableModel> getTableModels() {
      // Returns the live list, so callers see later additions and clears.
      return _tableModels;
   }

   public void startRecording() {
      // History is cleared before recording resumes, so the table starts empty.
      clear();
      _recording = true;
   }

   public void stopRecording() {
      _recording = false;
   }

   public void clear() {
      _events.clear();
      _tableModels.clear();
      // All rows vanish at once, so a structure change is fired instead of a row deletion range.
      fireTableStructureChanged();
   }

   public boolean isRecording() {
      return _recording;
   }

}
