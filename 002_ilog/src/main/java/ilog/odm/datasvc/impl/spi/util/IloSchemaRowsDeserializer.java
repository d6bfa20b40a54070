/*
 * Rebuilds rows of one system schema from a stream written by the matching serializer. The
 * constructor picks one column reader per schema column. Each row in the stream is a packed bit
 * header, then the row id, then each column's bytes. Every column reader owns a fixed slice of
 * header bits, and all readers share the outer header array, which readRow refills before any of
 * them runs. Long and string values use handle maps: a value's first occurrence is read in full
 * and gets the next handle, and later occurrences are read as that handle. Because the maps and
 * header persist across calls, rows must be read in the order they were written, from maps in the
 * same state as the writer's.
 */
package ilog.odm.datasvc.impl.spi.util;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataType;
import ilog.odm.datasvc.IloPrecisionSpecifiedColumn;
import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.data.IloPersistentRowImpl;
import ilog.odm.datasvc.persist.model.IloSystemSchema;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Schema rows deserializer. The schema rows is a list of {@link IloRow}'s of
 * the same {@link IloSystemSchema}.
 */
public class IloSchemaRowsDeserializer {

  /**
   * Reads a single long and wraps it as a java.util.Date. The constructor uses it for DATETIME
   * columns and for TIMESTAMP columns of precision 3 or less, which the writer sends without
   * nanoseconds.
   */
  private class IloDateTimeDeserializer extends IloNullableDeserializer<Date> {

