package ilog.odm.studio.swing.inputdata;

import ilog.odm.datasvc.IloForeignKey;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.scenario.data.IloForeignKeyDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

/**
 * A combo box cell editor offering the values of the table referenced
 * by a foreign key.
 */
public class IloReferencedEditor
  extends DefaultCellEditor
  {
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  private static final long serialVersionUID = 6031628620223020581L;

  public IloReferencedEditor(IloForeignKey fKey,
                             IloTableContainer tableProvider,
                             int schemaCol) {
    this(fKey, tableProvider, schemaCol, null);
  }

  public IloReferencedEditor(IloForeignKey fKey,
                             IloTableContainer tableProvider, int schemaCol,
                             IloRow editedRow) {
    super(makeComboBox(fKey, tableProvider, schemaCol, editedRow));
    setClickCountToStart(2); // only start the edition on double click.
    JComboBox comboBox = (JComboBox) getComponent();
    // Editable, so a value absent from the referenced table can still be typed.
    comboBox.setEditable(true);
  }
  
  private static JComboBox makeComboBox(IloForeignKey fKey,
                                        IloTableContainer tableProvider,
                                        int schemaColInSourceTable,
                                        IloRow editedRow) {
    int size = fKey.getSourceColumns().size();
    // A key with no source column is rejected. One column gives a flat list of the target values,
    // and more columns go to the multi-field builder.
    if (size == 0) {
      throw new IllegalArgumentException("Only foreign keys of size 1 are supported");
    }

    if (size > 1) {
      return makeComboBoxForMultiFieldKey(fKey, tableProvider, schemaColInSourceTable, editedRow);
    }

    Vector<Object> values = new Vector<Object>();
    // Duplicates and nulls are dropped, and the first-seen row order is kept.
    HashMap<Object, Object> duplicata = new HashMap<Object, Object>();
    String id = fKey.getTargetTableSchema().getId();
    IloTable table = tableProvider.getTable(id);
    // An unknown target table gives an empty combo box, not an error.
    if (table == null) {
      return new JComboBox();
    }
    for (IloRow row : table.getRows()) {
      // This cast requires fKey to be an IloForeignKeyDescriptor.
      Object value = row.getValue(((IloForeignKeyDescriptor)fKey).getTargetColumnIndexes()[0]);
      if (value != null && ! duplicata.containsKey(value)) {
        values.add(value);
        duplicata.put(value, value);
      }
    }
    JComboBox result = new JComboBox(values.toArray());
    return result;
  }

  /**
   * Builds a JComboBox for the editor, with groups when there are values both with
   * and without support, without groups otherwise.
   */
  private static JComboBox makeComboBoxForMultiFieldKey(IloForeignKey fkey,
                                                        IloTableContainer tableProvider,
                                                        int schemaColInSourceTable,
                                                        IloRow row) {
    Vector[] vectors = makeChoicesForMultiFieldKey((IloForeignKeyDescriptor) fkey, tableProvider, schemaColInSourceTable, row);
    if (vectors == null) {
      return new JComboBox();
    }
    Vector dataWithSupport = vectors[0];
    Vector dataWithoutSupport = vectors[1];
    // Groups are used only when both kinds of values exist, with the supported values first.
    if (dataWithSupport.size() > 0 && dataWithoutSupport.size() > 0) {
      return new IloComboBoxWithGroups(new Vector[] {dataWithSupport, dataWithoutSupport});
    }
    if (dataWithoutSupport.size() > 0) {
      return new JComboBox(dataWithoutSupport.toArray());
    }
    if (dataWithSupport.size() > 0) {
      return new JComboBox(dataWithSupport.toArray());
    }
    return new JComboBox();
  }

  /**
   * For a given record and foreign key generates an array of vector : vector[0] contains
   * values having support (each field pointing to the target table has its counterpart in the record)
   * vector[1] contains values without support. Returns null if the target table is not found.
   */
  public static Vector[] makeChoicesForMultiFieldKey(IloForeignKeyDescriptor fkey,
                                                     IloTableContainer tableProvider,
                                                     int schemaColInSourceTable,
                                                     IloRow row) {
    // get the index of the current corrected column in the foreign key
    // in the source table
    int[] sourceColumnIndexes = fkey.getSourceColumnIndexes();

    // Position of the edited column inside the key. For source indexes {4, 7} and column 7, it
    // gives 1.
    int srcColInFK = 0;
    for (; srcColInFK < sourceColumnIndexes.length; srcColInFK ++) {
      if (sourceColumnIndexes[srcColInFK] == schemaColInSourceTable)
        break;
    }

    String id = fkey.getTargetTableId().toString();
    int targetColumnIndexAt = fkey.getTargetColumnIndexAt(srcColInFK);
    IloTable table = tableProvider.getTable(id);
    if (table == null) {
      return null;
    }

    // get the list of columns of the foreign key which differs from the
    // current column we are editing and for which the row has a non null value
    // We need to check that the value does not introduce a forbidden bean in the set
    ArrayList filterColumns = new ArrayList();
    // The filters are the other key fields already filled in the edited row. With a null row there
    // are no filters, so every value counts as supported.
    if (row != null) {
      for (int j = 0; j< sourceColumnIndexes.length; j++) {
        if (j != srcColInFK && row.getValue(fkey.getSourceColumnIndexAt(j)) != null)
          filterColumns.add(new Integer(j));
      }
    }

    // Insertion order is kept. Each candidate value maps to whether any target row supports it.
    HashMap duplicata = new LinkedHashMap();
    for (IloRow rowAtReadOnly : table.getRows()) {
      Object value = rowAtReadOnly.getValue(targetColumnIndexAt);
      if (value != null) {
        Boolean hasSupport = (Boolean) duplicata.get(value);
        // Once supported, a value stays supported. A value marked unsupported can still be
        // upgraded by a later target row.
        if (hasSupport != null && hasSupport) {
          // case where valid support already found for this alternative
          continue;
        }

        // if support already found, no need to continue. Else, we check each (unchanged) foreign key value
        // to see if it is valid or not
        boolean newSupport = true;
        for (int i = 0; i < filterColumns.size(); i++) {
          int fkIndex = ((Integer)filterColumns.get(i)).intValue();
          // A target row supports the value only if every filtered field of the edited row equals
          // the matching target column. For a key (region, city) edited on city with region "N",
          // only target rows with region "N" give supported cities.
          if (newSupport && !row.getValue(fkey.getSourceColumnIndexAt(fkIndex)).equals(rowAtReadOnly.getValue(fkey.getTargetColumnIndexAt(fkIndex)))) {
            newSupport = false;
          }
        }
        duplicata.put(value, new Boolean(newSupport));
      }
    }

    // split the values by support
    Vector dataWithSupport = new Vector();
    Vector dataWithoutSupport = new Vector();
    Iterator iter = duplicata.keySet().iterator();
    while (iter.hasNext()) {
      Object key = iter.next();
      if (((Boolean)duplicata.get(key)).booleanValue()) {
        dataWithSupport.add(key);
      } else {
        dataWithoutSupport.add(key);
      }
    }

    return new Vector[] {dataWithSupport, dataWithoutSupport};
  }

  /**
   * Returns a valid foreign key
   */
  public static IloForeignKey getValidForeignKey(int indexInSchema,      // index in source table
                                                 String tid, // source table
                                                 IloSchemaCatalog schemaCatalog) {
    // Null when the source table schema is unknown.
    IloSchema schema = schemaCatalog.getTableSchema(tid);
    if (schema == null) {
      return null;
    }

    // from the set of keys, choose the one with the minimum size
    // and that one should be made the base of the comboboxes when there are multiple fields.
    IloForeignKeyDescriptor[] fKeys = ((ilog.odm.scenario.data.IloSchema)schema).getForeignKeyDescriptorsForCol(indexInSchema);
    // Only keys strictly smaller than the column count qualify. On a tie, the earliest key wins,
    // and null is returned if none qualifies.
    int minSize = schema.getColumnsList().size();
    int index = -1;
    for (int i = 0; i< fKeys.length; i ++) {
      if (fKeys[i].getSize() < minSize) {
        minSize = fKeys[i].getSize();
        index = i;
      }
    }
    
    if (index >= 0) {
      return (IloForeignKey)fKeys[index];
    }
    return null;
  }
}
