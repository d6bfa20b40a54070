/*
 * Describes a parameter view built on an array of labelled value references, each pointing at one
 * cell (table, row, column) to display and edit. Each indexed accessor delegates to the reference
 * at index i, and a parameter's table id is the first of that reference's table dependencies. The
 * set of distinct table ids is computed on first request and cached. Setting a time zone also
 * applies it to each parameter's value format.
 */
package ilog.odm.viewconfig;

import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.util.TimeZone;

import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.utils.IloDateUtils;
import ilog.odm.viewconfig.handler.IloRMAnnotation;
import ilog.odm.viewconfig.hook.IloHookDescription;
import ilog.odm.viewconfig.hook.IloHookedViewDescription;
import ilog.odm.viewconfig.parameter.IloLabelledValueReference;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The description of a parameter view that would like
 * to make one value in the <code>IloTable</code> of the specified
 * tableId at the specified <code>(rowIndex,columnIndex)</code> as
 * editable.
 */
public class IloParameterViewDescription extends IloViewDescription
    implements Serializable, IloHookedViewDescription {

  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
  
  private static final long serialVersionUID = 4051903581293790835L;
  /**
   * Held as passed in; every indexed method needs 0 <= i < length or throws
   * ArrayIndexOutOfBoundsException.
   */
  private final IloLabelledValueReference[] _paramValues;
  private String _paramLabelColHeader = "ParameterView.DefaultLabelColumnHeader";
  private String _paramValueColHeader = "ParameterView.DefaultValueColumnHeader";
  private IloHookDescription[] _hookDescriptions;
  /**
   * Null until getTableIdDependencies first runs, then reused on later calls.
   */
  private String[] _tableDependencies;

  public IloParameterViewDescription(String viewId, IloRMAnnotation annotation, IloLabelledValueReference[] params) {
    super(viewId, annotation);
    this._paramValues = params;
    setIconName("Icons.inputTable");
  }

  @Override
  public String getDefaultImplementationClassName() {
    return "ilog.odm.studio.views.IloParameterView";
  }

  public String getParameterLabelAt(int i) {
    return _paramValues[i].getLabel();
  }

  public Object getParameterValueAt(int i, IloTableContainer tables) {
    return _paramValues[i].getValue(tables);
  }

  public Class getParameterClassAt(int i) {
    return _paramValues[i].getValueClass();
  }

  public String getParameterTableId(int i) {
    // Only the first dependency of the reference counts; a reference with no dependencies throws
    // here.
    return _paramValues[i].getTableIdDependencies()[0].toString();
  }

  public MessageFormat getParameterValueFormatAt(int i) {
    return _paramValues[i].getValueFormat();
  }

  /**
   * Linear scan over all parameters with equals, so a null tableId never matches and yields false.
   */
  public boolean depends(String tableId) {
    for (int i = 0; i < getParameterCount(); i++)
      if (getParameterTableId(i).equals(tableId))
        return true;
    return false;
  }

  public int getParameterCount() {
    return _paramValues.length;
  }

  public String getParamLabelColHeader() {
    return _paramLabelColHeader;
  }

  public String getParamValueColHeader() {
    return _paramValueColHeader;
  }

  public IloDataLocation getParameterDataLocationAt(int i) {
    // IloDataLocation takes the column index before the row index.
    return new IloDataLocation(getParameterTableId(i),
        _paramValues[i].getColumnIndex(),
        _paramValues[i].getRowIndex());
  }

  public boolean isParameterEditable(int i, IloSchemaCatalog schemas) {
    // A parameter is editable only when its schema column is not derived.
    return !schemas.getTableSchema(getParameterTableId(i)).getColumnAtIndex(_paramValues[i].getColumnIndex()).isDerived();
  }

  /**
   * Tests whether the parameter at index 'i' is valid or not.
   * That is, its associated value does exist.
   *
   * @param i The parameter index
   * @param tables The data container
   *
   * @return true if the parameter at index i is valid, false otherwise.
   *
   */
  public boolean isGoodParam(int i, IloTableContainer tables) {
    // The table found must be an IloOrderedTable, otherwise the cast throws ClassCastException.
    IloOrderedTable tab =
        (IloOrderedTable) tables.getTable(getParameterTableId(i).toString());
    if (tab == null)
      return false;
    List<IloRow> rows = tab.getOrderedRows();
    // Rejects row indexes past the end: with 3 ordered rows, index 3 gives 3 <= 3 and false, while
    // index 2 is accepted.
    if (rows.size() <= _paramValues[i].getRowIndex())
      return false;
    IloRow row = rows.get(_paramValues[i].getRowIndex());
    if (row == null)
      return false;
    return true;
  }

  public void setParamLabelColHeader(String paramLabelColHeader) {
    _paramLabelColHeader = paramLabelColHeader;
  }

  public void setParamValueColHeader(String paramValueColHeader) {
    _paramValueColHeader = paramValueColHeader;
  }

  @Override
  public IloHookDescription[] getHookDescriptions() {
    return _hookDescriptions;
  }

  @Override
  public void setHookDescriptions(IloHookDescription[] hook) {
    _hookDescriptions = hook;
  }

  @Override
  public String[] getTableIdDependencies() {
    // Example: two parameters in table A and one in table B give {A, B}; the set removes
    // duplicates, and the order of the resulting array is not fixed.
    if (_tableDependencies == null) {
      Set<String> set = new HashSet<String>();
      for (int i=0;i<getParameterCount();i++) {
        set.add(getParameterTableId(i));
      }
      String[] result = set.toArray(new String[set.size()]);
      _tableDependencies = result;
    }
    return _tableDependencies;
  }

  @Override
  public void acceptVisitor(IloViewDescriptionVisitor visitor) {
    visitor.visitParameterViewDescription(this);
  }
  
  @Override
  public void setTimeZone(TimeZone timeZone) {
    // Lets the superclass record the zone first, then pushes it into each parameter format;
    // parameters with a null format are skipped.
    super.setTimeZone(timeZone);
    for(IloLabelledValueReference param : _paramValues) {
      if(param.getValueFormat() != null)
        IloDateUtils.setTimeZone(param.getValueFormat(), timeZone);
    }
  }
}
