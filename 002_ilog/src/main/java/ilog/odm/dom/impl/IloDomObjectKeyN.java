package ilog.odm.dom.impl;

/**
 * Object key with an arbitrary number of values.
 */
public class IloDomObjectKeyN extends IloDomAbstractObjectKey {

	public static final String COPYRIGHT_NOTICE = 
		"Copyright IBM Corporation 2005,2012";

	/**
	 * The values of the key.
	 */
	protected Object[] m_values;
	/**
	 * Creates a key with the given number of values.
	 * @param size the number of values
	 */
	public IloDomObjectKeyN(int size) {
		super();
		// The size is fixed here. A negative size throws NegativeArraySizeException, and a size of
		// 0 gives a key with no values.
		m_values = new Object[size];
	}

	public void set(int index, Object value) {
		// There is no explicit bounds check. An out-of-range index throws
		// ArrayIndexOutOfBoundsException from the array.
		m_values[index] = value;
	}

   public void clear() {
	   for (int i = 0 ; i < m_values.length ; i++) {
		   m_values[i] = null;
	   }
   }

	public Object get(int index) {
		return m_values[index];
	}

	public int size() {
		return m_values.length;
	}

	/**
	 * Compares the values of this key with those of any other object key
	 * of the same size.
	 * @param value the object to compare with
	 * @return true if both keys hold equal values
	 */
	public boolean equals(Object value) {
		if (this == value) {
			return true;
		}
		// Accepts any object key of the same size with equal values in order, not only
		// IloDomObjectKeyN.
		if (value instanceof IloDomAbstractObjectKey) {
			IloDomAbstractObjectKey key = (IloDomAbstractObjectKey)value;
			int l = size();
			int lv = key.size();
			if (l == lv) {
				for (int i = 0 ; i < l ; i++) {
					Object v1 = get(i);
					Object v2 = key.get(i);
					if (v1 == null && v2 != null ||
						v1 != null && v2 == null) {
						return false;
					}
					if (v1 != null && v2 != null && !v1.equals(v2)) {
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}

	public int hashCode() {
		final int prime = 31;
		// Starts at 1. One null value hashes to 31, and values hashing to 1 then 2 give
		// (1*31+1)*31+2 = 994.
		int h = 1;

		int l = size();
		for (int i = 0 ; i < l ; i++) {
			Object obj = get(i);
			if (obj != null) {
				h = h * prime + obj.hashCode();
			}
			else {
				h = h * prime;
			}
		}
		return h;
	}
}
