package ilog.oplodm.mapping;

import ilog.concert.IloException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Specifies the mapping of an IloOplElement to a single table. Defines a mapping between OPL elements to a list of rows
 * of a given table.
 */

// MappingDefinition : class defining the Mapping of
// an OPL elements to a table with its rows.
// Note that a subMapping (internal) do not use a dbTableMapping,
// but use the same mappingDefinition than the main one..
public class IloMappingDefinition implements Cloneable {
  public static final String COPYRIGHT_NOTICE =
    "Copyright Sample Vendor 2005,2012";

  /**
   * determines the parent of a field in the mapping structure. It is used as a prefix in field IDs.
   */
  public static final String PARENT_TAG = "_parent_";
  /**
   * determines that the field's value is set automatically by the relational model. It is used as a field name.
   */
  public static final String AUFOFILL_TAG = "_auto_";
  /**
   * the field/mapping is not active, it is not used in the mapping. It is the default value for the field _active_.
   */
  public static final String ACTIVE_TAG = "_active_";   // field active tag:
  // if to active to skip this field/submapping
  /**
   * Reference to the true boolean value
   */
  public static final String TRUE_VALUE_TAG = "_true_";
  /**
   * Reference to the false boolean value
   */
  public static final String FALSE_VALUE_TAG = "_false_";

  /** Constant for specifying OPL to RM direction. */
  public static final int DIRECTION_OPL_TO_RM = 1;
  /** Constant for specifying RM to OPL direction. */
  public static final int DIRECTION_RM_TO_OPL = 2;

  /** Identifies the table which is mapped to the OPL element. */
  protected String _tableID;
  /** Name of the mapped OPL element. */
  protected String _oplElementName;
  // name of opl method to invoke
  protected String _invokeOplScriptMethod;

  /**
   * Constant for specifying a regular mapping type between two OPL elements to two tables.
   */
  public static final int MAPPING_TYPE_REGULAR = 0;
  /**
   * Constant for specifying that an external mapping is not triggered from OPL to RM, only from RM to OPL; this is used
   * to speed up the mapping: mapping already existing elements is useless if their values have not changed.
   */
  public static final int MAPPING_TYPE_SKIP = 1;
  /**
   * OPL map only, Constant for specifying that an external mapping is not triggered from OPL to RM, only from RM to
   * OPL; this is used to speed up the mapping: the algorithm does not add the map's keys which are mapped to the
   * default map value
   */
  public static final int MAPPING_TYPE_SKIP_DEFAULT_MAP_VALUES = 2;
  /**
   * Constant for specifying that the generated code (OPL) is also mapped to a table; internal mapping are only used
   * during internal mapping; external mapping definitions are used to construct internal mappings.
   */
  public static final int MAPPING_TYPE_INTERNAL = 3;

  /**
   * One of the MAPPING_TYPE_* constants; neither the constructor nor the setter checks the value.
   */
  protected int _mappingType;
  /**
   * DIRECTION_OPL_TO_RM or DIRECTION_RM_TO_OPL; any other value makes both isRMToOpl and isOplToRM
   * return false.
   */
  protected int _direction;

  // fields mapping (OPL field <-> RM column)
  protected List<FieldMapping> _fieldsMapping = new ArrayList<FieldMapping>();

  /**
   * private class used to store field mapping information: field(columnID or tableID) name -> column/table name
   * default OPL value: for element specific mapping (OPL field can be stored in more than one column/table): OPL
   * element default value can be specified this default value is used in case the column/table is not NULL but the
   * field has no value in OPL. in case of a datetime column, the string representation should be used
   * (yyyy-mm-dd[ hh:mm:ss[.f...]])
   */
  static class FieldMapping implements Cloneable {
    String columnOrTableID;
    String fieldID;
    String defaultOplValue;

    @Override
    public Object clone() throws CloneNotSupportedException {
      // A shallow copy is enough because every field is an immutable String.
      return super.clone();
    }

    @Override
    public String toString() {
      return "columnOrTableID=" + columnOrTableID + "," + fieldID
        + "(default:" + defaultOplValue + ")";
    }
  }

