/*
 * A row key made of an ordered array of values, compared item by item, with null allowed in any
 * position. The hash is computed once when the items are set, so the array given to the
 * constructor must not change afterwards. toString writes a bracketed, separator-joined form that
 * the Class-array constructor reads back. One special key with no items is shared as a lazily
 * created singleton.
 */
package ilog.odm.scenario.data;

import java.io.Serializable;
import java.lang.reflect.Constructor;

/**
 * Default implementation of row keys.
 * 
 * @deprecated
 */
@Deprecated
public class IloRowKeyImpl implements ilog.odm.scenario.data.IloRowKey {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	
	private static final long serialVersionUID = 1328817249309838252L;
	private static String TO_STRING_START = "IloRowKey[";
	private static String TO_STRING_SEPARATOR = " *-/-* ";
	private static String TO_STRING_NULL = "__NullKeyItem__";
	/**
	 * The array is stored as passed in, not copied.
	 */
	private Serializable[] _items;
	/**
	 * Uses the same formula as List.hashCode: start at 1, then for each item multiply by 31 and
	 * add the item's hash, or 0 for null. For example, items {null, null} give 31 * 31 = 961.
	 */
	private int _hashCode = 0;

	private static IloFirstRowKey _firstRowKey;

	// ----------------------------------------------------------------
	// Constructors
	// ----------------------------------------------------------------

	/**
	 * Constructor for IloRowKeyImpl.
	 */
	private IloRowKeyImpl() {
		super();
	}

	/**
	 * Constructor for IloRowKeyImpl.
	 * 
	 * @param keyItem
	 */
	public IloRowKeyImpl(Serializable keyItem) {
		this(new Serializable[] { keyItem });
	}

	/**
	 * Constructor for IloRowKeyImpl.
	 * 
	 * @param keyItem1
	 * @param keyItem2
	 */
	public IloRowKeyImpl(Serializable keyItem1, Serializable keyItem2) {
		this(new Serializable[] { keyItem1, keyItem2 });
	}

	@Override
	public Serializable getItem(int index) {
		return _items[index];
	}
	
	/**
	 * Constructor for IloRowKeyImpl, parsing the output of {@link #toString()}.
	 * 
	 * @param classes
	 * @param keyAsString
	 */
	public IloRowKeyImpl(Class[] classes, String keyAsString) {
		// With classes {Integer, String} and "IloRowKey[7 *-/-* abc]", the text is stripped to "7
		// *-/-* abc". The last separator yields "abc" for position 1, and the remaining "7" goes
		// to position 0. Each piece is built with its class's String constructor, and a piece
		// equal to the null marker becomes null. Any failure, such as a class without a String
		// constructor or a wrong number of pieces, ends in IllegalArgumentException.
		_items = new Serializable[classes.length];
		try {
			String result = keyAsString.substring(TO_STRING_START.length(), keyAsString.length() - 1);
			
			String[] array = new String[classes.length];
			int index = result.lastIndexOf(TO_STRING_SEPARATOR);
			int position = classes.length -1;
			
			while (index != -1) {
				array[position] = result.substring(index + TO_STRING_SEPARATOR.length());
				position --;			
				result = result.substring(0, index);
				index = result.lastIndexOf(TO_STRING_SEPARATOR);
			}
			array[0] = result;
			
			for (int i = 0; i < classes.length; i++) {
				if (array[i].equals(TO_STRING_NULL)) {
					_items[i] = null;
				} else {
					Constructor constructor = classes[i].getConstructor(new Class[] { String.class });
					_items[i] = (Serializable) constructor.newInstance(new String[] { array[i] });
				}
			}
			computeHashcode();
		} catch (Throwable ex) {
			throw new IllegalArgumentException("Unexpected key format: " + keyAsString);
		}
	}

	/**
	 * Constructor for IloRowKeyImpl.
	 * 
	 * @param items
	 */
	public IloRowKeyImpl(Serializable[] items) {
		super();
		_items = items;
		computeHashcode();
	}

	// ----------------------------------------------------------------
	// Methods
	// ----------------------------------------------------------------
	/**
	 * @see java.lang.Object#equals(Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// Lengths must match, and each pair of items must be either both null or equal by equals.
		if (obj instanceof IloRowKeyImpl) {
			IloRowKeyImpl other = (IloRowKeyImpl) obj;
			if (_items.length != other._items.length) {
				return false;
			}
			for (int i = 0; i < _items.length; i++) {
				if (_items[i] != null) {
					if (!_items[i].equals(other._items[i])) {
						return false;
					}
				} else if (other._items[i] != null) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return _hashCode;
	}

	private void computeHashcode() {
		_hashCode = 1;
		for (int i = 0; i < _items.length; i++) {
			_hashCode = 31 * _hashCode + (_items[i] == null ? 0 : _items[i].hashCode());
		}
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		String result = TO_STRING_START;
		for (int i = 0; i < _items.length; i++) {
			if (i != 0) {
				result += TO_STRING_SEPARATOR;
			}
			// Null items print as the marker text so that the parsing constructor can restore them
			// as null.
			result += (_items[i] != null ? _items[i].toString() : TO_STRING_NULL);
		}
		result += "]";
		return result;
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized IloRowKeyImpl getFirstRowKey() {
		if (_firstRowKey == null) {
			_firstRowKey = new IloFirstRowKey();
		}
		return _firstRowKey;
	}

	/**
	 * Special row key used internally; it is equal only to other instances of
	 * this class and has no items.
	 */
	public static final class IloFirstRowKey extends IloRowKeyImpl {
		private static final long serialVersionUID = 5516805888906981771L;

		/**
		 * Calls the no-argument constructor, so no items array is set and the hash field stays 0.
		 */
		private IloFirstRowKey() {
			super();
		}

		@Override
		public boolean equals(Object obj) {
			// Equal to any other instance of this class, whatever its contents.
			if (obj instanceof IloFirstRowKey) {
				return true;
			}
			return false;
		}

		@Override
		public int hashCode() {
			return 0;
		}
	}

	
	@Override
	public int getColumnCount() {
		return _items.length;
	}

}
