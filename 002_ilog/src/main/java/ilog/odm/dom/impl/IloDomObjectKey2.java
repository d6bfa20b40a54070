/*
 * Stores a two-value key in two fields at positions 0 and 1, and set, get and clear work field by
 * field. Indexes outside 0..1 throw IndexOutOfBoundsException before the switch runs. hashCode
 * folds the values in position order, so swapping them usually changes the hash, and equals
 * compares each position, matching a null only to a null.
 */
package ilog.odm.dom.impl;

/**
 * Object key with two values.
 */
public class IloDomObjectKey2 extends IloDomAbstractObjectKey {

	public static final String COPYRIGHT_NOTICE = 
		"Copyright IBM Corporation 2005,2012";

	private Object m_v0 = null;
	private Object m_v1 = null;

	public void set(int index, Object value) {
		if (index < 0 || index >= 2)
			throw new IndexOutOfBoundsException();

		switch (index) {
		case 0 :
			m_v0 = value;
			break;
		case 1 :
			m_v1 = value;
			break;
		}
	}

   public void clear() {
        m_v0 = null;
        m_v1 = null;
   }

	public int size() {
		return 2;
	}

	public Object get(int index) {
		if (index < 0 || index >= 2)
			throw new IndexOutOfBoundsException();

		switch (index) {
		case 0 :
			return m_v0;
		case 1 :
			return m_v1;
		}
		return null;
	}

    public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((m_v0 == null) ? 0 : m_v0.hashCode());
		// With values hashing to 3 and null, the result is (31 + 3) * 31 + 0 = 1054.
		result = prime * result + ((m_v1 == null) ? 0 : m_v1.hashCode());
		return result;
	}

    public boolean equals(final Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		final IloDomObjectKey2 other = (IloDomObjectKey2) obj;
		if (m_v0 == null) {
			if (other.m_v0 != null) return false;
		} else if (!m_v0.equals(other.m_v0)) return false;
		if (m_v1 == null) {
			if (other.m_v1 != null) return false;
		} else if (!m_v1.equals(other.m_v1)) return false;
		return true;
	}
	
}
