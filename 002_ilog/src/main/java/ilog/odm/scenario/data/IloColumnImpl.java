package ilog.odm.scenario.data;

import ilog.odm.datasvc.internal.IloDataType;
import ilog.odm.scenario.IloDate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An IloTable column
 */
public class IloColumnImpl implements
    ilog.odm.datasvc.internal.IloColumn,
    ilog.odm.datasvc.internal.IloPrecisionSpecifiedColumn,
    ilog.odm.datasvc.IloStringColumn,
    IloColumn {
  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

  /**
   * Fixed so that stored serialized columns stay readable; changing it breaks their
   * deserialization.
   */
  private final static long serialVersionUID = -4616257498382734018L;

  private final String _name;
  private final String _displayName;
  private final Class<?> _clazz;
  private ilog.odm.datasvc.internal.IloDataType _dataType;
  private final boolean _isNullAble;
  private String _concreteName;
  /**
   * Zero unless set. It is only settable on STRING and TIMESTAMP columns, where -1 means unlimited
   * string length.
   */
  private int _precision;
  private boolean _isDerived;
  private java.io.Serializable _defaultValue;
  /**
   * Created on first addConstraint and left null otherwise; equals, constraintIterator and
   * makeValidator all handle the null case.
   */
  private List<IloColumnConstraint> _constraints;

  protected IloColumnImpl(String name, Class<?> clazz, boolean isNullAble) {
    this(name, clazz, isNullAble, null);
  }

  protected IloColumnImpl(
    String name,
    Class<?> clazz,
    boolean isNullAble,
    String displayName)
  {
    // Assertions only run with -ea. Without them a null name fails at intern with
    // NullPointerException, and a null class falls through to the unknown-type exception.
    assert name != null;
    assert clazz != null;
    // An exact, case-sensitive match; other spellings are accepted.
    if ("OBJECT_ID".equals(name)) {
      throw new IllegalArgumentException("Reserved column name OBJECT_ID");
    }
    // Interning makes equal names share one String instance across columns.
    _name = name.intern();
    _displayName = displayName;
    _clazz = clazz;
    _isNullAble = isNullAble;
    // Classes are matched by identity, not assignability, so a subclass such as java.sql.Timestamp
    // is rejected. IloCompositeId columns are typed STRING.
    if (_clazz == Integer.class) _dataType = (IloDataType) ilog.odm.datasvc.IloDataType.INTEGER;
    else if (_clazz == Double.class) _dataType = (IloDataType) ilog.odm.datasvc.IloDataType.DOUBLE;
    else if (_clazz == Boolean.class) _dataType = (IloDataType) ilog.odm.datasvc.IloDataType.BOOLEAN;
    else if (_clazz == String.class) _dataType = (IloDataType) ilog.odm.datasvc.IloDataType.STRING;
    else if (_clazz == Long.class) _dataType = (IloDataType) ilog.odm.datasvc.IloDataType.LONG;
    else if (_clazz == java.sql.Date.class) _dataType = (IloDataType) ilog.odm.datasvc.IloDataType.DATE;
    else if (_clazz == java.sql.Time.class) _dataType = (IloDataType) ilog.odm.datasvc.IloDataType.TIME;
    else if (_clazz == java.util.Date.class)
      _dataType = (IloDataType) ilog.odm.datasvc.IloDataType.TIMESTAMP;
    else if (_clazz == IloDate.class) _dataType = IloDataType.DATETIME;
    else if (_clazz == IloCompositeId.class)
      _dataType = (IloDataType) ilog.odm.datasvc.IloDataType.STRING;
    else throw new IllegalArgumentException(
      "Internal error: unknown type on column " + name);
  }

  /**
   * Make column that contains integers.
   * 
   * @param name
   *          Column name
   * @param isNullable
   *          true if missing value are permitted on this column
   * @return a new column
   */
  public static IloColumnImpl makeIntegerColumn(
    String name,
    boolean isNullable,
    String displayName)
  {
    return new IloColumnImpl(name, Integer.class, isNullable, displayName);
  }

  /**
   * Make column that contains integers.
   * 
   * @param name
   *          Column name
   * @param isNullable
   *          true if missing value are permitted on this column
   * @return a new column
   */
  public static IloColumnImpl makeIntegerColumn(String name, boolean isNullable) {
    return new IloColumnImpl(name, Integer.class, isNullable);
  }

  /**
   * Make column that contains long values.
   * 
   * @param name
   *          Column name
   * @param isNullable
   *          true if missing value are permitted on this column
   * @return a new column
   */
  public static IloColumnImpl makeLongColumn(
    String name,
    boolean isNullable,
    String displayName)
  {
    return new IloColumnImpl(name, Long.class, isNullable, displayName);
  }

  /**
   * Make column that contains long values.
   * 
   * @param name
   *          Column name
   * @param isNullable
   *          true if missing value are permitted on this column
   * @return a new column
   */
  public static IloColumnImpl makeLongColumn(String name, boolean isNullable) {
    return new IloColumnImpl(name, Long.class, isNullable);
  }

  /**
   * Make column that contains double.
   * 
   * @param name
   *          Column name
   * @param isNullable
   *          true if missing value are permitted on this column
   * @return a new column
   */
  public static IloColumnImpl makeDoubleColumn(
    String name,
    boolean isNullable,
    String displayName)
  {
    return new IloColumnImpl(name, Double.class, isNullable, displayName);
  }

  /**
   * Make column that contains double.
   * 
   * @param name
   *          Column name
   * @param isNullable
   *          true if missing value are permitted on this column
   * @return a new column
   */
  public static IloColumnImpl makeDoubleColumn(String name, boolean isNullable) {
    return new IloColumnImpl(name, Double.class, isNullable);
  }

  /**
   * Make column that contains boolean.
   * 
   * @param name
   *          Column name
   * @param isNullable
   *          true if missing value are permitted on this column
   * @return a new column
   */
  public static IloColumnImpl makeBooleanColumn(
    String name,
    boolean isNullable,
    String displayName)
  {
    return new IloColumnImpl(name, Boolean.class, isNullable, displayName);
  }

  /**
   * Make column that contains boolean.
   * 
   * @param name
   *          Column name
   * @param isNullable
   *          true if missing value are permitted on this column
   * @return a new column
   */
  public static IloColumnImpl makeBooleanColumn(String name, boolean isNullable) {
    return new IloColumnImpl(name, Boolean.class, isNullable);
  }

  /**
   * Make column that contains String values. The size of the column is
   * limited to 256 characters.
   * 
   * @param name
   *          Column name
   * @param isNullable
   *          true if missing value are permitted on this column
   * @param displayName
   *          Column Display Name.
   * @return a new column
   */
  public static IloColumnImpl makeStringColumn(
    String name,
    boolean isNullable,
    String displayName)
  {
    IloColumnImpl column = new IloColumnImpl(name, String.class, isNullable,
      displayName);
    // String columns made without an explicit length are limited to 256 characters.
    column.setColumnPrecision(DEFAULT_STRING_LENGTH);
    return column;
  }

  /**
   * Make column that contains String values. The size of the column is
   * limited to 256 characters.
   * 
   * @param name
   *          Column name
   * @param isNullable
   *          true if missing value are permitted on this column
   * @return a new column
   */
  public static IloColumnImpl makeStringColumn(
    String name,
    boolean isNullable)
  {
    IloColumnImpl column = new IloColumnImpl(name, String.class, isNullable);
    column.setColumnPrecision(DEFAULT_STRING_LENGTH);
    return column;
  }

  /**
   * Make column that contains String value with a specified maximum length.
   * 
   * @param name
   *          Column name
   * @param isNullable
   *          true if missing value are permitted on this column
   * @param maxLength
   *          Maximum String length. Use -1 for unlimited length.
   * @return a new String column
   */
  public static IloColumnImpl makeStringColumn(
    String name,
    boolean isNullable,
    int maxLength)
  {
    IloColumnImpl column = new IloColumnImpl(name, String.class, isNullable);
    column.setColumnPrecision(maxLength);
    return column;
  }

  /**
   * Make a column that contains a composite ID.
   * 
   * @param name
   *          Column name
   * @param isNullable
   *          true if missing value are permitted on this column
   * @param displayName
   *          Column Display Name.
   * @return a new column
   */
  public static IloColumnImpl makeIdColumn(
    String name,
    boolean isNullable,
    String displayName)
  {
    IloColumnImpl column = new IloColumnImpl(name, IloCompositeId.class,
      isNullable, displayName);
    // ID columns are typed STRING, so precision applies, and -1 leaves their length unlimited.
    column.setColumnPrecision(UNLIMITED_STRING_LENGTH);
    return column;
  }

  /**
   * Make a column that contains a composite ID.
   * 
   * @param name
   *          Column name
   * @param isNullable
   *          true if missing value are permitted on this column
   * @return a new column
   */
  public static IloColumnImpl makeIdColumn(String name, boolean isNullable) {
    IloColumnImpl column = new IloColumnImpl(name, IloCompositeId.class, isNullable);
    column.setColumnPrecision(UNLIMITED_STRING_LENGTH);
    return column;
  }

  /**
   * Make column that contains IloDate objects.
   * 
   * @param name
   *          Column name
   * @param isNullable
   *          true if missing value are permitted on this column
   * @return a new column
   */
  public static IloColumnImpl makeDateTimeColumn(
    String name,
    boolean isNullable,
    String displayName)
  {
    return new IloColumnImpl(name, IloDate.class, isNullable, displayName);
  }

  /**
   * Make column that contains IloDate objects.
   * 
   * @param name
   *          Column name
   * @param isNullable
   *          true if missing value are permitted on this column
   * @return a new column
   */
  public static IloColumnImpl makeDateTimeColumn(String name, boolean isNullable) {
    return new IloColumnImpl(name, IloDate.class, isNullable);
  }

  /**
   * Make column that contains java Dates.
   * 
   * @param name
   *          Column name
   * @param isNullable
   *          true if missing value are permitted on this column
   * @return a new column
   */
  public static IloColumnImpl makeDateColumn(
    String name,
    boolean isNullable,
    String displayName)
  {
    return new IloColumnImpl(name, java.sql.Date.class, isNullable, displayName);
  }

  /**
   * Make column that contains java Dates.
   * 
   * @param name
   *          Column name
   * @param isNullable
   *          true if missing value are permitted on this column
   * @return a new column
   */
  public static IloColumnImpl makeDateColumn(String name, boolean isNullable) {
    return new IloColumnImpl(name, java.sql.Date.class, isNullable);
  }

  /**
   * Make a column that contains java Times.
   * 
   * @param name
   *          Column name
   * @param isNullable
   *          true if missing value are permitted on this column
   * @return a new column
   */
  public static IloColumnImpl makeTimeColumn(
    String name,
    boolean isNullable,
    String displayName)
  {
    return new IloColumnImpl(name, java.sql.Time.class, isNullable, displayName);
  }

  /**
   * Make a column that contains java Times.
   * 
   * @param name
   *          Column name
   * @param isNullable
   *          true if missing value are permitted on this column
   * @return a new column
   */
  public static IloColumnImpl makeTimeColumn(String name, boolean isNullable) {
    return new IloColumnImpl(name, java.sql.Time.class, isNullable);
  }

  /**
   * Make a column that contains java Timestamps.
   * 
   * @param name
   *          Column name
   * @param isNullable
   *          true if missing value are permitted on this column
   * @return a new column
   */
  public static IloColumnImpl makeTimestampColumn(
    String name,
    boolean isNullable,
    String displayName,
    int precision)
  {
    IloColumnImpl column = new IloColumnImpl(name, java.util.Date.class, isNullable,
      displayName);
    // setColumnPrecision rejects a timestamp precision above 9.
    column.setColumnPrecision(precision);
    return column;
  }

  /**
   * Make a column that contains java Timestamps.
   * 
   * @param name
   *          Column name
   * @param isNullable
   *          true if missing value are permitted on this column
   * @return a new column
   */
  public static IloColumnImpl makeTimestampColumn(
    String name,
    boolean isNullable,
    int precision)
  {
    IloColumnImpl column = new IloColumnImpl(name, java.util.Date.class, isNullable);
    column.setColumnPrecision(precision);
    return column;
  }

  public Class<?> getColumnClass() {
    return _clazz;
  }

  @Override
  public String getName() {
    return _name;
  }

  @Override
  public boolean isNullable() {
    return _isNullAble;
  }

  @Override
  public String getDisplayName() {
    return (_displayName == null ? _name : _displayName);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof IloColumnImpl) {
      IloColumnImpl other = (IloColumnImpl) obj;
      // Only name, class, nullability and constraints are compared; display name, concrete name,
      // precision, default value and the derived flag are ignored. A null list on this side also
      // matches an empty list on the other.
      if (_name.equals(other.getId())
        && _clazz.equals(other.getColumnClass())
        && (_isNullAble == other._isNullAble)
        && (((_constraints == null) && (other._constraints == null)) || ((_constraints == null
          && (other._constraints != null) && other._constraints.isEmpty())) || ((_constraints != null)
          && _constraints.equals(other._constraints)))) {
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Only fields also compared by equals are hashed, so equal columns hash alike. Nullable adds 0
    // and non-nullable adds 1.
    int nullableContribution = (_isNullAble ? 0 : 1);
    return _name.hashCode() + _clazz.hashCode() + nullableContribution;
  }

  @Override
  public String toString() {
    // The id is the column name.
    return getId();
  }

  @Override
  public void addConstraint(IloColumnConstraint constraint) {
    if (_constraints == null) {
      _constraints = new ArrayList<IloColumnConstraint>(1);
    }
    _constraints.add(constraint);
  }

  @Override
  public Iterator<IloColumnConstraint> constraintIterator() {
    // Without constraints, no list is allocated; the returned iterator reports no elements.
    return _constraints == null ? new Iterator<IloColumnConstraint>() {
      @Override
      public boolean hasNext() {
        return false;
      }

      @Override
      public IloColumnConstraint next() {
        return null;
      }

      @Override
      public void remove() { // empty
      }

    } : _constraints.iterator();
  }

  @Override
  public IloColumnConstraint.Validator makeValidator(IloTableProvider tables) {
    if (_constraints == null || _constraints.isEmpty()) {
      return new IloColumnConstraint.NoOpValidator();
    } else {
      // Constraints A, B and C give Compound(Compound(A, B), C), so they are checked in insertion
      // order and stop at the first failure. Reference bounds are resolved at this call.
      IloColumnConstraint[] arr = _constraints
          .toArray(new IloColumnConstraint[0]);
      IloColumnConstraint.Validator v = arr[0].makeValidator(tables);
      for (int i = 1; i < arr.length; i++) {
        v = new IloColumnConstraint.CompoundValidator(v, arr[i]
            .makeValidator(tables));
      }
      return v;
    }
  }

  @Override
  public String getConcreteName() {
    return _concreteName;
  }

  @Override
  public ilog.odm.datasvc.internal.IloDataType getDataType() {
    return this._dataType;
  }

  @Override
  public String getId() {
    return this._name;
  }

  public void setConcreteName(String concreteName) {
    this._concreteName = concreteName;
  }

  @Override
  public int getMaxLength() {
    return getColumnPrecision();
  }

  @Override
  public int getColumnPrecision() {
    return _precision;
  }

  public void setColumnPrecision(int maxLength) {
    // Only STRING and TIMESTAMP columns take a precision, which is why factories for other types
    // never call this.
    if (!getDataType().equals(ilog.odm.datasvc.IloDataType.STRING)
      && !getDataType().equals(ilog.odm.datasvc.IloDataType.TIMESTAMP)) {
      throw new IllegalArgumentException(
        "Precision does not apply to the type of column "
          + this.getId());
    }
    // The limit cannot drop below an existing default string's length. With default "abcdef" (6
    // characters), 5 throws, while 6 or -1 is accepted.
    if (_defaultValue != null && getDataType().equals(ilog.odm.datasvc.IloDataType.STRING)
      && maxLength != UNLIMITED_STRING_LENGTH && ((String) _defaultValue).length() > maxLength) {
      throw new IllegalArgumentException(
        "Invalid string lenght for default value of column " + this.getId());
    }
    // A timestamp precision above 9 is rejected.
    if (getDataType().equals(ilog.odm.datasvc.IloDataType.TIMESTAMP)
      && maxLength > TIMESTAMP_NANOSECOND_PRECISION) {
      throw new IllegalArgumentException("Invalid timestamp precision value ("
        + maxLength + ") for column " + this.getId() + ". It must be a positive integer less or equal to "
        + TIMESTAMP_NANOSECOND_PRECISION + ".");
    }
    this._precision = maxLength;
  }

  @Override
  public boolean isDerived() {
    return this._isDerived;
  }

  public void setIsDerived(boolean isDerived) {
    this._isDerived = isDerived;
  }

  @Override
  public java.io.Serializable getDefaultValue() {
    return this._defaultValue;
  }

  public IloColumnImpl setDefaultValue(java.io.Serializable default_value) {
    // Mirrors the check in setColumnPrecision, so the limit and the default stay consistent
    // whichever is set first. ID columns skip it because their precision is -1.
    if (default_value != null && getDataType().equals(ilog.odm.datasvc.IloDataType.STRING) &&
      getColumnPrecision() != -1 &&
      ((String) default_value).length() > getColumnPrecision()) {
      throw new IllegalArgumentException(
        "Invalid string lenght for default value of column " + this.getId());
    }
    this._defaultValue = default_value;
    // Returns this so calls can be chained after a factory.
    return this;
  }
}
