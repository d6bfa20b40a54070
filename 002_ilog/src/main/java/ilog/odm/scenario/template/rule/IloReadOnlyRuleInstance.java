/*
 * Read-only row view of one rule instance, identified by an id and resolved on demand from the
 * tables of an IloTableContainer. Value reads find the current row in the rule template's instance
 * table through _keyInData. Index-based reads translate the position through the template's value
 * indexes, while name-based reads go straight to the named column. isActive instead looks the rule
 * up in the category table through _keyInRC and walks its parent chain. Every setter and several
 * key or schema operations throw UnsupportedOperationException, so callers can only read.
 */
package ilog.odm.scenario.template.rule;

import com.ibm.icu.text.MessageFormat;

import ilog.odm.datasvc.IloForeignKey;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.datasvc.internal.IloGlobalRowId;
import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.scenario.data.IloCompositeId;
import ilog.odm.scenario.data.IloForeignKeyDescriptor;
import ilog.odm.scenario.data.IloRowKeyImpl;

import java.io.Serializable;
import java.sql.Time;
import java.util.Date;

/**
 * Read only implementation for data rule (data part)
 */

public class IloReadOnlyRuleInstance implements IloRow, ilog.odm.scenario.data.IloRow
{
  public static final String  COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
  private static final long   serialVersionUID = -2925070338021711279L;

  private final IloTableContainer    _tableProvider;
  private final IloRuleTemplate    _ruleTemplate;
  /**
   * Key of this rule's entry in the rule category table, made of the id plus the instance table id
   * string; only isActive uses it.
   */
  private final IloRowKey           _keyInRC;
  /**
   * Key built from the id alone, used to find the rule's data row in the template's instance
   * table.
   */
  private final IloRowKey           _keyInData;
  private final IloRuleCategory   _ruleCategory;

  public IloReadOnlyRuleInstance(IloTableContainer tableProvider,
                                 String id,
                                 IloRuleTemplate ruleTemplate,
                                 IloRuleCategory ruleCategory)
  {
    _tableProvider =tableProvider; 
    _ruleCategory = ruleCategory;
    _ruleTemplate = ruleTemplate;
    // Both keys share the same id, so one id links the category entry and the data row of a rule.
    _keyInRC  =  new IloRowKeyImpl(id,ruleTemplate.getInstanceTableId().toString());
    _keyInData =  new IloRowKeyImpl(id);
  }

  /**
   * The copy constructor is interesting as this is a read-only class so
   * we can safely reference (not copy) all the objects we care about
   * @param source The instance to copy
   */
  public IloReadOnlyRuleInstance(IloReadOnlyRuleInstance source)
  {
    _tableProvider =source._tableProvider;
    _ruleCategory = source._ruleCategory;
    _ruleTemplate = source._ruleTemplate;
    _keyInData    = source._keyInData;
    _keyInRC      = source._keyInRC;
  }

  /**
   * Recursive check of one category-table row and all of its ancestors: a row counts as active
   * only if its own flag is true and every parent up the chain is active too.
   */
  private boolean isActive(ilog.odm.datasvc.IloRow r, String rcTid)
  {
 // First check the activeFlag
    if (!r.getBooleanValue(3))
    {
        return false;
    }
    // Then check the parent if it exists
    String parent = r.getStringValue(1);
    if (parent == null)
    {
        return true;
    }
    else
    {
        // The parent is looked up in the same category table, using a key made of the parent id
        // with a null second part.
        ilog.odm.datasvc.IloRow parentRow = _tableProvider.getTable(rcTid).getRowAtKey(new IloRowKeyImpl(parent,null));
        return isActive(parentRow, rcTid);
    }
  }

  /**
   * Returns false when the rule has no entry in its category table; otherwise the answer comes
   * from the flag-and-parent walk.
   */
  public boolean isActive()
  {
    String rcTid = _ruleCategory.getRuleCategoryTableId().toString();
    IloTable catTable = _tableProvider.getTable(rcTid);
    ilog.odm.datasvc.IloRow r = catTable.getRowAtKey(_keyInRC);
    if (r == null)
    {
        return false;
    }
    return isActive(r, rcTid);
  }

  public Serializable[] getValues()
  {
    throw new UnsupportedOperationException();
  }


