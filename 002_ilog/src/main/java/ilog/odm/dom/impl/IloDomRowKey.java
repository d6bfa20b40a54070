package ilog.odm.dom.impl;

import ilog.odm.dom.impl.resource.IloDomRecordType;

/**
 * Class which represents a Row Identifier.
 */
public class IloDomRowKey {

	public static final String COPYRIGHT_NOTICE = 
		"Copyright IBM Corporation 2005,2012";

	/**
	 * The rowid
	 */
	private long _rowid = 0;

	/**
	 * The record type from which the row has been loaded.
	 */
	private IloDomRecordType _recordType;

	/**
	 * Default constructor
	 */
	public IloDomRowKey() {
		// Leaves rowid 0 and the record type null until initialize is called.
		super();
	}

	/**
	 * Constructor with the row identifier.
	 * 
	 * @param recordType	the record type
	 * @param rowid			the row identifier
	 */
	public IloDomRowKey(IloDomRecordType recordType, long rowid) {
		super();
		_rowid = rowid;
		_recordType = recordType;
	}
	
	/**
	 * Modify this key with a new rowid
	 * @param recordType	the record type
	 * @param rowid			the rowid
	 */
	public void initialize(IloDomRecordType recordType, long rowid) {
		// Both fields feed equals and hashCode. A key already stored in a hash-based collection
		// must be taken out before it is reinitialized.
		_rowid = rowid;
		_recordType = recordType;
	}
	
	/**
	 * Return the value of the rowid.
	 * @return the value of the rowid.
	 */
	public long getRowid() {
		return _rowid;
	}

	/**
	 * Return the record type from which the row has been loaded.
	 * @return the record type from which the row has been loaded.
	 */
	public IloDomRecordType getRecordType() {
		return _recordType;
	}

    /**
	 * Returns a hash code value for the object. This method is supported for the
	 * benefit of hashtables such as those provided by java.util.Hashtable.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Record types are compared by name only, so distinct record type instances with the same
		// name give equal keys. A null name throws NullPointerException.
		result = prime
				* result
				+ ((_recordType == null) ? 0 : _recordType.getName().hashCode());
		// Folds the 64-bit rowid into an int. Rowid 1L<<32 folds to (1L<<32)^1, which casts to 1,
		// the same as rowid 1.
		result = prime * result + (int) (_rowid ^ (_rowid >>> 32));
		return result;
	}

	/**
	 * Indicates whether some other object is "equal to" this one.
	 */
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final IloDomRowKey other = (IloDomRowKey) obj;
		if (_rowid != other._rowid)
			return false;
		// Uses the same name-only rule as hashCode, so equal keys always hash alike.
		if (_recordType == null) {
			if (other._recordType != null)
				return false;
		} else if (other._recordType == null
				|| !_recordType.getName().equals(other._recordType.getName()))
			return false;
		return true;
	}
}
