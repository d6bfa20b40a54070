/*
 * Describes one field of a record type as a mutable bean: its name and field type, its position in
 * a record's value list, and whether and where it belongs to a key.
 */
package ilog.odm.dom.impl.resource;

/**
 * The type of one field in a database record.
 */
public class IloDomRecordField {
	public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012" ;
	
	private int _index = 0;
	private boolean _keyPart = false;
	private String _name = "";
	private IloDomRecordFieldType _type = IloDomRecordFieldType.FIELD_BOOL;
	/**
	 * Stays Integer.MIN_VALUE until set; IloDomRoleEntryMapper adds one to it to index a record
	 * key, since slot 0 of such keys holds the table name.
	 */
	private int _keyPartIndex = Integer.MIN_VALUE;

	public int getIndex() {
		return _index;
	}
	public void setIndex(int value) {
		_index = value;
	}
	
	public int getKeyPartIndex() {
		return _keyPartIndex;
	}
	
	public void setKeyPartIndex(int value) {
		_keyPartIndex = value;
	}

	/**
	 * Return true if this field is a key part
	 */
	public boolean isKeyPart() {
		return _keyPart;
	}
  
	public void setKeyPart(boolean value) {
		_keyPart = value;
	}
  
	public String getName() {
		return _name;
	}
  
	public void setName(String value) {
		_name = value;
	}
  
	public IloDomRecordFieldType getType() {
		return _type;
	}
  
	public void setType(IloDomRecordFieldType value) {
		_type = value;
	}
  
  
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(getName() + ":" + getType());
		return buffer.toString();
	}
}