  /**
   * The row is fetched again on every call and never cached, so each getter reflects the instance
   * table's contents at the time it is called.
   */
  private IloRow getRow()
  {
    String tid = _ruleTemplate.getInstanceTableId().toString();
    return IloRow.As.internal(_tableProvider.getTable(tid).getRowAtKey(_keyInData));
  }


  public boolean getBooleanValue(String name)
  {
    return getRow().getBooleanValue(name);
  }


  /**
   * The index is a position in the template's value list, not a table column. For example, if
   * getValueIndexes() returned {2, 5}, getBooleanValue(1) would read column 5 of the row.
   */
  public boolean getBooleanValue(int index)
  {
    return getRow().getBooleanValue(_ruleTemplate.getValueIndexes()[index]);
  }


  /**
   * The count comes from the template signature, not from the stored row, so it matches the
   * positions that the index-based getters accept.
   */
  public int getColumnCount()
  {
    return _ruleTemplate.getSignature().getColumnsCount();
  }


  public Date getDateTimeValue(String name)
  {
    return getRow().getDateTimeValue(name);
  }


  public Date getDateTimeValue(int index)
  {
    return getRow().getDateTimeValue(_ruleTemplate.getValueIndexes()[index]);
  }


  public double getDoubleValue(String name)
  {
    return getRow().getDoubleValue(name);
  }


  public double getDoubleValue(int index)
  {
    return getRow().getDoubleValue(_ruleTemplate.getValueIndexes()[index]);
  }


  /**
   * The stored value is cast to IloCompositeId, so a column holding any other type makes this call
   * fail with a ClassCastException.
   */
  public IloCompositeId getIdValue(int index)
  {
    return (IloCompositeId) getRow().getValue(_ruleTemplate.getValueIndexes()[index]);
  }


  public int getIntValue(String name)
  {
    return getRow().getIntValue(name);
  }


  public int getIntValue(int index)
  {
    return getRow().getIntValue(_ruleTemplate.getValueIndexes()[index]);
  }


  public long getLongValue(String name)
  {
    return getRow().getLongValue(name);
  }


  public long getLongValue(int index)
  {
    return getRow().getLongValue(_ruleTemplate.getValueIndexes()[index]);
  }


  public Long getRowId()
  {
    return getRow().getRowId();
  }


  /**
   * Always returns null for this schema type, unlike the scenario-data overload, which throws.
   */
  public IloRowKey getRowKey(IloSchema schema)
  {
    return null;
  }


  public String getStringValue(String name)
  {
    return getRow().getStringValue(name);
  }


  public String getStringValue(int index)
  {
    return getRow().getStringValue(_ruleTemplate.getValueIndexes()[index]);
  }


  public java.sql.Date getDateValue(int index)
  {
    return getRow().getDateValue(_ruleTemplate.getValueIndexes()[index]);
  }


  public java.sql.Date getDateValue(String name)
  {
    return getRow().getDateValue(name);
  }


  public Time getTimeValue(int index)
  {
    return getRow().getTimeValue(_ruleTemplate.getValueIndexes()[index]);
  }


  public Time getTimeValue(String name)
  {
    return getRow().getTimeValue(name);
  }


  public Date getTimestampValue(int index)
  {
    return getRow().getTimestampValue(_ruleTemplate.getValueIndexes()[index]);
  }


  public Date getTimestampValue(String name)
  {
    return getRow().getTimestampValue(name);
  }


  public Serializable getValue(String name)
  {
    return getRow().getValue(name);
  }


  public Serializable getValue(int index)
  {
    return getRow().getValue(_ruleTemplate.getValueIndexes()[index]);
  }


  /**
   * Compares position by position. Our side goes through the value-index mapping, while the other
   * row is read with its own plain indexes. A null matches only another null.
   */
  public boolean isEqualWithOtherRow(ilog.odm.datasvc.IloRow row)
  {
    if (row == null)
    {
      return false;
    }
    // If the rows do not have the same number of columns, it is clear they are not equals
    if (row.getColumnCount() != getColumnCount())
    {
      return false;
    }
    Serializable me;
    Serializable he;
    for (int i = 0; i < getColumnCount(); i++)
    {
      me = getValue(i);
      he = row.getValue(i);
      if (me == null)
      {
        if (he != null)
        {
          return false;
        }
      }
      else if (!me.equals(he))
      {
        return false;
      }
    }
    return true;
  }


