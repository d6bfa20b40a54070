/*
 * Writes rows of one system schema in the compact format the matching deserializer reads: a row
 * count, then per row a packed bit header, the row id and each column's bytes. The constructor
 * builds one column writer per schema column and gives each a fixed slice of header bits. writeRow
 * first hands every writer its value, which sets null, reference and boolean bits in the shared
 * header and keeps what to write. Only then does it emit the header and the values. Long and
 * string values are replaced by integer handles after their first occurrence, using maps that
 * persist across rows and calls, so the reader must see rows in the same order.
 */
package ilog.odm.datasvc.impl.spi.util;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataType;
import ilog.odm.datasvc.IloPrecisionSpecifiedColumn;
import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.model.IloSystemSchema;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Serializer for schema rows. The schema rows is a collection of
 * {@link IloRow}'s of the same {@link IloSystemSchema}.
 */

public class IloSchemaRowsSerializer {

  /**
   * How reference handles are written.
   */
  private enum WriteMode {
    /**
     * Width of a handle, chosen from the reference map size the same way the reader chooses it.
     */
    asByte, asShort, asInt
  }

  /**
   * The whole value is stored as a header bit after the null bit, so writeValue writes nothing.
   */
  private class IloBooleanSerializer extends IloNullableSerializer<Boolean> {