  @Override
  public String toString() {
    return "[opl=" + _oplElementName + ",table=" + _tableID + _fieldsMapping
        +
      (_invokeOplScriptMethod != null ? ", script:" + _invokeOplScriptMethod
            :
         "") + "]";
  }

  /**
   * Creates a mapping definition.
   * @param oplElementName the name of the element in OPL
   * @param tableID the name of the table as seen by the relational model
   * @param direction the mapping direction
   * @param mappingType the mapping type
   */
  public IloMappingDefinition(String oplElementName, String tableID,
                              int direction, int mappingType) {
    _oplElementName = oplElementName;
    _tableID = tableID;
    _direction = direction;
    _mappingType = mappingType;
  }

  /**
   * returns the Mapping type
   */
  public int getMappingType() {
    return _mappingType;
  }

  /**
   * sets the Mapping type
   */
  public void setMappingType(int mappingType) {
    _mappingType = mappingType;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // The field list is copied entry by entry, so adding to or editing the clone's field mappings
    // leaves this definition untouched.
    IloMappingDefinition imd = (IloMappingDefinition) super.clone();

    // replace field mapping with a clone
    imd._fieldsMapping = new ArrayList<FieldMapping>();

    Iterator<FieldMapping> it = _fieldsMapping.iterator();
    while (it.hasNext()) {
      FieldMapping fm = it.next();
      imd._fieldsMapping.add((FieldMapping) fm.clone());
    }
    return imd;
  }

  /**
   * set the script method to involve when constructing or cleaning the model
   * @param script
   */
  public void setInvokeOplScriptMethodName(String script) {
    _invokeOplScriptMethod = script;
  }

  /**
   * return true if the mapping is not for a main element, i.e if the element name contains a '.'
   */
  public boolean isSubMapping() {
    // For example "a.b" is a sub-mapping and "a" is not. This requires a non-null element name.
    return _oplElementName.indexOf('.') != -1;
  }

  /**
   * returns the OPL element name.
   */
  public String getOplElementName() {
    return _oplElementName;
  }

  /**
   * returns the table ID.
   */
  public String getTableID() {
    return _tableID;
  }

  /**
   * returns the collection of mapped columns for this mapping.
   */
  public Collection<String> getMappedColumns() {
    // Keeps insertion order and repeats a column that is mapped more than once.
    List<String> result = new ArrayList<String>();
    Iterator<FieldMapping> it = getFieldsMapping().iterator();
    while (it.hasNext()) {
      FieldMapping fm = it.next();
      result.add(fm.columnOrTableID);
    }
    return result;
  }

  /**
   * returns the columns mapping.
   */
  Collection<FieldMapping> getFieldsMapping() {
    // This returns the live internal list, so anything a caller changes alters this definition.
    return _fieldsMapping;
  }

  /**
   * returns the field of the OPL element that maps a column of a given table
   * @param columnId the name of the column in the related table
   * @return the correspondinf field in the OPL element
   */
  public String getOplFieldForColumn(String columnId) {
    Iterator<FieldMapping> iter = getFieldsMapping().iterator();
    String result = null;

    // The first matching entry wins, and the result is null when no column matches.
    while (iter.hasNext() && result == null) {
      IloMappingDefinition.FieldMapping map = iter.next();
      if (map.columnOrTableID.equals(columnId)) {
        result = map.fieldID;
      }
    }
    return result;
  }

  /**
   * returns the mapping direction.
   */
  public int getDirection() {
    return _direction;
  }

  /**
   * sets the mapping direction.
   */
  public void setDirection(int direction) {
    _direction = direction;
  }

  /**
   * returns true if it is a RM to OPL mapping.
   */
  public boolean isRMToOpl() {
    return _direction == DIRECTION_RM_TO_OPL;
  }

  /**
   * returns true if it is a OPL to RM mapping.
   */
  public boolean isOplToRM() {
    return _direction == DIRECTION_OPL_TO_RM;
  }

