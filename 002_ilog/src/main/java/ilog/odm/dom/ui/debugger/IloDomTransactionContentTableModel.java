/*
 * Adapts the updates carried by one model change event to a read-only seven-column table, with one
 * row per update showing its type, entity class simple name, source, feature name, position, and
 * old and new values. A model without an event has no rows, which is what EMPTY_TABLE_MODEL
 * provides. Old and new values are shown as empty when null, as "#" plus the size for lists, and
 * through toString otherwise.
 */
package ilog.odm.dom.ui.debugger;

import ilog.odm.dom.IloDomObject;
import ilog.odm.dom.transaction.IloDomModelChangeEvent;
import ilog.odm.dom.transaction.IloDomModelUpdate;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for the content of a transaction/synchronization event.
 *
 */
public class IloDomTransactionContentTableModel extends AbstractTableModel {

   public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

   private static final long serialVersionUID = 1L;

   /**
    * Empty instance.
    */
   public final static IloDomTransactionContentTableModel EMPTY_TABLE_MODEL = new IloDomTransactionContentTableModel();

   /**
    * Null only for the empty model, which then reports zero rows.
    */
   private IloDomModelChangeEvent _event; // source of the change

   /**
    * Creates a new model.
    * 
    * @param event
    *           event source.
    */
   public IloDomTransactionContentTableModel(final IloDomModelChangeEvent event) {
      _event = event;
   }

   /**
    * Creates an empty model.
    */
   public IloDomTransactionContentTableModel() {
      _event = null;
   }

   /**
    * Does nothing.
    */
   public void connect() {
   }

   /**
    * Does nothing.
    */
   public void disconnect() {
   }

   @Override
   public int getRowCount() {
      // An event carrying five updates, for example, yields five rows.
      return _event == null ? 0 : _event.getUpdates().size();
   }

   /**
    * Column headers, parallel by index to _columnTypes.
    */
   private static String[] _columnNames = { "Type", "Entity", "Source", "Feature", "Position", "Old", "New" };

   /**
    * Position is the only Integer column; every other column is rendered as text.
    */
   private static Class[] _columnTypes = { String.class, String.class, String.class, String.class, Integer.class, String.class, String.class };

   @Override
   public int getColumnCount() {
      return _columnNames.length;
   }

   @Override
   public String getColumnName(final int columnIndex) {
      return _columnNames[columnIndex];
   }

   @Override
   public Class<?> getColumnClass(final int columnIndex) {
      return _columnTypes[columnIndex];
   }

   @Override
   public boolean isCellEditable(final int rowIndex, final int columnIndex) {
      return false;
   }

   @Override
   public Object getValueAt(final int rowIndex, final int columnIndex) {

      // Rows are only requested below getRowCount, so _event is non-null whenever this runs.
      IloDomModelUpdate update = _event.getUpdates().get(rowIndex);

      switch (columnIndex) {
         case 0:
            return update.getType();
         case 1:
            return update.getEntity().getSimpleName();
         case 2:
            // A missing source is shown as the literal "<null>" rather than an empty cell.
            return update.getSource() == null ? "<null>" : update.getSource().toString();
         case 3:
            return update.getFeatureName();
         case 4:
            return update.getPosition();
         case 5:
            if (update.getOldValue() == null)
               return "";
            if (update.getOldValue() instanceof IloDomObject)
               return update.getOldValue().toString();
            // A list value shows only its size; a list of two elements displays as "#2".
            if (update.getOldValue() instanceof List)
               return "#" + ((List) update.getOldValue()).size();
            return update.getOldValue().toString();
         case 6:
            if (update.getNewValue() == null)
               return "";
            if (update.getNewValue() instanceof IloDomObject)
               return update.getNewValue().toString();
            // The new value follows the same rules as the old value: empty for null, a size for
            // lists, toString otherwise.
            if (update.getNewValue() instanceof List)
               return "#" + ((List) update.getNewValue()).size();
            return update.getNewValue().toString();
         default:
            return null;

      }
   }
}