    /**
     * @param header_index
     */
    public IloBooleanSerializer(int header_index) {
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
    protected void writeValue(ObjectOutputStream oos) throws IOException {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setValue(Serializable ser) {
      super.setValue(ser);
      Boolean value = getValue();
      // A null leaves the value bit as it was for the previous row; the reader ignores it because
      // the null bit is set.
      if (value != null)
        header = IloBitSetHelper.setBit(header, getHeaderIndex()
            + super.getHeaderSize(), value);
    }
  }

  /**
   * Writes getTime() as one long for DATETIME, DATE, TIME and TIMESTAMP of precision 3 or less, so
   * anything finer than milliseconds is not kept.
   */
  private class IloDateTimeSerializer extends IloNullableSerializer<Date> {

    /**
     * @param header_index
     */
    public IloDateTimeSerializer(int header_index) {
      super(header_index, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void writeValue(ObjectOutputStream oos) throws IOException {
      Date value = getValue();
      oos.writeLong(value.getTime());
    }

  }

  /**
   * Writes a long of milliseconds and an int of nanoseconds for TIMESTAMP columns of precision
   * above 3.
   */
  private class IloTimestampSerializer extends IloNullableSerializer<Date> {

    /**
     * @param header_index
     */
    public IloTimestampSerializer(int header_index) {
      super(header_index, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void writeValue(ObjectOutputStream oos) throws IOException {
      Date value = getValue();
      // Only an exact Timestamp sends its nanoseconds. A plain Date, or any subclass other than
      // Timestamp itself, sends -1, which tells the reader to keep the nanoseconds implied by the
      // milliseconds.
      if (value.getClass()==Timestamp.class){
        oos.writeLong(value.getTime());
        oos.writeInt(((Timestamp)value).getNanos());
      }
      else{
        oos.writeLong(value.getTime());
        oos.writeInt(-1);  
      }

    }

  }

  /**
   * Derived columns use no header bits and write nothing; their value is ignored.
   */
  private class IloDerivedSerializer extends IloColumnSerializer {

    /**
     * @param header_index
     */
    public IloDerivedSerializer(int header_index) {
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
    public void setValue(Serializable value) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(ObjectOutputStream oos) throws IOException {
    }
  }

  /**
   * Written as 8 bytes with writeDouble; a null is carried only by the null bit.
   */
  private class IloDoubleSerializer extends IloNullableSerializer<Double> {
    /**
     * @param header_index
     */
    public IloDoubleSerializer(int header_index) {
      super(header_index, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void writeValue(ObjectOutputStream oos) throws IOException {
      oos.writeDouble(getValue().doubleValue());
    }
  }

  private class IloIntegerSerializer extends IloNullableSerializer<Integer> {

    /**
     * @param header_index
     */
    public IloIntegerSerializer(int header_index) {
      super(header_index, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void writeValue(ObjectOutputStream oos) throws IOException {
      oos.writeInt(getValue().intValue());
    }
  }

  /**
   * Long columns share the longs map with the row id writer, so a value first written as a row id
   * is later written as a handle in a long column, and the reverse.
   */
  private class IloLongSerializer extends IloReferenceableSerializer<Long> {

    /**
     * @param header_index
     * @param references
     */
    public IloLongSerializer(int header_index, Map<Long, Integer> references) {
      super(header_index, true, references);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void writeReferenceValue(ObjectOutputStream oos)
        throws IOException {
      oos.writeLong(getValue().longValue());
    }
  }

  /**
   * Strings are written with writeUTF on their first occurrence and as a handle afterwards.
   */
  private class IloStringSerializer extends IloReferenceableSerializer<String> {

    /**
     * @param header_index
     * @param references
     */
    public IloStringSerializer(int header_index,
        Map<String, Integer> references) {
      super(header_index, true, references);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void writeReferenceValue(ObjectOutputStream oos)
        throws IOException {
      oos.writeUTF(getValue());
    }
  }

  /**
   * The row id is not nullable, so it owns only the reference bit, and a null id makes setValue
   * throw IllegalArgumentException.
   */
  private class IloOIDSerializer extends IloReferenceableSerializer<Long> {
    /**
     * @param header_index
     * @param references
     */
    public IloOIDSerializer(int header_index, Map<Long, Integer> references) {
      super(header_index, false, references);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void writeReferenceValue(ObjectOutputStream oos)
        throws IOException {
      oos.writeLong(getValue().longValue());
    }
  }

  /**
   * Adds a reference bit after the null bit and replaces repeated values by handles. setValue
   * picks and records the handle and its width, and writeValue, reached later through write, uses
   * them, so the two calls must stay paired per row.
   */
  private abstract class IloReferenceableSerializer<E extends Serializable>
      extends IloNullableSerializer<E> {

    // Handle when reference is used.
    private Integer handle;

    // How to write the handle.
    private WriteMode referenceWriteMode;

    // Where to store the references.
    private final Map<E, Integer> writeReferences;

    /**
     * @param header_index
     * @param nullable
     * @param references
     */
    public IloReferenceableSerializer(int header_index, boolean nullable,
        Map<E, Integer> references) {
      super(header_index, nullable);
      if (references == null)
        throw new IllegalArgumentException("Invalid null references");
      this.writeReferences = references;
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
    public void setValue(Serializable ser) {
      super.setValue(ser);
      // Reset first so a handle from the previous row is never reused for a null or a new value.
      this.handle = null;
      E value = getValue();
      if (value == null) {
        header = IloBitSetHelper.setBit(header, getHeaderIndex()
            + super.getHeaderSize(), false);
      }
      else {
        this.handle = this.writeReferences.get(value);
        // A new value gets a handle equal to the current map size (0 for the first string), and
        // its full value is written this time. The reader assigns the same handle when it reads
        // that value.
        if (this.handle == null) {
          this.writeReferences.put(getValue(), this.writeReferences.size());
          header = IloBitSetHelper.setBit(header, getHeaderIndex()
              + super.getHeaderSize(), false);
        }
        else {
          header = IloBitSetHelper.setBit(header, getHeaderIndex()
              + super.getHeaderSize(), true);
          // Width follows the map size, not the handle: with 100 entries a byte, with 1000 a
          // short, with 40000 an int. The reader applies the same thresholds to its own map, which
          // has the same size at that point.
          if (this.writeReferences.size() <= 127)
            this.referenceWriteMode = WriteMode.asByte;
          else if (this.writeReferences.size() <= 32767)
            this.referenceWriteMode = WriteMode.asShort;
          else
            this.referenceWriteMode = WriteMode.asInt;
        }
      }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void writeValue(ObjectOutputStream oos) throws IOException {
      // handle is null for both a new value and a null one, but write only calls this for a
      // non-null value, so a null handle here always means the full value.
      if (this.handle == null)
        this.writeReferenceValue(oos);
      else if (this.referenceWriteMode == WriteMode.asByte)
        oos.writeByte(this.handle.byteValue());
      else if (this.referenceWriteMode == WriteMode.asShort)
        oos.writeShort(this.handle.shortValue());
      else
        oos.writeInt(this.handle.intValue());
    }

    protected abstract void writeReferenceValue(ObjectOutputStream oos)
        throws IOException;
  }

  /**
   * Holds the current row's value between setValue and write. When nullable, the column's first
   * header bit marks null, and write then emits no bytes.
   */
  private abstract class IloNullableSerializer<E extends Serializable> extends
      IloColumnSerializer {

    // Is the column nullable?
    private final boolean nullable;

    // Stored value.
    private E value;

    /**
     * @param header_index
     * @param nullable
     */
    public IloNullableSerializer(int header_index, boolean nullable) {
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
    @SuppressWarnings("unchecked")
    public void setValue(Serializable ser) {
      this.value = (E) ser;
      // A non-nullable column rejects null with IllegalArgumentException, while a nullable one
      // records null or non-null in its first bit.
      if (nullable) {
        if (this.value == null) {
          header = IloBitSetHelper.setBit(header, getHeaderIndex(), true);
        }
        else {
          header = IloBitSetHelper.setBit(header, getHeaderIndex(), false);
        }
      }
      else if (ser == null)
        throw new IllegalArgumentException("Invalid null value");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(ObjectOutputStream oos) throws IOException {
      if (this.value != null)
        writeValue(oos);
    }

    protected E getValue() {
      return this.value;
    }

    protected abstract void writeValue(ObjectOutputStream oos)
        throws IOException;
  }

  /**
   * A column writer has a fixed first header bit, the number of bits it owns, setValue to record
   * the row's value and set its bits, and write to emit its stream bytes.
   */
  private abstract class IloColumnSerializer {

    private final int headerIndex;

    public IloColumnSerializer(int header_index) {
      headerIndex = header_index;
    }

    public final int getHeaderIndex() {
      return headerIndex;
    }

    public abstract int getHeaderSize();

    public abstract void setValue(Serializable ser);

    public abstract void write(ObjectOutputStream oos) throws IOException;
  }

  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  /**
   * Bit header of the current row, shared by all writers through the outer instance; each setValue
   * updates its own bits, and writeRow emits the whole array.
   */
  private byte[] header;

  private final IloColumnSerializer columnsSerializer[];

  private final IloOIDSerializer oidSerializer;

  /**
   * Creates a serializer using new reference maps.
   * 
   * @param system_schema schema
   */
  public IloSchemaRowsSerializer(IloSystemSchema system_schema) {
    // Starts with empty maps, so the reader must likewise start with empty maps for the handles to
    // match.
    this(system_schema, new HashMap<Long, Integer>(), new HashMap<String, Integer>());
  }

  /**
   * Creates a serializer using the given reference maps.
   * 
   * @param system_schema schema
   * @param longs Where to store and get references
   * @param strings Where to store and get references
   */
  public IloSchemaRowsSerializer(IloSystemSchema system_schema, Map<Long, Integer> longs,
      Map<String, Integer> strings) {
    if (longs == null || strings == null)
      throw new IllegalArgumentException("Invalid null references");
    // Bits are laid out in the same order and sizes as in the deserializer: 1 for the row id, 2
    // for each boolean, long and string, 1 for other stored types, and 0 for derived columns.
    int header_index = 0;
    this.oidSerializer = new IloOIDSerializer(header_index, longs);
    header_index += this.oidSerializer.getHeaderSize();
    int column_size = system_schema.getColumnsList().size();
    this.columnsSerializer = new IloColumnSerializer[column_size];
    for (int i = 0; i < column_size; i++) {
      IloColumn column = system_schema.getColumnAtIndex(i);
      // DATE, TIME, DATETIME and low-precision TIMESTAMP all go through the one-long writer. The
      // reader picks the matching type per column, so both branch chains must agree on which
      // columns carry nanoseconds.
      if (column.isDerived())
        this.columnsSerializer[i] = new IloDerivedSerializer(header_index);
      else if (column.getDataType() == IloDataType.BOOLEAN)
        this.columnsSerializer[i] = new IloBooleanSerializer(header_index);
      else if (column.getDataType() == IloDataType.DOUBLE)
        this.columnsSerializer[i] = new IloDoubleSerializer(header_index);
      else if (column.getDataType() == IloDataType.INTEGER)
        this.columnsSerializer[i] = new IloIntegerSerializer(header_index);
      else if (column.getDataType() == IloDataType.LONG)
        this.columnsSerializer[i] = new IloLongSerializer(header_index, longs);
      else if (column.getDataType() == IloDataType.STRING)
        this.columnsSerializer[i] = new IloStringSerializer(header_index,
            strings);
      else if (column.getDataType() == ilog.odm.datasvc.internal.IloDataType.DATETIME
          || column.getDataType() == ilog.odm.datasvc.internal.IloDataType.DATE
          || column.getDataType() == ilog.odm.datasvc.internal.IloDataType.TIME 
          ||(column.getDataType() == ilog.odm.datasvc.internal.IloDataType.TIMESTAMP && ((IloPrecisionSpecifiedColumn) column).getColumnPrecision() <=3) )
        this.columnsSerializer[i] = new IloDateTimeSerializer(header_index);
      else if (column.getDataType() == ilog.odm.datasvc.internal.IloDataType.TIMESTAMP)
        this.columnsSerializer[i] = new IloTimestampSerializer(header_index);
      else
        throw new IllegalArgumentException("Unsupported data type");
      header_index += this.columnsSerializer[i].getHeaderSize();
    }
    // Header is sized the same way as in the reader. Each returned array replaces header, and its
    // length is the number of header bytes written per row.
    for (int i = 0; i < header_index; i++)
      header = IloBitSetHelper.setBit(header, i, false);
  }

  /**
   * Serialize the rows to the stream.
   * 
   * @param oos
   * @param rows
   * @throws IOException
   */
  public void write(ObjectOutputStream oos, Collection<? extends IloRow> rows)
      throws IOException {
    // The row count goes first so the reader knows how many rows follow; an empty collection
    // writes only 0.
    oos.writeInt(rows.size());
    for (IloRow row : rows) {
      writeRow(oos, row);
    }
  }

  /**
   * Serialize the row to the stream.
   * 
   * @param oos
   * @param row
   * @throws IOException
   */
  public void writeRow(ObjectOutputStream oos, IloRow row) throws IOException {
    // Every row must be an IloPersistentRow, or the cast throws ClassCastException.
    IloPersistentRow persistent_row = ((IloPersistentRow) row);
    // All values are set before anything is written, because setValue fills the header and the
    // header precedes the values in the stream.
    this.oidSerializer.setValue(row.getRowId());
    for (int i = 0; i < this.columnsSerializer.length; i++) {
      this.columnsSerializer[i].setValue(persistent_row
          .getValueInternal(i));
    }
    for (int i = 0; i < header.length; i++)
      oos.writeByte(header[i]);
    // Writes the row id, then the columns in index order, as the reader expects.
    this.oidSerializer.write(oos);
    for (int i = 0; i < this.columnsSerializer.length; i++) {
      this.columnsSerializer[i].write(oos);
    }
  }
}