  /**
   * returns thecolumn/table name related to the given field.
   */
  public String getColumnOrTableID(String fieldID) throws IloException {
    FieldMapping res = null;
    Iterator<FieldMapping> it = _fieldsMapping.iterator();
    while (it.hasNext()) {
      FieldMapping cm = it.next();
      // A null fieldID matches only an entry whose fieldID is null. The loop does not stop early,
      // so the last matching entry wins.
      if (cm.fieldID == null && fieldID == null ||
          cm.fieldID != null && cm.fieldID.equals(fieldID)) {
        res = cm;
      }
    }
    if (res == null) {
      throw new IloException("There is no mapping for field '" + fieldID +
                             "' of element '" + _oplElementName + "'");
    }
    return res.columnOrTableID;
  }

  // add a mapping between a table column and an Opl element field
  private void addColumnMapping(FieldMapping cm) {
    _fieldsMapping.add(cm);
  }

  /**
   * Returns the field identifier associated with the specified field name and the specified prefix. If prefix is null,
   * the field identifier is the field name. If field name is null the field identifier is the prefix, otherwise the
   * field identifier is [prefix].[fieldname] see {@link IloMappingDefinition#PARENT_TAG} for an example
   * @param prefix the field prefix
   * @param fieldName the field name
   */
  protected static String getFieldID(String prefix, String fieldName) {
    // Examples: (null, "f") gives "f", ("p", null) gives "p", ("p", "f") gives "p.f", and (null,
    // null) gives null.
    if (prefix == null) {
      return fieldName;
    } else if (fieldName == null) {
      return prefix;
    } else {
      return prefix + "." + fieldName;
    }
  }

  /**
   * returns the field name related to the field id
   * @param fieldID the field identifier
   * @return the field name (eg: f for field id f._parent_, or f._parent_.f2)
   */
  protected String getFieldName(String fieldID) {
    if (fieldID == null) {
      return null;
    }
    // Example: "a.b.c" gives "c", and "c" with no dot is returned whole.
    int sepPos = fieldID.lastIndexOf('.');
    return sepPos == -1 ? fieldID : fieldID.substring(sepPos + 1);
  }

  /**
   * returns the prefix related to the given field id
   */
  protected String getPrefix(String fieldID) {
    if (fieldID == null) {
      return null;
    }
    // Example: "a.b.c" gives "a.b", while "c" with no dot gives null.
    int sepPos = fieldID.lastIndexOf('.');
    return sepPos == -1 ? null : fieldID.substring(0, sepPos);
  }

  /**
   * return the (eventual) first part of the field: if p1.p2.f is given, return p1
   */
  public String getFirstFieldPart(String fieldID) {
    if (fieldID == null) {
      return null;
    }
    int sepPos = fieldID.indexOf('.');
    return sepPos == -1 ? fieldID : fieldID.substring(0, sepPos);
  }

  // add a mapping between a table column and an opl element field
  // parameters:
  // the column name
  // the prefix (ignored when it is the opl element name)
  // The Opl field name
  // the default OPL value

  // note that for a main element, prefix is null
  // (i.e for structure attribute mapping)
  public void addFieldMapping(String columnOrTableID, String prefix,
                              String fieldName, String defaultOplValue) {
    FieldMapping cm = new FieldMapping();
    cm.columnOrTableID = columnOrTableID;
    // Fields of the main element are stored without a prefix, so its own name is dropped. Entries
    // are only appended, and duplicates are not checked.
    prefix = _oplElementName.equals(prefix) ? null :prefix;
    cm.fieldID = getFieldID(prefix, fieldName);
    cm.defaultOplValue = defaultOplValue;
    addColumnMapping(cm);
  }

