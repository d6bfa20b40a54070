/*
 * Stores a one-value key in a single field at position 0. Both set and get reject any other index
 * with IndexOutOfBoundsException, and clear puts the field back to null. Equality and hashing
 * follow the stored value, and two null values count as equal.
 */
package ilog.odm.dom.impl;

/**
 * Object key with one value.
 */
public class IloDomObjectKey1 extends IloDomAbstractObjectKey {

	public static final String COPYRIGHT_NOTICE = 
		"Copyright IBM Corporation 2005,2012";

	private Object m_v0 = null;

	public void set(int index, Object value) {
		if (index < 0 || index >= 1)
			throw new IndexOutOfBoundsException();

		switch (index) {
		case 0 :
			m_v0 = value;
			break;
		}
	}

   public void clear() {
        m_v0 = null;
   }

	public int size() {
		return 1;
	}

	public Object get(int index) {
		if (index < 0 || index >= 1)
			throw new IndexOutOfBoundsException();

		switch (index) {
		case 0 :
			return m_v0;
		}
		return null;
	}

    public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null value hashes to 31, and a value hashing to 5 gives 31 + 5 = 36.
		result = prime * result + ((m_v0 == null) ? 0 : m_v0.hashCode());
		return result;
	}

    public boolean equals(final Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		final IloDomObjectKey1 other = (IloDomObjectKey1) obj;
		if (m_v0 == null) {
			if (other.m_v0 != null) return false;
		} else if (!m_v0.equals(other.m_v0)) return false;
		return true;
	}
	
}
