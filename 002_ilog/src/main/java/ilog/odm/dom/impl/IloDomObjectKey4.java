/*
 * Stores a four-value key in four fields at positions 0 to 3, in the same shape as the smaller
 * fixed-size keys. Each access checks the index against 4, then a switch maps the index to its
 * field. Equality and hashing both run over the four positions in order.
 */
package ilog.odm.dom.impl;

/**
 * Object key with four values.
 */
public class IloDomObjectKey4 extends IloDomAbstractObjectKey {

	public static final String COPYRIGHT_NOTICE = 
		"Copyright IBM Corporation 2005,2012";

	private Object m_v0 = null;
	private Object m_v1 = null;
	private Object m_v2 = null;
	private Object m_v3 = null;

	public void set(int index, Object value) {
		// An index below 0, or 4 and above, throws before any field changes, so a failed call
		// leaves the key as it was.
		if (index < 0 || index >= 4)
			throw new IndexOutOfBoundsException();

		switch (index) {
		case 0 :
			m_v0 = value;
			break;
		case 1 :
			m_v1 = value;
			break;
		case 2 :
			m_v2 = value;
			break;
		case 3 :
			m_v3 = value;
			break;
		}
	}

   /**
    * Resets every position to null, after which hashCode returns 31^4 = 923521 and the key equals
    * any other cleared IloDomObjectKey4.
    */
   public void clear() {
        m_v0 = null;
        m_v1 = null;
        m_v2 = null;
        m_v3 = null;
   }

	public int size() {
		return 4;
	}

	public Object get(int index) {
		if (index < 0 || index >= 4)
			throw new IndexOutOfBoundsException();

		switch (index) {
		case 0 :
			return m_v0;
		case 1 :
			return m_v1;
		case 2 :
			return m_v2;
		case 3 :
			return m_v3;
		}
		return null;
	}

    public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((m_v0 == null) ? 0 : m_v0.hashCode());
		result = prime * result + ((m_v1 == null) ? 0 : m_v1.hashCode());
		result = prime * result + ((m_v2 == null) ? 0 : m_v2.hashCode());
		result = prime * result + ((m_v3 == null) ? 0 : m_v3.hashCode());
		return result;
	}

    public boolean equals(final Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		// Each position is compared with equals on this key's value, and a null here matches only
		// a null in the other key.
		final IloDomObjectKey4 other = (IloDomObjectKey4) obj;
		if (m_v0 == null) {
			if (other.m_v0 != null) return false;
		} else if (!m_v0.equals(other.m_v0)) return false;
		if (m_v1 == null) {
			if (other.m_v1 != null) return false;
		} else if (!m_v1.equals(other.m_v1)) return false;
		if (m_v2 == null) {
			if (other.m_v2 != null) return false;
		} else if (!m_v2.equals(other.m_v2)) return false;
		if (m_v3 == null) {
			if (other.m_v3 != null) return false;
		} else if (!m_v3.equals(other.m_v3)) return false;
		return true;
	}
	
}
