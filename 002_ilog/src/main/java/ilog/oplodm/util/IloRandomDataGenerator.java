/*
 * Fills the tables of a relational model with generated sample rows, so that keys are set and
 * foreign keys point at rows that exist. newTableProvider builds an empty table for each table id
 * of a parsed model and hands the container to populate. populate keeps only application tables
 * and runs four passes, in order, over all of them: foreign keys, primary keys, other columns,
 * then trimming of single-row tables. Every cell value comes from the pluggable ValueGenerator,
 * which derives it from the column's Java type and a row index; DefaultValueGenerator is used
 * unless setGenerator replaces it. The row counts that drive the passes are instance state shared
 * by all of them.
 */
package ilog.oplodm.util;

import ilog.odm.dataproc.xml.IloRelationalModelParser;
import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloPrecisionSpecifiedColumn;
import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.scenario.IloDate;
import ilog.odm.scenario.IloNamespaceView;
import ilog.odm.scenario.data.IloCompositeId;
import ilog.odm.scenario.data.IloForeignKeyDescriptor;
import ilog.odm.scenario.data.IloNameSpaceManager;
import ilog.odm.scenario.data.IloSchema;
import ilog.odm.scenario.data.IloSchemaProvider;
import ilog.odm.scenario.data.IloTable;
import ilog.odm.scenario.data.IloTableContainer;
import ilog.odm.scenario.data.IloTableId;
import ilog.odm.scenario.data.IloTableProvider;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.utils.IloLogger;