  /**
   * Each key part is read through getValue(int), so the foreign key's source indexes are also
   * mapped through the template's value indexes. Their order follows the target columns.
   */
  public ilog.odm.scenario.data.IloRowKey makeRowKey(IloForeignKeyDescriptor fkDesc)
  {
    int[] indexes = fkDesc.getSourceColumnIndexesInTargetOrder();
    int keySize = indexes.length;
    Serializable[] items = new Serializable[keySize];
    for (int i = 0; i < keySize; i++)
    {
      items[i] = getValue(indexes[i]);
    }
    return new IloRowKeyImpl(items);
  }


  /**
   * Null values are replaced by the column's display name in angle brackets. For example, with
   * format "{0} ships to {1}", a null first value displayed as Plant and a second value "Paris",
   * the result is "<Plant> ships to Paris".
   */
  public String toString()
  {
    String format = _ruleTemplate.getMessageFormat();
    Object[] args = new Object[getColumnCount()];
    for (int i = 0; i < args.length; i++)
    {
      args[i] = getValue(i);
      if (args[i] == null)
      {
        args[i] = "<" + _ruleTemplate.getSignature().getColumnAt(i).getDisplayName() + ">";
      }
    }
    return MessageFormat.format(format, args);
  }


  public IloRuleTemplate getRuleTemplate()
  {
    return _ruleTemplate;
  }
  
  public IloRuleCategory getRuleCategory()
  {
    return _ruleCategory;
  }

  public IloRowKey getKeyInRC()
  {
    return _keyInRC;
  }

  public IloRowKey getKeyInData()
  {
    return _keyInData;
  }
  
  /**
   * All setters below throw, which keeps this view read-only whatever the interfaces declare.
   */
  public void setBooleanValue(int index, boolean value)
  {
    throw new UnsupportedOperationException();
  }


  public void setBooleanValue(String name, boolean value)
  {
    throw new UnsupportedOperationException();
  }


  public void setDateTimeValue(int index, Date date)
  {
    throw new UnsupportedOperationException();
  }


  public void setDateTimeValue(String name, Date date)
  {
    throw new UnsupportedOperationException();
  }


  public void setDoubleValue(int index, double value)
  {
    throw new UnsupportedOperationException();
  }


  public void setDoubleValue(String name, double value)
  {
    throw new UnsupportedOperationException();
  }


  public void setIntValue(int index, int value)
  {
    throw new UnsupportedOperationException();
  }


  public void setIntValue(String name, int value)
  {
    throw new UnsupportedOperationException();
  }


  public void setLongValue(int index, long value)
  {
    throw new UnsupportedOperationException();
  }


  public void setLongValue(String name, long value)
  {
    throw new UnsupportedOperationException();
  }


  public void setStringValue(int index, String value)
  {
    throw new UnsupportedOperationException();
  }


  public void setStringValue(String name, String value)
  {
    throw new UnsupportedOperationException();
  }


  public void setDateValue(int index, java.sql.Date value)
  {
    throw new UnsupportedOperationException();
  }


  public void setDateValue(String name, java.sql.Date value)
  {
    throw new UnsupportedOperationException();
  }


  public void setTimeValue(int index, Time value)
  {
    throw new UnsupportedOperationException();
  }


  public void setTimeValue(String name, Time value)
  {
    throw new UnsupportedOperationException();
  }


  public void setTimestampValue(int index, Date value)
  {
    throw new UnsupportedOperationException();
  }


  public void setTimestampValue(String name, Date value)
  {
    throw new UnsupportedOperationException();
  }


  public void setValue(int index, Serializable value)
  {
    throw new UnsupportedOperationException();
  }


  public void setValue(String name, Serializable value)
  {
    throw new UnsupportedOperationException();
  }


  public IloSchema getTableSchema()
  {
    throw new UnsupportedOperationException();
  }


  public IloRowKey getRowKey()
  {
    throw new UnsupportedOperationException();
  }


  public ilog.odm.scenario.data.IloRowKey getRowKey(ilog.odm.scenario.data.IloSchema schema)
  {
    throw new UnsupportedOperationException();
  }


  public IloRowKey makeRowKey(IloForeignKey fkDesc)
  {
    throw new UnsupportedOperationException();
  }


  /**
   * Delegates to the current data row, so it fails in the same way the getters do if that row
   * cannot be found.
   */
  public IloGlobalRowId getGlobalRowId()
  {
    return getRow().getGlobalRowId();
  }
}
