package ilog.odm.dom.impl.resource;

import ilog.odm.dom.impl.IloDomAbstractObjectKey;
import ilog.odm.utils.IloIso8601DateFormat;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The structure of a database record.
 */
public class IloDomRecordType {
	public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012" ;
	
	private String _name;
	private List<IloDomRecordField> _fields = new ArrayList<IloDomRecordField>();
	private List<IloDomRecordField> _primaryKey = new ArrayList<IloDomRecordField>();
	
	private boolean _notApplicable = false;

	public boolean isNotApplicable() {
		return _notApplicable;
	}

	public void setNotApplicable(boolean notApplicable) {
		_notApplicable = notApplicable;
	}

	public String getName() {
		return _name;
	}

	public void setName(String value) {
		_name = value;
	}

	public List<IloDomRecordField> getFields() {
		return _fields;
	}

	/**
	 * First field with that name, or null; a null name throws.
	 */
	public IloDomRecordField getField(String name) {
		for (IloDomRecordField field : _fields) {
			if (name.equals(field.getName()))
				return field;
		}
		return null;
	}

	public boolean checkRecord(IloDomRecord t) {
		// equals is not overridden here, so only the same type instance matches; a record with no
		// type throws.
		if (!t.getType().equals(this))
			return false;
		
		if (t.getValues().size() != _fields.size())
			return false;
		return true;		
	}
		
	/**
	 * Create a new record
	 */
	public IloDomRecord newRecord() {
		IloDomRecord r = new IloDomRecord();
		r.setType(this);
		// Every slot starts as null so values can be set by field index; a type with no fields
		// gives an empty list.
		for (int i=0, size = _fields.size(); i<size; i++)
			r.getValues().add(null);
		return r;
	}
	
	/**
	 * Reset the given record for this type, or create a new one if the given record is null
	 */
	public IloDomRecord newRecord(IloDomRecord t) {
		if (t == null)
			return newRecord();
		
		t.setType(this);
		t.getValues().clear();
		for (int i=0, max = _fields.size(); i<max; i++)
			t.getValues().add(null);
		// The row id is cleared as well, so the reused record reads as new.
		t.setRowid(-1);
		return t;
	}
	
	public List<IloDomRecordField> getPrimaryKey() {
		return _primaryKey;
	}
	
	/**
	 * Create a new record key from an existing record.
	 */
	public IloDomAbstractObjectKey newRecordKey(IloDomRecord t) {
		int max = _primaryKey.size();
		if (max == 0)
			return null;
		// Key layout: slot 0 holds this type's name, slots 1..n the key values in primary-key
		// order; a two-field key gives a key of size 3. Null when there is no primary key.
		IloDomAbstractObjectKey k = IloDomAbstractObjectKey.NewObjectKey(max+1);
		k.set(0, getName());
		for (int i=0; i<max; i++) {
			k.set(i+1, t.getValues().get(_primaryKey.get(i).getIndex()));
		}
		return k;
	}

	/**
	 * Create a new record key from an array of values, taken in primary key order.
	 * Parts beyond the end of the array are left unset.
	 */
	public IloDomAbstractObjectKey newRecordKey(Object[] keyParts) {
		int max = _primaryKey.size();
		if (max == 0)
			return null;
		IloDomAbstractObjectKey k = IloDomAbstractObjectKey.NewObjectKey(max+1);
		k.set(0, getName());
		// A shorter array leaves trailing parts unset; extra entries are ignored.
		for (int i=0; i<max && i<keyParts.length; i++) {
			k.set(i+1, keyParts[i]);
		}
		return k;
	}
	
	/**
	 * Create a new record based on a key
	 */
	public IloDomRecord newRecordFromKey(IloDomAbstractObjectKey recordKey) {
		IloDomRecord r = newRecord();
		int size = _primaryKey.size();
		if (size == 0)
			return r;
	  for (int i=0; i<size; i++) {
		  // Reads slots 1..n, the layout written by newRecordKey; slot 0 is not compared with this
		  // type's name.
		  r.getValues().set(_primaryKey.get(i).getIndex(), recordKey.get(i+1));
	  }
		return r;
	}
	
	private IloIso8601DateFormat _iso8601DateFormat = IloIso8601DateFormat.createDateFormat();
	private IloIso8601DateFormat _iso8601TimeFormat = IloIso8601DateFormat.createTimeFormat();
	private IloIso8601DateFormat _iso8601TimestampFormat = IloIso8601DateFormat.createTimestampFormat();
	
	private String valueToString(Object v) {
		// java.sql.Date and Time are tested first because both extend java.util.Date; any other
		// Date, Timestamp included, uses the timestamp format.
		if (v instanceof Date) {
			if (v instanceof java.sql.Date)
				return _iso8601DateFormat.format(v);
			else
				if (v instanceof Time)
					return _iso8601TimeFormat.format(v);
				else
					return _iso8601TimestampFormat.format(v);
		} else
			return v.toString();
	}
	
	/**
	 * Return a String representation of a record
	 */
	public String recordToString(IloDomRecord r) {
		// Values joined by '|' inside brackets, null shown as <null>; e.g. [1|abc|<null>].
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		for (int i=0; i<r.getValues().size(); i++) {
	  	if (i > 0)
	  		buffer.append("|");
			Object v = r.getValues().get(i);
			buffer.append((v==null)?"<null>": valueToString(v));
		}
		buffer.append("]");
		return buffer.toString();	  
  }
}
