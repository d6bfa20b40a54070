package ilog.odm.viewconfig;

import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.util.TimeZone;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.utils.IloDateUtils;
import ilog.odm.viewconfig.handler.IloRMAnnotation;
import ilog.odm.viewconfig.hook.IloHookDescription;
import ilog.odm.viewconfig.hook.IloHookedViewDescription;
import ilog.odm.viewconfig.table.IloColumnDisplayDescription;
import ilog.odm.viewconfig.table.IloColumnOrderDescription;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * A IloSchemaViewDescription object describes the view on a table from the
 * model.
 *
 */
public class IloSchemaViewDescription extends IloFilterableViewDescription
    implements Serializable, IloHookedViewDescription {

  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

  private static final long serialVersionUID = -4110535555061234113L;

  private final IloSchema _schema;
  private final String _tableId;
  private IloColumnOrderDescription _columnOrderDescription;
  private String _lineEditingValidatorClass;
  private final HashMap<String, Object> _foreignKeyDescriptions = new HashMap<String, Object>();
  private final HashMap<String, IloColumnDisplayDescription> _columnDisplayDescriptions = new HashMap<String, IloColumnDisplayDescription>();
  private final HashSet<String> _nonEditableColumn = new HashSet<String>();
  /**
   * Adding and deleting rows are allowed until the setters forbid them.
   */
  private boolean _isAddRowForbidden = false;
  private boolean _isDeleteRowForbidden = false;
  private IloHookDescription[] _hookDescriptions;


  public IloSchemaViewDescription(String viewId,
      IloRMAnnotation rmAnnotation, IloSchemaCatalog schemaCatalog, String tableId)
    throws IloStudioConfigException {
    super(viewId,rmAnnotation);
    // An unknown table fails construction, so _schema is never null afterwards.
    _schema = schemaCatalog.getTableSchema(tableId);
    if (_schema==null) {
      throw new IloStudioConfigException(tableId +" does not exist");
    }
    _tableId=tableId;
    this.setIconName("Icons.inputTable");
    // A null validator class means line editing mode is off by default.
    _lineEditingValidatorClass = null;
  }

  /**
   * Returns the column order description object of the view
   *
   * @return the column order description object
   */
  public IloColumnOrderDescription getColumnOrderDescription() {
    // Built lazily as every schema column in schema order. It is kept until
    // setColumnOrderDescription replaces it.
    if (this._columnOrderDescription == null) {
      makeDefaultColumnOrderDescription();
    }
    return this._columnOrderDescription;
  }

  /**
   * Sets the column order description object of the view
   *
   * @param columnOrderDescription
   *          the columns order description object to associate to the view
   * @throws IloStudioConfigException
   */
  public void setColumnOrderDescription(IloColumnOrderDescription columnOrderDescription) throws IloStudioConfigException {
    // Every displayed column must exist in the schema. On failure the exception is thrown before
    // assignment, so the previous order is kept. Null is accepted and makes the next get rebuild
    // the default order.
    if (columnOrderDescription!=null) {
      for (int i=0;i<columnOrderDescription.getDisplayColumnCount();++i) {
        String name=columnOrderDescription.getColumnName(i);
        if (_schema.getColumnIndex(name)==-1) {
          throw new IloStudioConfigException("Column "+name + " doesn't exist in table "+_schema.getId());
        }
      }
    }
    this._columnOrderDescription = columnOrderDescription;
  }

  public int getSchemaColumnIndex(int viewColumnIndex) {
    String name= this.getColumnOrderDescription().getColumnName(viewColumnIndex);
    // With the default order, view index i maps to schema index i. A name missing from the schema
    // gives -1.
    int result=_schema.getColumnIndex(name);
    return result;
  }

  public int getViewColumnIndex(int schemaColumnIndex) {
    String refName=this._schema.getColumnAtIndex(schemaColumnIndex).getId();
    // Linear search over the displayed columns. For example, order [b, a] on schema [a, b, c] maps
    // schema index 0 to 1, and schema index 2 to -1 because c is not displayed.
    for (int i=0;i<this.getColumnOrderDescription().getDisplayColumnCount();++i) {
      if (this.getColumnOrderDescription().getColumnName(i).equals(refName)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Defines the default column order description object of the view
   */
  private void makeDefaultColumnOrderDescription() {
    // Get the base order from the schema.
    int size = _schema.getColumnsList().size();
    String[] colNames = new String[size];
    for (int i = 0; i < size; i++) {
      IloColumn col = _schema.getColumnAtIndex(i);
      colNames[i] = col.getId();
    }
    this._columnOrderDescription = new IloColumnOrderDescription(colNames);
  }

  /**
   * Remove a foreign key description from the view
   *
   * @param foreignKeyName the name of the foreign key
   */
  public void removeForeignKeyDescription(String foreignKeyName) {
    this._foreignKeyDescriptions.remove(foreignKeyName);
  }

  /**
   * Install a column displayer object into the view
   *
   * @param columnDisplay
   *          the column to install
   */
  public void installColumnDisplayDescription(IloColumnDisplayDescription columnDisplay) {
    // The assert runs only when assertions are enabled. Otherwise a null argument throws
    // NullPointerException at getColumnId.
    assert(columnDisplay != null);
    // Keyed by column id, so installing a second description for the same column replaces the
    // first.
    this._columnDisplayDescriptions
        .put(columnDisplay.getColumnId(), columnDisplay);
  }

  /**
   * Delete a column displayer from the view
   *
   * @param columnId the id of the column to delete
   */
  public void removeColumnDisplayDescription(String columnId) {
    this._columnDisplayDescriptions.remove(columnId);
  }

  /**
   * Return a column displayer object
   *
   * @param columnID the ID of the column to return
   * @return the column displayed
   */
  public IloColumnDisplayDescription getColumnDisplayDescription(
      String columnID) {
    return this._columnDisplayDescriptions.get(columnID);
  }

  public String getTableId() {
    return _tableId;
  }

  public String getDefaultImplementationClassName() {
    return "ilog.odm.studio.views.IloSchemaView";
  }

  public IloSchema getSchema() {
    return this._schema;
  }

  public MessageFormat getMessageFormat(int viewColumn) {
    int schemaColumnIndex=this.getSchemaColumnIndex(viewColumn);
    // A view column not found in the schema yields null rather than an exception. The same holds
    // when no display description is installed.
    if (schemaColumnIndex==-1) {
      return null;
    }
    String id=this._schema.getColumnAtIndex(schemaColumnIndex).getId();
    IloColumnDisplayDescription displayDescription = this._columnDisplayDescriptions
        .get(id);
    return (displayDescription != null) ? displayDescription.getValueFormat()
        : null;
  }

  public Integer getJustification(int viewColumn) {
    int schemaColumnIndex=this.getSchemaColumnIndex(viewColumn);
    if (schemaColumnIndex==-1) {
      return null;
    }
    IloColumnDisplayDescription displayDescription = this._columnDisplayDescriptions
        .get(this._schema.getColumnAtIndex(schemaColumnIndex).getId());
    return (displayDescription != null) ? displayDescription.getJustification()
        : null;
  }

  public IloHookDescription[] getHookDescriptions() {
    return _hookDescriptions;
  }

  public void setHookDescriptions(IloHookDescription[] descriptions) {
    this._hookDescriptions = descriptions;
  }

  public String[] getTableIdDependencies() {
    return new String[]{getTableId()};
  }

  /**
   * Make a column of the view readonly
   * @param id the column id in schema of the column which will be readonly
   */
  public void addNonEditableColumn(String id) {
    _nonEditableColumn.add(id);
  }

  public boolean isColumnEditable(IloSchemaCatalog catalog, String columnId) {
    // The schema is looked up in the catalog passed in, not the one cached at construction.
    // Derived columns are never editable, whatever was added to _nonEditableColumn.
    IloSchema schema = catalog.getTableSchema(getTableId());
    IloColumn column = schema.getColumn(columnId);
    return !column.isDerived() && !_nonEditableColumn.contains(columnId);
  }

  public void acceptVisitor(IloViewDescriptionVisitor visitor) {
    visitor.visitSchemaViewDescription(this);
  }

  public boolean isAddRowForbidden() {
    return _isAddRowForbidden;
  }

  /**
   * Define if a user can add row in this view.
   * @param isAddRowForbidden set to true if the user cannot add rows on this view.
   */
  public void setAddRowForbidden(boolean isAddRowForbidden) {
    this._isAddRowForbidden = isAddRowForbidden;
  }

  public boolean isDeleteRowForbidden() {
    return _isDeleteRowForbidden;
  }

  /**
   * Define if the user can delete rows from this view.
   * @param isDeleteRowForbidden set to true if the user cannot delete rows from this view.
   */
  public void setDeleteRowForbidden(boolean isDeleteRowForbidden) {
    this._isDeleteRowForbidden = isDeleteRowForbidden;
  }

  public boolean isLineEditingMode() {
    // Line editing is on exactly when a validator class name is set. Passing null turns it off.
    return _lineEditingValidatorClass != null;
  }

  public void setLineEditingValidatorClass(String lineEditingValidatorClass) {
    _lineEditingValidatorClass = lineEditingValidatorClass;
  }

  public String getLineEditingValidatorClass() {
    return _lineEditingValidatorClass;
  }

  /**
   * Defines the TimeZone that is used to displays date columns.
   * if null, current time zone is used.
   * @param timeZone The TimeZone to use.
   */
  public void setTimeZone(TimeZone timeZone) {
    super.setTimeZone(timeZone);
    List<IloColumn> cols = getSchema().getColumnsList();
    for (int iCol = 0; iCol < cols.size(); iCol++) {
      MessageFormat mesFmt = getMessageFormat(iCol);
      // Columns without an installed display description have no format and are left unchanged.
      if (mesFmt != null) IloDateUtils.setTimeZone(mesFmt, timeZone);
    }
  }

}