    /**
     * @param header_index
     */
    public IloDateTimeDeserializer(int header_index) {
      super(header_index, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Date readValue(ObjectInputStream ois) throws IOException {
      return new Date(ois.readLong());
    }
  }

  /**
   * Reads the single long the writer sends for a DATE column through its one-long date-time path,
   * and rebuilds it as java.sql.Date.
   */
  private class IloDateDeserializer extends IloNullableDeserializer<java.sql.Date> {

    /**
     * @param header_index
     */
    public IloDateDeserializer(int header_index) {
      super(header_index, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected java.sql.Date readValue(ObjectInputStream ois) throws IOException {
      return new java.sql.Date(ois.readLong());
    }
  }

  /**
   * Uses the same one-long format as the date reader, rebuilt as java.sql.Time for TIME columns.
   */
  private class IloTimeDeserializer extends IloNullableDeserializer<Time> {

    /**
     * @param header_index
     */
    public IloTimeDeserializer(int header_index) {
      super(header_index, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Time readValue(ObjectInputStream ois) throws IOException {
      return new Time(ois.readLong());
    }
  }

  /**
   * Reads TIMESTAMP columns of precision above 3 as a long of milliseconds followed by an int of
   * nanoseconds.
   */
  private class IloTimestampDeserializer extends IloNullableDeserializer<Date> {

    /**
     * @param header_index
     */
    public IloTimestampDeserializer(int header_index) {
      super(header_index, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Date readValue(ObjectInputStream ois) throws IOException {
      long time = ois.readLong();
      int nanos = ois.readInt();
      Timestamp timestamp = new Timestamp(time);
      // The writer sends -1 when the value was not exactly a Timestamp, so the nanoseconds the
      // constructor derives from the milliseconds are kept. Otherwise the sent nanos replace the
      // fraction of the second: time 1500 with nanos 500000123 gives 1.500000123 s.
      if (nanos!=-1)
        timestamp.setNanos(nanos);
      return timestamp;
    }
  }

  /**
   * Derived columns take no header bits and no stream bytes, and read always yields null, so
   * readRow stores null for them.
   */
  private class IloDerivedDeserializer extends IloColumnDeserializer {

    /**
     * @param header_index
     */
    public IloDerivedDeserializer(int header_index) {
      super(header_index);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getHeaderSize() {
      return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Serializable read(ObjectInputStream ois) throws IOException {
      return null;
    }
  }

  /**
   * A nullable string column that shares the strings map with every other string column. A first
   * occurrence is read with readUTF.
   */
  private class IloStringDeserializer extends
      IloReferenceableDeserializer<String> {

    /**
     * @param header_index
     * @param references
     * @param column_index
     */
    public IloStringDeserializer(int header_index,
        Map<Integer, String> references, int column_index) {
      super(header_index, true, references, column_index);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String readReferenceValue(ObjectInputStream ois)
        throws IOException {
      return ois.readUTF();
    }
  }

  private class IloIntegerDeserializer extends
      IloNullableDeserializer<Integer> {

    /**
     * @param header_index
     */
    public IloIntegerDeserializer(int header_index) {
      super(header_index, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Integer readValue(ObjectInputStream ois) throws IOException {
      return Integer.valueOf(ois.readInt());
    }
  }

  /**
   * A nullable long column that shares the longs map with the row id reader, so a handle can point
   * to a value first seen as a row id or in any long column.
   */
  private class IloLongDeserializer extends
      IloReferenceableDeserializer<Long> {

    /**
     * @param header_index
     * @param references
     * @param column_index
     */
    public IloLongDeserializer(int header_index, Map<Integer, Long> references,
        int column_index) {
      super(header_index, true, references, column_index);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Long readReferenceValue(ObjectInputStream ois) throws IOException {
      return Long.valueOf(ois.readLong());
    }
  }

  /**
   * The row id reader is not nullable, so it uses only the reference bit, and column index -1
   * makes readValue intern through internOid.
   */
  private class IloOIDDeserializer extends
      IloReferenceableDeserializer<Long> {

    /**
     * @param header_index
     * @param references
     */
    public IloOIDDeserializer(int header_index, Map<Integer, Long> references) {
      super(header_index, false, references, -1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Long readReferenceValue(ObjectInputStream ois) throws IOException {
      return Long.valueOf(ois.readLong());
    }
  }

  private class IloDoubleDeserializer extends
      IloNullableDeserializer<Double> {

    /**
     * @param header_index
     */
    public IloDoubleDeserializer(int header_index) {
      super(header_index, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Double readValue(ObjectInputStream ois) throws IOException {
      return Double.valueOf(ois.readDouble());
    }
  }

  /**
   * A boolean's value lives entirely in the header as one null bit plus one value bit, and no
   * stream bytes are read for it.
   */
  private class IloBooleanDeserializer extends
      IloNullableDeserializer<Boolean> {

    /**
     * @param header_index
     */
    public IloBooleanDeserializer(int header_index) {
      super(header_index, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getHeaderSize() {
      return super.getHeaderSize() + 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Boolean readValue(ObjectInputStream ois) throws IOException {
      // The value bit sits right after the null bit, at the header index plus 1.
      return Boolean.valueOf(IloBitSetHelper.getBit(header, getHeaderIndex()
          + super.getHeaderSize()));
    }
  }

  /**
   * Base for columns that can be null. When nullable, the column's first header bit marks null,
   * and then readValue is skipped so no stream bytes are consumed for that value.
   */
  private abstract class IloNullableDeserializer<E extends Serializable>
      extends IloColumnDeserializer {

    // Is the column nullable?
    private final boolean nullable;

    /**
     * @param header_index
     * @param nullable
     */
    public IloNullableDeserializer(int header_index, boolean nullable) {
      super(header_index);
      this.nullable = nullable;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getHeaderSize() {
      return nullable ? 1 : 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Serializable read(ObjectInputStream ois) throws IOException {
      E result;
      if (nullable && IloBitSetHelper.getBit(header, getHeaderIndex()))
        result = null;
      else
        result = readValue(ois);
      return result;
    }

    protected abstract E readValue(ObjectInputStream ois) throws IOException;
  }

  /**
   * A column reader has the position of its first header bit, the number of bits it owns, and
   * read, which turns those bits plus stream bytes into a value.
   */
  private abstract class IloColumnDeserializer {

    private final int headerIndex;

    public IloColumnDeserializer(int header_index) {
      headerIndex = header_index;
    }

    public final int getHeaderIndex() {
      return headerIndex;
    }

    public abstract int getHeaderSize();

    public abstract Serializable read(ObjectInputStream ois) throws IOException;
  }

  /**
   * Adds a reference bit after the null bit. When set, the value was seen before and only its
   * handle follows; when clear, the full value follows and is registered under the next handle.
   */
  private abstract class IloReferenceableDeserializer<E extends Serializable>
      extends IloNullableDeserializer<E> {
    // Where to store the references.
    private final Map<Integer, E> readReferences;

    // The column index used for interning (-1 for the oid)
    private final int columnIndex;

    /**
     * @param header_index
     * @param nullable
     * @param references
     * @param column_index
     */
    public IloReferenceableDeserializer(int header_index, boolean nullable,
        Map<Integer, E> references, int column_index) {
      super(header_index, nullable);
      if (references == null)
        throw new IllegalArgumentException("Invalid null references");
      this.readReferences = references;
      this.columnIndex = column_index;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getHeaderSize() {
      return super.getHeaderSize() + 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    protected final E readValue(ObjectInputStream ois) throws IOException {
      E ser;
      boolean is_reference = IloBitSetHelper.getBit(header, getHeaderIndex()
          + super.getHeaderSize());
      if (is_reference) {
        // Handle width follows the map size, with the same thresholds the writer uses, and both
        // sides add one entry per first occurrence so the sizes agree. With 3 entries a handle is
        // one byte, with 200 a short, and with 40000 an int.
        if (this.readReferences.size() <= 127) {
          Integer result = Integer.valueOf(ois.readByte());
          ser = this.readReferences.get(result);
        }
        else if (this.readReferences.size() <= 32767) {
          Integer result = Integer.valueOf(ois.readShort());
          ser = this.readReferences.get(result);
        }
        else {
          Integer result = Integer.valueOf(ois.readInt());
          ser = this.readReferences.get(result);
        }
      }
      else {
        // On a first occurrence the full value is read and interned through the schema, row ids
        // via internOid and other columns by their index. The interned object is stored under a
        // handle equal to the current size (0 for the first), so later handles return that same
        // object.
        ser = this.readReferenceValue(ois);
        if (this.columnIndex == -1)
          ser = (E) systemSchema.internOid((Long) ser);
        else
          ser = (E) systemSchema.intern(this.columnIndex, ser);
        this.readReferences.put(Integer.valueOf(this.readReferences.size()),
            ser);
      }
      return ser;
    }

    protected abstract E readReferenceValue(ObjectInputStream ois)
        throws IOException;
  }

  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  /**
   * Holds one reader per schema column in column index order, built once in the constructor.
   */
  private final IloColumnDeserializer columnsDeserializer[];

  /**
   * Bit header of the current row, shared by the row id reader and every column reader; readRow
   * overwrites all its bytes for each row.
   */
  private byte[] header;

  /**
   * The row id is read before any column value.
   */
  private final IloOIDDeserializer oidDeserializer;

  private final IloSystemSchema systemSchema;

  /**
   * Creates a deserializer using new reference maps.
   * 
   * @param system_schema schema
   */
  public IloSchemaRowsDeserializer(IloSystemSchema system_schema) {
    // Starts with empty maps, so this reader matches a stream whose writer also started with empty
    // maps.
    this(system_schema, new HashMap<Integer, Long>(), new HashMap<Integer, String>());
  }

  /**
   * Creates a deserializer using the given reference maps.
   * 
   * @param system_schema schema
   * @param longs Where to store and get references
   * @param strings Where to store and get references
   */
  public IloSchemaRowsDeserializer(IloSystemSchema system_schema, Map<Integer, Long> longs,
      Map<Integer, String> strings) {
    // Both maps are required because the row id and long readers share longs, and the string
    // readers share strings.
    if (longs == null || strings == null)
      throw new IllegalArgumentException("Invalid null references");
    this.systemSchema = system_schema;
    // Header bits are allocated in order: the row id's reference bit at 0, then each column's bits
    // after the previous one's. For example, OID, BOOLEAN, STRING gives bit 0 to the id, bits 1-2
    // to the boolean and bits 3-4 to the string, 5 bits in all.
    int header_index = 0;
    this.oidDeserializer = new IloOIDDeserializer(header_index, longs);
    header_index += this.oidDeserializer.getHeaderSize();
    int column_size = system_schema.getColumnsList().size();
    this.columnsDeserializer = new IloColumnDeserializer[column_size];
    for (int i = 0; i < column_size; i++) {
      IloColumn column = system_schema.getColumnAtIndex(i);
      // Branch order matters: derived is tested before type, and a TIMESTAMP of precision 3 or
      // less is read as a plain date-time, as the writer chooses for the same column. The cast to
      // IloPrecisionSpecifiedColumn only runs for TIMESTAMP columns because of the && short
      // circuit.
      if (column.isDerived())
        this.columnsDeserializer[i] = new IloDerivedDeserializer(header_index);
      else if (column.getDataType() == IloDataType.BOOLEAN)
        this.columnsDeserializer[i] = new IloBooleanDeserializer(header_index);
      else if (column.getDataType() == IloDataType.DOUBLE)
        this.columnsDeserializer[i] = new IloDoubleDeserializer(header_index);
      else if (column.getDataType() == IloDataType.INTEGER)
        this.columnsDeserializer[i] = new IloIntegerDeserializer(header_index);
      else if (column.getDataType() == IloDataType.LONG)
        this.columnsDeserializer[i] = new IloLongDeserializer(header_index,
            longs, i);
      else if (column.getDataType() == IloDataType.STRING)
        this.columnsDeserializer[i] = new IloStringDeserializer(header_index,
            strings, i);
      else if (column.getDataType() == ilog.odm.datasvc.internal.IloDataType.DATETIME
          || column.getDataType() == ilog.odm.datasvc.internal.IloDataType.TIMESTAMP && ((IloPrecisionSpecifiedColumn) column).getColumnPrecision() <=3)
        this.columnsDeserializer[i] = new IloDateTimeDeserializer(header_index);
      else if (column.getDataType() == ilog.odm.datasvc.internal.IloDataType.TIMESTAMP)
        this.columnsDeserializer[i] = new IloTimestampDeserializer(header_index);
      else if (column.getDataType() == ilog.odm.datasvc.internal.IloDataType.DATE)
        this.columnsDeserializer[i] = new IloDateDeserializer(header_index);
      else if (column.getDataType() == ilog.odm.datasvc.internal.IloDataType.TIME)
        this.columnsDeserializer[i] = new IloTimeDeserializer(header_index);
      else
        throw new IllegalArgumentException("Unsupported data type");
      header_index += this.columnsDeserializer[i].getHeaderSize();
    }
    // The array returned by each call replaces header, which starts null. readRow then reads
    // header.length bytes per row, which must equal what the writer emits for the same schema.
    for (int i = 0; i < header_index; i++) {
      this.header = IloBitSetHelper.setBit(this.header, i, false);
    }
  }

  /**
   * Read the schema rows from the given stream.
   * 
   * @param ois
   * @return the schema rows.
   */
  public List<IloRow> read(ObjectInputStream ois) throws IOException {
    // The stream gives a row count as an int, then that many rows; a count of 0 yields an empty
    // list.
    List<IloRow> rows = new ArrayList<IloRow>();
    int row_size = ois.readInt();
    for (int j = 0; j < row_size; j++) {
      rows.add(readRow(ois));
    }
    return rows;
  }

  /**
   * Read the schema row from the given stream.
   * 
   * @param ois
   * @return the schema row.
   */
  public IloRow readRow(ObjectInputStream ois) throws IOException {
    // The whole header must be loaded before any reader runs, since the row id and every column
    // read their null, reference or boolean bits from it.
    for (int i = 0; i < header.length; i++)
      header[i] = ois.readByte();
    IloPersistentRow row = new IloPersistentRowImpl(
        this.systemSchema.getSchema(), (Long) this.oidDeserializer.read(ois));

    for (int i = 0; i < this.columnsDeserializer.length; i++) {
      // Each reader consumes only its own bytes, in column order; null, derived and boolean values
      // consume none.
      row.setValueInternal(i, this.columnsDeserializer[i].read(ois));
    }
    return row;
  }

  /**
   * Read the rows and notify of them.
   * 
   * @param ois
   */
  public void notifyRows(ObjectInputStream ois) throws IOException {
    // Uses the same layout as read, but each row is passed to notify instead of being collected.
    int row_size = ois.readInt();
    for (int j = 0; j < row_size; j++) {
      notify(readRow(ois));
    }
  }

  /**
   * Notifies of a new row.
   *
   * @param row
   */
  public void notify(IloRow row) {
  }
}