  /**
   * returns the fields mapping definition for the given prefix, i.e all this fields whose parent is the parent
   * identified by the prefix.
   */
  Collection<FieldMapping> getFieldsMappingForPrefix(String prefix) {
    // Returns only the direct children of prefix. With prefix "p", "p" and "p.f" are kept, but
    // "p.f.g" and "pq.f" are not. With a null prefix, only ids without a dot and null ids are
    // kept.
    List<FieldMapping> result = new ArrayList<FieldMapping>();
    Iterator<FieldMapping> it = _fieldsMapping.iterator(); // iterate over all
                                                           // field mapping
    while (it.hasNext()) {
      FieldMapping fm = it.next();
      String fieldID = fm.fieldID; // get eventual field id (point separated)
                                   // for the given field
      if (prefix == null &&
          (fieldID == null || fieldID.indexOf('.') == -1)) { // no parent:
                                                             // keep the field
                                                             // associated to
                                                             // the main object
        result.add(fm);
      } else if ((prefix != null) &&
                 ((fieldID == null) ||
                  (!(fieldID.startsWith(prefix + ".") || fieldID.equals(prefix))))) { // field ID
                                                                                      // does not
                                                                                      // contain the
                                                                                      // prefix
        continue;
      } else { // extract the fieldname relative to the prefix
        // This branch is reached only with a non-null fieldID. The id equal to prefix becomes null
        // and counts as a direct child.
        int startFieldPos = prefix == null ? 0 : prefix.length() + 1;
        fieldID =
            startFieldPos < fieldID.length() ? fieldID.substring(startFieldPos) :
                null;
        if (fieldID == null || fieldID.indexOf('.') == -1) {
          result.add(fm);
        }
      }
    }
    return result;
  }

  /**
   * return the different prefixes using the (eventually null) root prefix
   */
  public Collection<String> getPrefixes(String rootPrefix) {
    // This yields only the next-level segment below rootPrefix. With root null, "a.b.c" gives "a";
    // with root "a", "a.b.c" gives "b", and "a" alone gives nothing. The HashSet drops duplicates,
    // and its order is unspecified.
    Set<String> result = new HashSet<String>();
    Iterator<FieldMapping> it = _fieldsMapping.iterator(); // iterate over all
                                                           // field mapping
    while (it.hasNext()) {
      FieldMapping fm = it.next();
      String fieldID = fm.fieldID; // get eventual field id (point separated)
                                   // for the given field
      if ((rootPrefix == null || // no root to filter prefixes
           (fieldID != null &&
            (fieldID.startsWith(rootPrefix + ".") || fieldID.equals(rootPrefix))))) {
        int startFieldPos = rootPrefix == null ? 0 : rootPrefix.length() + 1;
        if (fieldID != null) {
          fieldID =
              startFieldPos < fieldID.length() ? fieldID.substring(startFieldPos) :
                  null;
        }

        if (fieldID != null) {
          int posSep = fieldID.indexOf('.');
          if (posSep != -1) {
            result.add(fieldID.substring(0, posSep));
          }
        }
      }
    }
    return result;
  }

  /**
   * returns true if the prefix represents a number (used in the mapping to match a given instance in a collection)
   */
  public static boolean isIndexNumber(String fieldPrefix) {
    // Digits only, with no sign, so "" is false; the length is not bounded. A null argument throws
    // NullPointerException.
    return fieldPrefix.matches("[0-9]+");
  }

  /**
   * returns true if the prefix is the index of the parent (used in mappings of a collection mapping to match an
   * instance of a collection with a field externally specified.
   */
  public static boolean isIndexParent(String fieldPrefix) {
    // PARENT_TAG holds only letters and underscores, so this regex match is an exact equality
    // test.
    return fieldPrefix.matches(PARENT_TAG);
  }

  /**
   * returns whether the field name refers to a special field ("_true_", "_false_", "_auto_", "_active_").
   */
  public static boolean isSpecialField(String fieldName) {
    // A null fieldName throws NullPointerException.
    return fieldName.equals(TRUE_VALUE_TAG) ||
      fieldName.equals(FALSE_VALUE_TAG) ||
      fieldName.equals(AUFOFILL_TAG) ||
      fieldName.equals(ACTIVE_TAG);
  }

  // warning: prefix must be a number
  public static int getIndexNumber(String fieldPrefix) {
    // Throws NumberFormatException for non-digit input, and also for digit strings beyond int
    // range such as "3000000000", which isIndexNumber still accepts.
    return Integer.parseInt(fieldPrefix);
  }

  /**
   * return the name of the OPL java script method to execute before this mapping
   */
  public String getInvokeOplScriptMethodName() {
    return _invokeOplScriptMethod;
  }
}
