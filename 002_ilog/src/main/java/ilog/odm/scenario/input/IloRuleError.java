package ilog.odm.scenario.input;

import ilog.odm.scenario.data.IloCopyableItem;

import java.io.Serializable;

/**
 * object describing an error due to rule technical limitations
 * 
 * @hide
 */
public class IloRuleError implements Serializable, IloCopyableItem {
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  private static final long serialVersionUID = -220357599797883567L;

  /**
   * represents a null cell
   */
  public static final int NULL_CELLS = 0;
  /**
   * Every constructor sets or copies NULL_CELLS, the only type defined here.
   */
  private final int _errorType;
  private int[] _nullColumns = null;
  private final String _ruleId;

  public IloRuleError(int[] nullColumns,
      String ruleID) {
    this._errorType = NULL_CELLS;
    // The array is kept by reference, so later changes by the caller show through getNullColumns.
    this._nullColumns = nullColumns;
    this._ruleId = ruleID;

  }

  public IloRuleError(IloRuleError source) {

    this._errorType = source._errorType;
    this._ruleId = source._ruleId;
    // The copy shares the same null column array as the source, so makeCopy gives a shallow copy.
    this._nullColumns = source._nullColumns;
  }

  @Override
  public IloCopyableItem makeCopy() {

    return new IloRuleError(this);
  }

  /**
   * returns the type of this rule error
   * 
   * @return an int representing this type of error. The current types are
   *         NULL_CELLS
   */
  public int getErrorType() {
    return _errorType;
  }

  /**
   * returns the columns that are null and should not be
   * 
   * @return a array of the columns indexes
   */
  public int[] getNullColumns() {
    return _nullColumns;
  }

  /**
   * returns the rule responsible for this rule error
   * 
   * @return the rule id
   */
  public String getRuleId() {
    return _ruleId;
  }

}
