package ilog.odm.studio.swing.util.table;

/**
 * This interface adds sorting capabilities to a table, see also
 * {@link IloSortingListener}.
 * 
 */
@Deprecated
public interface IloSortableTable {
	/**
	 * The ascending sign is 1, the column orderer is supposed to return a
	 * negative number if o1 < o2, 0 if equal, a positive number if o1 > o2. The
	 * sign is used internally.
	 * 
	 * The descending sign is -1
	 */
	public static final SortingOrder NOT_SORTED = new SortingOrder("Not sorted",
			0);

	/**
	 * The sign is 1 for ascending, -1 for descending and 0 for not sorted. Callers compare these
	 * constants with ==.
	 */
	public static final SortingOrder ASCENDING_SORTED = new SortingOrder("Sorted ascending",
			1);

	public static final SortingOrder DESCENDING_SORTED = new SortingOrder("Sorted descending",
			-1);

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Returns the sorting order of the given column.
	 * 
	 * @param column
	 *            column to test for sorting
	 * @return one of {@link #NOT_SORTED}, {@link #ASCENDING_SORTED},
	 *         {@link #DESCENDING_SORTED}.
	 */
	SortingOrder getSortingOrder(int column);

	/**
	 * Actions to issue on the model after a sort on a determined column.
	 * 
	 * @param column
	 *            column to sort on
	 * @param order
	 *            sorting order for the column
	 */
	void sortSingleColumn(int column, SortingOrder order);

	/**
	 * When the sort on a column is reset, gives the column that should be
	 * used instead.
	 * 
	 * @param column
	 *            column whose sort is reset
	 * @return the column to use, or a negative value to keep the given one.
	 */
	int getDefaultSortingColumn(int column);

	/**
	 * Class describing an associated sorting order. You get a sign out of it as
	 * well as a name for display purpose.
	 */
	@Deprecated
	public static final class SortingOrder {
		private final int _comparisonSign;
		private final String _name;

		/**
		 * Private constructor: these three constants are the only instances, which keeps the ==
		 * comparisons valid.
		 */
		private SortingOrder(final String name,
				final int comparisonSign) {
			_name = name;
			_comparisonSign = comparisonSign;
		}

		public int getSign() {
			return _comparisonSign;
		}

		public String toString() {
			return _name;
		}

		/**
		 * true maps to ascending and false to descending, and null input gives null. For example,
		 * {true,false} becomes {ASCENDING_SORTED, DESCENDING_SORTED}.
		 */
		public static SortingOrder[] convertBooleanOrders(final boolean[] orders) {
			if (orders == null) {
				return null;
			}
			final SortingOrder[] ret = new SortingOrder[orders.length];
			for (int i = 0; i < ret.length; i++) {
				ret[i] = orders[i] ? IloSortableTable.ASCENDING_SORTED
						: IloSortableTable.DESCENDING_SORTED;
			}
			return ret;
		}

	}

	/**
	 * Utility class to invert sorting order for a comparable.
	 * 
	 */
	public static class InvertComparable implements Comparable {

		private final Comparable _value;

		public InvertComparable(final Comparable value) {
			_value = value;
		}

		public int compareTo(final Object o) {
			// Negates the wrapped comparison to reverse order. The argument must also be an
			// InvertComparable or the cast throws.
			return -_value.compareTo(((InvertComparable) o)._value);
		}

	}

}