import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class IloRandomDataGenerator
{
  public static final String COPYRIGHT_NOTICE =
                             "Copyright IBM Corporation 2005,2012";

  public static final Logger LOG = 
    IloLogger.getLogger ("ilog.odm.utils");

  /**
   * Contract for producing one cell value. row is null when a foreign-key value is generated
   * before its row exists. targetColumn, naming the referenced column, is passed only in that
   * case; the other callers here pass null. isPrimaryKey tells whether the column is part of the
   * table's key. A null result leaves the cell empty.
   */
  public static interface ValueGenerator
  {
    /**
     * Generates a value for the given row and column.
     */
    public Serializable generateValue(ilog.odm.datasvc.IloTable table, 
                                      ilog.odm.datasvc.IloRow row, 
                                      int rowIndex, 
                                      IloColumn column,
                                      int columnIndex,
                                      boolean isPrimaryKey,
                                      IloColumn targetColumn);
  }

  /**
   * Default value generator.
   * Most generated values are derived from the row index.
   */
  public static class DefaultValueGenerator implements ValueGenerator
  {
    /**
     * Base time for every date value, fixed when the generator is built, so a given row index maps
     * to the same instant on every call to this instance.
     */
    protected final long _creationDate = System.currentTimeMillis();
    protected static long TIME_INCREMENT = 3723*1000;  // 1H2M3S
    protected static long DATE_INCREMENT = 86400*1000; // 1 Day

    /**
     * Generates values .
     */
    public Serializable generateValue(ilog.odm.datasvc.IloTable table, 
                                      ilog.odm.datasvc.IloRow row, 
                                      int rowIndex, 
                                      IloColumn column,
                                      int columnIndex,
                                      boolean isPrimaryKey,
                                      IloColumn targetColumn)
    {
      // Chooses by the column's Java class, and types not matched below get null. For row index 2:
      // String gives "value 2", Integer 3, Long 3L, Double 3.1 and Boolean true.
      if (String.class.equals(column.getDataType().getJavaClass()))
      {
        String value = "value " + rowIndex;
        
        if (column instanceof IloPrecisionSpecifiedColumn)
        {
          IloPrecisionSpecifiedColumn precisionColumn = 
                                     (IloPrecisionSpecifiedColumn)column;
          // -1 means no limit. Otherwise the text is shortened in two steps, first to the bare
          // index and then to its last digits. For row 12 with precision 5, "value 12" becomes
          // "12"; with precision 1 it becomes "2"; a precision of 0 gives an empty string.
          if (precisionColumn.getColumnPrecision() != -1)
          {
            // The generated value must be smaller than the precision.
            if (value.length() > precisionColumn.getColumnPrecision())
            {
              // Try it simple.
              value = Integer.toString(rowIndex);
            }
            
            if (value.length() > precisionColumn.getColumnPrecision())
            {
              // We must adjust for precision.
              value = value.substring(value.length() - 
                                      precisionColumn.getColumnPrecision(), 
                                      value.length());
            }
          }
        }
        return value;
      }
      else if (Integer.class.equals(column.getDataType().getJavaClass()))
      {
        return rowIndex+1;
      }
      else if (Long.class.equals(column.getDataType().getJavaClass()))
      {
        return (long)(rowIndex+1);
      }
      else if (Double.class.equals(column.getDataType().getJavaClass()))
      {
        // Integer addition widened to double: row 0 gives 1.1 and row 4 gives 5.1.
        return rowIndex+1.1;
      }
      else if (Boolean.class.equals(column.getDataType().getJavaClass()))
      {
        // Alternates, starting with true on row 0.
        return (rowIndex % 2) == 0;
      }
      else if (IloCompositeId.class.equals(column.getDataType().getJavaClass()))
      {
        // Composite ids are not generated here, so the cell stays null.
        return null; 
      }
      else if (IloDate.class.equals(column.getDataType().getJavaClass()))
      {
        // Derived from the fixed base and the row index, one day apart per row.
        return new IloDate(_creationDate + (DATE_INCREMENT * rowIndex));
      }
      else if (Date.class.equals(column.getDataType().getJavaClass()))
      {
        // Same one-day step as IloDate: row 3 is three days after _creationDate.
        return new Date(_creationDate + (DATE_INCREMENT * rowIndex));
      }
      else if (Time.class.equals(column.getDataType().getJavaClass()))
      {
        // Steps 1h 2m 3s per row, so row 2 is 7446 s after the base.
        return new Time(_creationDate + (TIME_INCREMENT * rowIndex));
      }
      else if (java.util.Date.class.
               isAssignableFrom(column.getDataType().getJavaClass()))
      {
        // Catches any other java.util.Date subclass, such as Timestamp. It must come after the
        // exact Date and Time checks, because both of those are subclasses too. Each row moves one
        // day plus 1h 2m 3s, which is 90,123,000 ms, and createTimestamp then replaces the
        // sub-second part.
        return 
          createTimestamp(column,
                          _creationDate + 
                          ((TIME_INCREMENT+DATE_INCREMENT) * rowIndex), rowIndex);
      }
      
      return null;
    }
    
    /**
     * Truncates millis to whole seconds, then adds a fraction taken from cycleNanos at the
     * column's precision. The column must be an IloPrecisionSpecifiedColumn, as the cast assumes.
     */
    protected java.util.Date createTimestamp(IloColumn column, long millis, 
      int rowIndex)
    {
      // The fractional part of the seconds is kept according to the
      // column precision: none, milliseconds, microseconds or nanoseconds.
      int precision =  
        ((IloPrecisionSpecifiedColumn)column).getColumnPrecision();
      // A zero or negative precision keeps whole seconds only, dropping even the milliseconds of
      // millis.
      if (precision <= 0)
      {
        return new java.util.Date(((millis)/1000)*1000);
      }
      else if (precision <= 3)
      {
        // Keep only milliseconds.
        return new java.util.Date(((millis)/1000)*1000 + 
                                  cycleNanos(rowIndex)/1000000);
      }
      else if (precision <= 6)
      {
        // Keep only microseconds.
        Timestamp timestamp = new Timestamp(((millis)/1000)*1000);
        int nanos = cycleNanos(rowIndex);
        // Dropping the last three digits keeps microseconds: for row 0, 123456789 becomes
        // 123456000. At precision 3 the same row adds 123 ms.
        timestamp.setNanos(nanos/1000*1000);
        return timestamp;
      }
      else
      {
        // NanoSeconds Precision.
        Timestamp timestamp = new Timestamp(((millis)/1000)*1000);
        timestamp.setNanos(cycleNanos(rowIndex));
        return timestamp;
      }
    }

    /**
     * Traced for row 3: the digits 9, 8 and 7 are taken off, so nanosLow becomes 123456, nanosHigh
     * 789 and highOffset 1000000, giving 789123456. Row 0 gives 123456789, and row 13 gives the
     * same as row 3. Each result stays below one billion, so it fits a nanosecond field.
     */
    private int cycleNanos(int rowIndex)
    {
      // Cycles over ten distinct nanosecond values built from the digits
      // of 123456789: the last (rowIndex % 10) digits are moved, reversed,
      // in front of the remaining ones.
      int nanosLow = 123456789  ;
      int nanosHigh = 0 ;
      int highOffset = 1000000000 ;
      int offset = 1 ;
      
      for (int loop = 0 ; loop < (rowIndex % 10) ; loop++)
      {
        int digit = nanosLow % 10 ;
        nanosLow /= 10 ;
        nanosHigh += offset*digit ;
        highOffset /= 10 ;
        offset *= 10 ;
      }
      return nanosHigh*highOffset+nanosLow ;
    }
  }

  /**
   * Shifts non-key numeric, date, time and timestamp values one step ahead of
   * DefaultValueGenerator, while key and foreign-key values stay as the default makes them.
   */
  public static class IncreasedGenerator extends DefaultValueGenerator
  {
    public Serializable generateValue(ilog.odm.datasvc.IloTable table, 
                                      ilog.odm.datasvc.IloRow row, 
                                      int rowIndex, 
                                      IloColumn column,
                                      int columnIndex,
                                      boolean isPrimaryKey,
                                      IloColumn targetColumn)
    {
      // Key columns and foreign-key values (targetColumn set) keep the default numbering.
      if (isPrimaryKey || targetColumn != null)
      {
        return super.generateValue(table, row, rowIndex, column, columnIndex,
                                   isPrimaryKey, targetColumn);
      }

      Serializable value;
      if (Integer.class.equals(column.getDataType().getJavaClass()))
      {
        // Row 0 gives 2 here, against 1 from the default.
        value = rowIndex+2;
      }
      else if (Long.class.equals(column.getDataType().getJavaClass()))
      {
        value = (long)(rowIndex+2);
      }
      else if (Double.class.equals(column.getDataType().getJavaClass()))
      {
        // Row 0 gives 2.0, against 1.1 from the default.
        value = (double)rowIndex+2;
      }
      else if (Date.class.equals(column.getDataType().getJavaClass()))
      {
        // Returns at once, one day later than the default for the same row.
        return new Date(_creationDate + (DATE_INCREMENT * (rowIndex+1)));
      }
      else if (Time.class.equals(column.getDataType().getJavaClass()))
      {
        return new Time(_creationDate + (TIME_INCREMENT * (rowIndex+1)));
      }
      else if (java.util.Date.class.
               isAssignableFrom(column.getDataType().getJavaClass()))
      {
        // The base time uses rowIndex+1, but the fraction still comes from rowIndex, so the
        // nanoseconds match the default's for the same row.
        return 
          createTimestamp(column,
                          _creationDate + 
                          ((TIME_INCREMENT+DATE_INCREMENT) * (rowIndex+1)),
                          rowIndex);
      }
      else 
      {
        // Strings, booleans and types not matched above fall back to the default values unchanged.
        value = super.generateValue(table, row, rowIndex, column, columnIndex,
                                    isPrimaryKey, targetColumn);
      }
      
      return value;
    }
  }

  /**
   * Source of every generated cell. It is never null, because setGenerator rejects null.
   */
  private ValueGenerator _generator = new DefaultValueGenerator();
  
  /**
   * Serves three counts: rows created for a keyed table that has no rows, foreign-key tuples
   * gathered per foreign key, and copies made of each partially keyed row. Zero is allowed.
   */
  private int _rowCount = 3;
  /**
   * Cap on rows added to a table from foreign-key combinations; 0 adds none.
   */
  private int _maxRowCount = 30;
  
  public IloRandomDataGenerator()
  {
    
  }
  
  public ValueGenerator getGenerator()
  {
    return _generator;
  }
  
  public void setGenerator(ValueGenerator generator)
  {
    if (generator == null)
    {
      throw new IllegalArgumentException("Generator can't be null");
    }
    
    _generator = generator;
  }
  
  public int getRowCount()
  {
    return _rowCount;
  }
  
  public void setRowCount(int rowCount)
  {
    if (rowCount < 0) 
    {
      throw new IllegalArgumentException("Row count must be positive");
    }
    _rowCount = rowCount;
  }
  
  /**
   * Maximum number of rows generated for a table having foreign keys,
   * whose rows are built from combinations of the foreign key values.
   */
  public int getMaxRowCount()
  {
    return _maxRowCount;
  }
  
  public void setMaxRowCount(int maxRowCount)
  {
    if (maxRowCount < 0)
    {
      throw new IllegalArgumentException("Max row count must be positive");
    }
    _maxRowCount = maxRowCount;
  }

  /**
   * Every table must exist before populate runs, because the foreign-key pass reads and adds rows
   * in referenced tables. The returned view is the same container that was populated.
   */
  public IloTableProvider newTableProvider(IloNameSpaceProfileManager nspm) throws Exception
  {
    IloSchemaProvider schemaProvider = nspm.getSchemaProvider();
    IloNamespaceView tablesContainer = 
      new IloNamespaceView(new IloNameSpaceManager(nspm));

    // Create all tables
    Iterator iter = schemaProvider.tableIdsIterator();
    while (iter.hasNext())
    {
      IloTableId tableId = (IloTableId) iter.next();    
      IloTable table = tablesContainer.makeTable(tableId);
      tablesContainer.setTable(tableId, table);
    }

    populate(tablesContainer);
    
    return tablesContainer;
  }
  
  /**
   * Parses the model, then proceeds as the profile-manager overload.
   */
  public IloTableProvider newTableProvider(URL relationalModel) throws Exception
  {
    IloNameSpaceProfileManager nspm = 
      IloRelationalModelParser.parse(relationalModel);

    return newTableProvider(nspm);
  }

  public IloTableProvider newTableProvider(InputStream relationalModel, 
                                           String locDescription) throws Exception
  {
    IloNameSpaceProfileManager nspm = 
      IloRelationalModelParser.parse(relationalModel, locDescription);

    return newTableProvider(nspm);
  }

  /**
   * Fills foreign keys, primary keys and other columns in the data source.
   */
  public void populate(IloTableContainer tables) throws Exception
  {
    // Only ids accepted by isAppTable are passed on. The foreign-key pass can still add rows to
    // other tables when they are referenced.
    List filteredTables = new ArrayList();
    Iterator iter = tables.tableIdsIterator();
    while (iter.hasNext())
    {
      IloTableId tableId = (IloTableId)iter.next();
      if (IloNameSpaceProfileManager.isAppTable(tableId.toString()))
      {
        filteredTables.add(tableId);
      }
    }
    
    populateImpl(tables, filteredTables);
  }  

  private void populateImpl(final IloTableContainer tables,
                            List filteredTables)
    throws Exception
  {
    // Logs the container before and after the passes, only when FINE is enabled.
    dumpToLogger(tables, LOG);
    LOG.fine("populatingForeignKeys");
    // Each pass runs over all filtered tables before the next begins. Foreign keys come first
    // because they add the referenced rows to target tables. The primary-key pass then finds those
    // rows with some cells set and completes them instead of creating fresh ones.
    execute(filteredTables.iterator(), new Closure()
    {
      public void execute(IloTableId tableId) throws Exception
      {
        populateForeignKeys(tables, tableId);
      }
    });

    LOG.fine("populatingPrimaryKeys");
    // Fill primary keys
    execute(filteredTables.iterator(), new Closure()
    {
      public void execute(IloTableId tableId) throws Exception
      {
        populatePrimaryKeys(tables, tableId);
      }
    });

    LOG.fine("populatingValues");
    // Fill other columns.
    execute(filteredTables.iterator(), new Closure()
    {
      public void execute(IloTableId tableId) 
      {
        populateValues(tables.getTable(tableId));
      }
    });
    
    // Keep a single row in single-row tables.
    execute(filteredTables.iterator(), new Closure()
    {
      // Rows are removed from the front, so the most recently added row is the one kept. Any
      // exception in this pass, including a schema that is not an ilog.odm.datasvc.IloSchema, is
      // printed and the pass moves on to the next table.
      public void execute(IloTableId tableId) throws Exception
      {
        try
        {
          IloSchema schema = tables.getSchema(tableId);
          ilog.odm.datasvc.IloSchema newSchema = 
            (ilog.odm.datasvc.IloSchema)schema;
          if (newSchema.isSingleRow()) 
          {
            IloTable table = tables.getTable(tableId);
            if (table != null)
            {
              while (table.getRowCount() > 1)
              {
                table.removeRowAtIndex(0);
              }
            }
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    });
     
    dumpToLogger(tables, LOG);
    LOG.fine("done");
  }
  
  /**
   * Reads the first min(target rows, rowCount) rows of the referenced table, giving one tuple of
   * target-column values per row in descriptor order. An empty target gives a zero-length array.
   */
  Serializable[][] getSomeValues(IloTable targetTable,
                                 IloForeignKeyDescriptor descriptor,
                                 int rowCount)
  {
    Serializable[][] values = 
      new Serializable[Math.min(targetTable.getRowCount(), rowCount)][descriptor.getSize()];
    
    for (int i = 0, c = values.length; i < c; i++)
    {
      IloRow row = targetTable.getRowAt(i);
      for (int j = 0, d = values[i].length; j < d; j++)
      {
        values[i][j] = row.getValue(descriptor.getTargetColumnIndexAt(j));
      }
    }
    
    return values;
  }
  
  /**
   * Adds a row to the referenced table with only the descriptor's target columns set. The
   * remaining cells are filled by the later passes only if that table is in the filtered list.
   */
  void addAsValue(IloTable targetTable,
                  IloForeignKeyDescriptor descriptor,
                  Serializable[] values) throws Exception
  {
    IloRow row = targetTable.makeNewRow();
    for (int i = 0, c = values.length; i < c; i++)
    {
      row.setValue(descriptor.getTargetColumnIndexAt(i), values[i]);
    }
    
    targetTable.addRow(row);
  }
  
  /**
   * Builds rows from foreign keys so each one points at an existing target row. For each foreign
   * key it collects getRowCount() tuples: existing target tuples first, then generated ones that
   * are also added to the target. Example with rowCount 3 and a target holding one row: tuple 0 is
   * copied, and tuples 1 and 2 are generated with indexes 1 and 2 and added, so the target ends
   * with three rows.
   */
  private void populateForeignKeys(IloTableContainer tables,
                                   IloTableId tableId
                                   ) throws Exception                                       
  {
    IloTable table = tables.getTable(tableId);
    LOG.fine("populateForeignKeys(" + table.getSchema().getId() + ")");
    
    // For each foreign key, collect the candidate key tuples.
    List<List<Serializable[]>> foreignKeyTuples = 
      new ArrayList<List<Serializable[]>>();
    List<IloForeignKeyDescriptor> foreignKeyDescriptors = 
      new ArrayList<IloForeignKeyDescriptor>();
    Iterator<?> iter = table.getSchema().foreignKeyDescriptorIds();

    // A table without foreign keys is left for the later passes.
    if (!iter.hasNext())
    {
      LOG.fine("No foreign keys in " + tableId.getSuffix());
      return;
    }
    
    while (iter.hasNext())
    {
      String fkId = (String)iter.next();
      IloForeignKeyDescriptor fkDescriptor = 
        table.getSchema().getForeignKeyDescriptorById(fkId);
      // The referenced table is looked up in the whole container, so it can gain rows here even if
      // it is not an application table.
      IloTable targetTable = tables.getTable(fkDescriptor.getTargetTableId());
      Serializable[][] values = getSomeValues(targetTable, fkDescriptor, getRowCount());
      // Always sized by getRowCount(), whatever the target holds; the slots not copied are
      // generated below.
      Serializable[][] fkeys = new Serializable[getRowCount()][fkDescriptor.getSize()];
      
      for (int i = 0; i < values.length; i++)
      {
        for (int j = 0, d = fkDescriptor.getSize(); j < d; j++)
        {
          fkeys[i][j] = values[i][j];
        }
      }
      
      // Foreign keys need the target rows to exist first.
      for (int i = values.length; i < fkeys.length; i++)
      {
        for (int j = 0, d = fkDescriptor.getSize(); j < d; j++)
        {
          IloColumn column = (IloColumn)
            table.getSchema().getColumnAt(fkDescriptor.getSourceColumnIndexAt(j)); 
          IloColumn targetColumn = (IloColumn)
            targetTable.getSchema().getColumnAt(fkDescriptor.getTargetColumnIndexAt(j));
          // The value is typed by the source column, with no row yet and the slot index i. The
          // target column is passed so generators can tell that this is a foreign-key value.
          fkeys[i][j] =_generator.generateValue(table, 
                                                null, 
                                                i, 
                                                column, 
                                                fkDescriptor.getSourceColumnIndexAt(j), 
                                                table.getSchema().isKeyIndex(fkDescriptor.getSourceColumnIndexAt(j)),
                                                targetColumn);
        }

        // Adding the tuple to the target before any source row uses it keeps every foreign key
        // pointing at an existing row.
        addAsValue(targetTable, fkDescriptor, fkeys[i]);
      }
      
      foreignKeyDescriptors.add(fkDescriptor);
      foreignKeyTuples.add(Arrays.asList(fkeys));
    }

    // Each item is read as a list with one tuple per foreign key, in the order of
    // foreignKeyDescriptors. The loop walks both lists together and stops after getMaxRowCount()
    // rows.
    IloTupleIterator tupleIterator = new IloTupleIterator(foreignKeyTuples);
    for (int rowsGenerated = 0; tupleIterator.hasNext() && 
                                rowsGenerated < getMaxRowCount(); rowsGenerated++)
    {
      IloRow row = table.makeNewRow();
      List<Serializable[]> foreignKeyValues = 
        (List<Serializable[]>)tupleIterator.next();
      for (Iterator iterOnDescriptor = foreignKeyDescriptors.iterator(),
                    iterOnValues = foreignKeyValues.iterator();
           iterOnDescriptor.hasNext();)
      {
        IloForeignKeyDescriptor descriptor = (IloForeignKeyDescriptor)iterOnDescriptor.next();
        Serializable[] values = (Serializable[])iterOnValues.next();
        
        for (int i = 0, c = descriptor.getSize(); i < c; i++)
        {
          // Only foreign-key source columns are set; key and other columns stay null for the next
          // passes.
          row.setValue(descriptor.getSourceColumnIndexAt(i), values[i]);
        }
      }
      
      table.addRow(row);
    }
  }

  /**
   * Decides from the first row alone, and tables without key columns are left as they are. An
   * empty table gets getRowCount() new rows whose keys are generated from their indexes. If the
   * first row has some key cells set and some null, each row is replaced by getRowCount() copies
   * with the null cells generated; this happens after the foreign-key pass when the key includes
   * foreign-key columns. Otherwise only null key cells are filled.
   */
  private void populatePrimaryKeys(IloTableContainer tables,
                                   IloTableId tableId)
    throws Exception                               
  {
    IloTable table = tables.getTable(tableId);

    LOG.fine("populatePrimaryKeys(" + table.getSchema().getId() + ")");

    int[] primaryKeyIndexes = table.getSchema().getKeyColumnsIndexes();
    
    if (primaryKeyIndexes.length == 0)
    {
      // No pk
      return;
    }
    
    if (table.getRowCount() == 0)
    {
      // Add rows to the table.
      for (int i = 0, c = getRowCount(); i < c; i++)
      {
        IloRow row = table.makeNewRow();
        table.addRow(row);
      }
      
      populatePrimaryKeys(table, primaryKeyIndexes);
    }
    else
    {
      boolean hasPrimaryKeyFilled = false;
      boolean needPopulate = false;
      
      IloRow firstRow = table.getRowAt(0);
      for (int i = 0, c = primaryKeyIndexes.length; i < c; i++)
      {
        Serializable value = firstRow.getValue(primaryKeyIndexes[i]);
        if (value != null)
        {
          hasPrimaryKeyFilled = true;
        }
        else
        {
          needPopulate = true;
        }
      }

      if (hasPrimaryKeyFilled && needPopulate)
      {
        // Partial primary key.
        // Duplicate rows
        LOG.fine("Duplicating rows for " + tableId);

        // Copies each row's values and removes the original, always from index 0, so the table is
        // empty before the copies are added back.
        IloRow[] rows = new IloRow[table.getRowCount()];
        for (int i = 0; i < rows.length; i++)
        {
          IloRow rowToCopy = table.getRowAt(0);
          rows[i] = table.makeNewRow(rowToCopy.getValues());
          table.removeRow(rowToCopy);
        }
        assert(table.getRowCount() == 0);
                 
        // Populate the duplicated rows

        for (int rowIndex = 0; rowIndex < rows.length; rowIndex++)
        {
          // Each original row yields getRowCount() copies whose missing key cells come from i =
          // 0..getRowCount()-1. With two rows and rowCount 3, the table ends with six rows. Copies
          // of one row share its set cells and differ in the generated ones.
          for (int i = 0, c = getRowCount(); i < c; i++)
          {
            IloRow newRow = table.makeNewRow(rows[rowIndex].getValues());
            table.addRow(newRow);
            
            for (int columnIndex = 0; columnIndex < primaryKeyIndexes.length; columnIndex++)
            {
              IloColumn column = (IloColumn)table.getSchema().getColumnAt(primaryKeyIndexes[columnIndex]); 
              if (newRow.getValue(primaryKeyIndexes[columnIndex]) == null)
              {
                newRow.setValue(primaryKeyIndexes[columnIndex], 
                    _generator.generateValue(table, newRow, i, column, primaryKeyIndexes[columnIndex], true, null));
              }
            }
          }
        }
      }
      else
      {
        // Fill blanks in columns.
        LOG.fine("Filling the blanks in " + tableId);
        // Also reached when either none or all of the first row's key cells are set.
        populatePrimaryKeys(table, primaryKeyIndexes);
      }
    }
  }

  /**
   * Fills only null key cells, using each row's position as the row index, so values placed by the
   * foreign-key pass are kept.
   */
  private void populatePrimaryKeys(IloTable table, int[] primaryKeyIndexes)
  {
    for (int i = 0, c = table.getRowCount(); i < c; i++)
    {
      IloRow row = table.getRowAt(i);

      for (int j = 0, d = primaryKeyIndexes.length; j < d; j++)
      {
        IloColumn column = (IloColumn)table.getSchema().getColumnAt(primaryKeyIndexes[j]); 

        if (row.getValue(primaryKeyIndexes[j]) == null)
        {
          row.setValue(primaryKeyIndexes[j], 
                       _generator.generateValue(table, row, i, column, primaryKeyIndexes[j], true, null));
        }
      }
    }
  }
  
  /**
   * Sets values for the given table.
   */
  private void populateValues(IloTable table)
  {
    // Goes column by column, overwriting each non-key, non-foreign-key cell with a value from its
    // row index even if it was set.
    for (int columnIndex = 0, c= table.getSchema().getColumnsCount(); 
         columnIndex < c; 
         columnIndex++)
    {
      if (table.getSchema().isKeyIndex(columnIndex))
        continue;
      

      if (isForeignKey(table.getSchema(), columnIndex))
      {
        // We don't want to update foreign keys.
        continue;
      }

      IloColumn column = (IloColumn)table.getSchema().getColumnAt(columnIndex);
      
      for (int rowIndex = 0, d = table.getRowCount(); 
           rowIndex < d; rowIndex++)
      {
        IloRow row = table.getRowAt(rowIndex);
        row.setValue(columnIndex, 
                     getGenerator().generateValue(table, row, rowIndex, column, 
                                                  columnIndex, false, null));
      }
    }
  }
  
  /**
   * A column counts as a foreign key when at least one descriptor lists it; a null or empty array
   * means it does not.
   */
  private static boolean isForeignKey(IloSchema schema, int columnIndex)
  {
    IloForeignKeyDescriptor[] foreignKeys = 
      schema.getForeignKeyDescriptorsForCol(columnIndex);
    return (foreignKeys != null && foreignKeys.length > 0);
  }
  
  private interface Closure
  {
    public void execute(IloTableId tableId) throws Exception;
  }
  
  /**
   * Applies action to each id in iterator order. The first exception stops the pass and propagates
   * out of populate.
   */
  private void execute(Iterator iter, Closure action)
    throws Exception
  {
    while (iter.hasNext())
    {
      IloTableId table = (IloTableId)iter.next();
      action.execute(table);
    }
  }

  /**
   * Dumps every table of the container, not only application tables, and does nothing unless FINE
   * is enabled.
   */
  public static void dumpToLogger(IloTableContainer container, Logger logger)
  {
    if (!logger.isLoggable(Level.FINE))
    {
      // Avoid the work.
      return;
    }
    for (Iterator iter = container.tableIdsIterator(); iter.hasNext();)
    {
      IloTableId tableId = (IloTableId)iter.next();
      IloTable table = container.getTable(tableId);
      dumpToLogger(table, logger);
    }
  }
  
  /**
   * Logs a header, one line of column ids, one line per row in getOrderedRows order with each
   * value followed by ", ", and a footer. A null table logs nothing.
   */
  public static void dumpToLogger(IloOrderedTable table, Logger logger)
  {
    if (!logger.isLoggable(Level.FINE))
    {
      // Avoid the work.
      return;
    }

    if (table == null)
    {
      return;
    }

    logger.fine("Table " + table.getTableSchema().getId() + " ----------------");
    StringBuffer buffer = new StringBuffer();
    
    for (int i = 0, c = table.getTableSchema().getColumnsList().size(); i < c; i++)
    {
      buffer.append(table.getTableSchema().getColumnAtIndex(i).getId()).append(", ");
    }
    
    logger.fine(buffer.toString());
    List<ilog.odm.datasvc.IloRow> rows = table.getOrderedRows();
    for (int i = 0; i < rows.size(); i++)
    {
      ilog.odm.datasvc.IloRow row = rows.get(i);
      buffer = new StringBuffer();
      for (int j = 0, d = row.getColumnCount(); j < d; j++)
      {
        buffer.append(row.getValue(j)).append(", ");
      }

      logger.fine(buffer.toString());
    }

    logger.fine("End of Table " + table.getTableSchema().getId() + " ----------------");
  }
}
