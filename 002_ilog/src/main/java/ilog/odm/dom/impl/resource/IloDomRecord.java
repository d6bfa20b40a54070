package ilog.odm.dom.impl.resource;

import java.util.ArrayList;
import java.util.List;

/**
 * A database record does not contain data directly but rather
 * references to data.
 * 
 * For instance, a record's fields will not have the Java "int" type but rather the "Integer"
 * object type.
 * In effect, even primitive values are stored as References so that special
 * values such as null may be unambiguously represented.
 * BOOLEAN: Boolean
 * NUMBER: Number
 * STRING: String (SQL database designers should note that character strings of length 1 may be represented using String, not Character)
 * DATE: Date
 */
public class IloDomRecord implements Cloneable {
	public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012" ;
	
	private IloDomRecordType _type;
	private List<Object> _values = new ArrayList<Object>();
	/**
	 * -1 means no row id; newRecord(IloDomRecord) resets a reused record to -1.
	 */
	private long _rowid = -1;
	
  @Override
  public Object clone() {
  	try {
			// super.clone would share the values list, so the copy gets its own list; the value
			// objects themselves stay shared.
			IloDomRecord r = (IloDomRecord) super.clone();
			r._values = new ArrayList<Object>();
			r._values.addAll(_values);
			r._rowid = _rowid;
			return r;
		}
		catch (CloneNotSupportedException e) {
			// Not reached in practice, since this class implements Cloneable.
			return null;
		}

  }

	public IloDomRecordType getType() {
		return _type;
	}
	public void setType(IloDomRecordType type) {
		_type = type;
	}
	public List<Object> getValues() {
		return _values;
	}
	public long getRowid() {
		return _rowid;
	}
	public void setRowid(long rowid) {
		_rowid = rowid;
	}
	
	/**
	 * Throws NullPointerException when no type is set.
	 */
	public boolean check() {
		return getType().checkRecord(this);
	}

	@Override
	public String toString() {
		return _type != null ? _type.recordToString(this) : super.toString();
	}
	
	/**
	 * Return true if the primary key is null
	 */
	public boolean isPrimaryKeyNull() {
		// A record without a type, or whose type has no primary key, never counts as having a null
		// key; otherwise every key field must be null.
		if (_type == null)
			return false;
		if (_type.getPrimaryKey().size() == 0)
			return false;
		
		int nbFields = _type.getPrimaryKey().size();
		for (int i=0; i<nbFields; i++) {
			IloDomRecordField field = _type.getPrimaryKey().get(i);
			if (_values.get(field.getIndex()) != null)
				return false;
		}
		return true;
	}
}
