/*
 * Binds a template to one row of values. The constructor gets an empty row from the template's row
 * factory, and value reads and writes forward to that inner row. Most name-based accessors turn
 * the name into an index with getColumnIndex and then call the index variant. The long, date-time,
 * date, time and timestamp name variants instead pass the name straight to the inner row. makeCopy
 * and the copy constructor build a fresh row from the same template and copy values across by
 * index. An optional scenario-file mapping can be attached, and isEqualWith compares template ids
 * and then row contents.
 */
package ilog.odm.datasvc;

import ilog.odm.datasvc.internal.IloGlobalRowId;
import ilog.odm.datasvc.internal.IloTableHelper;
import ilog.odm.scenario.data.IloComparable;
import ilog.odm.scenario.data.IloForeignKeyDescriptor;
import ilog.odm.scenario.template.IloBasicTemplate;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Time;
import java.util.Map;

public class IloTemplateInstance implements Serializable,
      ilog.odm.scenario.data.IloRow,
      IloComparable
      
{
   public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
   private static final long serialVersionUID = 5753953517283221033L;

   /**
    * Supplies the id, the signature used for column lookup and the row factory; a copy shares this
    * template with its source.
    */
   private final IloBasicTemplate _template;
   /**
    * Each instance owns its own row from the factory, so copies never share this object.
    */
   private final ilog.odm.scenario.data.IloRow _values;
   /**
    * Stays null until set, and the copy constructor does not carry it over, so a copy starts with
    * null.
    */
   private Map<String,String> _matchedCsvMapping;
   
   public IloTemplateInstance(IloBasicTemplate template)
   {
      _values = template.getRowFactory().makeNewRow();
      _template = template;
      _matchedCsvMapping = null;
   }
   
   
   public void setScenarioFileDatasourceMapping(Map<String,String> mapping) {
	   _matchedCsvMapping = mapping;
   }
   
   public Map<String,String> getScenarioFileDatasourceMapping() {
	   return _matchedCsvMapping;
   }
   
   
   public IloBasicTemplate getTemplate()
   {
      return _template;
   }

   /**
    * Resolves the name through getColumnIndex first, so an unknown column throws before the row is
    * read.
    */
   public boolean getBooleanValue(String name) {
      return getBooleanValue(getColumnIndex(name));
   }

   public double getDoubleValue(String name) {
      return getDoubleValue(getColumnIndex(name));
   }

   public int getIntValue(String name) {
      return getIntValue(getColumnIndex(name));
   }

   public String getStringValue(String name) {
      return getStringValue(getColumnIndex(name));
   }

   public Date getDateValue(String name) {
      return getDateValue(getColumnIndex(name));
   }

   public Time getTimeValue(String name) {
      return getTimeValue(getColumnIndex(name));
   }

   public java.util.Date getTimestampValue(String name) {
      return getTimestampValue(getColumnIndex(name));
   }

   public Serializable getValue(String name) {
      return getValue(getColumnIndex(name));
   }

   public void setBooleanValue(String name, boolean value) {
      setBooleanValue(getColumnIndex(name), value);
   }

   public void setDoubleValue(String name, double value) {
      setDoubleValue(getColumnIndex(name), value);
   }

   public void setIntValue(String name, int value) {
      setIntValue(getColumnIndex(name), value);
   }

   public void setStringValue(String name, String value) {
      setStringValue(getColumnIndex(name), value);
   }


   public void setValue(String name, Serializable value) {
      setValue(getColumnIndex(name), value);
   }

   
   
   
   /**
    * Makes a new row from the shared template's factory and copies each source value into it by
    * index. Later setValue calls on either instance then leave the other unchanged, though the
    * value objects themselves are passed as they are.
    */
   public IloTemplateInstance(IloTemplateInstance source)
   {
      _template = source._template;
      _values = _template.getRowFactory().makeNewRow();
      
      Serializable[] values = source._values.getValues();
      // The bound comes from the source row; both rows are built by the same template's factory.
      for (int i=0; i < values.length; i++) {
    	  _values.setValue(i, values[i]);
      }
   }
   
   public String getTemplateId()
   {
      return _template.getId();
   }

   public IloTemplateInstance makeCopy()
   {
      return new IloTemplateInstance(this);
   }
   
   /**
    * The signature reports a missing column as -1, which becomes a RuntimeException naming the
    * column and template. For example, a missing "price" in template "T1" gives "Can't find column
    * 'price' in template T1".
    */
   @Deprecated
   public int getColumnIndex(String columnName)
   {
      int index = _template.getSignature().getColumnIndex(columnName);
      if (index == -1)
         throw new RuntimeException("Can\'t find column \'" + columnName + "\' in template " + getTemplateId());
      return index;
   }

   @Deprecated
   public boolean getBooleanValue(int index)
   {
      return _values.getBooleanValue(index);
   }

   @Deprecated
   public int getColumnCount()
   {
      return _values.getColumnCount();
   }

   @Deprecated
   public double getDoubleValue(int index)
   {
      return _values.getDoubleValue(index);
   }

   @Deprecated
   public int getIntValue(int index)
   {
      return _values.getIntValue(index);
   }

   public long getLongValue(int index) {
      return _values.getLongValue(index);
   }

   public Long getRowId()
   {
      return _values.getRowId();
   }

   public ilog.odm.scenario.data.IloRowKey getRowKey(ilog.odm.scenario.data.IloSchema schema) {
      return _values.getRowKey(schema);
   }

   @Deprecated
   public String getStringValue(int index)
   {
      return _values.getStringValue(index);
   }

   @Deprecated
   public Date getDateValue(int index)
   {
      return _values.getDateValue(index);
   }

   @Deprecated
   public Time getTimeValue(int index)
   {
      return _values.getTimeValue(index);
   }

   @Deprecated
   public java.util.Date getTimestampValue(int index)

   {
      return _values.getTimestampValue(index);
   }

   @Deprecated
   public Serializable getValue(int index)
   {
      return _values.getValue(index);
   }

   /**
    * Compares only the inner row with the given row, without the template-id check that
    * isEqualWith makes.
    */
   public boolean isEqualWithOtherRow(ilog.odm.scenario.data.IloRow row) {
      return IloTableHelper.isEqualWithOtherRow(_values, row);
   }

   @Deprecated
   public void setBooleanValue(int index, boolean value)
   {
      _values.setBooleanValue(index, value);
   }

   @Deprecated
   public void setDoubleValue(int index, double value)
   {
      _values.setDoubleValue(index, value);
   }

   @Deprecated
   public void setIntValue(int index, int value)
   {
      _values.setIntValue(index, value);
   }

   public void setLongValue(int index, long value) {
      _values.setLongValue(index, value);
   }

   @Deprecated
   public void setStringValue(int index, String value)
   {
      _values.setStringValue(index, value);
   }

   public void setDateTimeValue(int index, java.util.Date date)

   {
      _values.setDateTimeValue(index, date);
   }

   public void setDateValue(int index, Date value)
   {
      _values.setDateValue(index, value);
   }

   public void setTimeValue(int index, Time value)
   {
      _values.setTimeValue(index, value);
   }

   public void setTimestampValue(int index, java.util.Date value)

   {
      _values.setTimestampValue(index, value);
   }

   public java.util.Date getDateTimeValue(int index)
   {
     return _values.getDateTimeValue(index);
   }

   @Deprecated
   public void setValue(int index, Serializable value)
   {
      _values.setValue(index, value);
   }
   
   @Deprecated
   public Serializable[] getValues() {

      return _values.getValues();
   }
   
   

   /**
    * Returns false for null or any other IloComparable type, since instanceof fails for both. It
    * then needs the same template id and equal row contents; the scenario-file mapping is not
    * compared.
    */
   public boolean isEqualWith(IloComparable obj)
   {
      if (!(obj instanceof IloTemplateInstance)) {
         return false;
      }
      IloTemplateInstance other = (IloTemplateInstance)obj;
      if (!_template.getId().equals(other._template.getId()))
         return false;
      if (!IloTableHelper.isEqualWithOtherRow(_values, other._values)) {
         return false;
      }
      return true;
   }
   
   public ilog.odm.scenario.data.IloRowKey makeRowKey(IloForeignKeyDescriptor fkDesc) {
      return _values.makeRowKey(fkDesc);
   }

   /**
    * Unlike the name accessors above, this group hands the name to the inner row without calling
    * getColumnIndex. The result for an unknown name therefore depends on the row and not on the
    * RuntimeException raised there.
    */
   public java.util.Date getDateTimeValue(String name) {
      return _values.getDateTimeValue(name);
   }

   public long getLongValue(String name) {
      return _values.getLongValue(name);
   }

   public IloRowKey getRowKey() {
      return _values.getRowKey();
   }

   public IloSchema getTableSchema() {
      return _values.getTableSchema();
   }

   public IloRowKey makeRowKey(IloForeignKey fkDesc) {
      return _values.makeRowKey(fkDesc);
   }

   public void setDateTimeValue(String name, java.util.Date date) {
      _values.setDateTimeValue(name, date);
   }

   public void setLongValue(String name, long value) {
      _values.setLongValue(name, value);
   }

   public void setDateValue(String name, Date value) {
      _values.setDateValue(name, value);
   }

   public void setTimeValue(String name, Time value) {
      _values.setTimeValue(name, value);
   }

   public void setTimestampValue(String name, java.util.Date value) {
      _values.setTimestampValue(name, value);
   }
   
   public IloGlobalRowId getGlobalRowId() {
      return _values.getGlobalRowId();
   }
   
}
