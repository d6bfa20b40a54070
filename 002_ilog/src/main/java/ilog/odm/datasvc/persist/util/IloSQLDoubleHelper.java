package ilog.odm.datasvc.persist.util;

/**
 * Fits doubles into the range that a database can store: a value at or beyond the largest
 * magnitude (infinities included) is stored as that magnitude and read back as an infinity; a
 * non-zero value below the smallest magnitude is stored as 0.
 */
public class IloSQLDoubleHelper {
	private final double minDouble;

	private final double maxDouble;

	/**
	 * @param min_double the smallest positive magnitude the database stores
	 * @param max_double the largest magnitude the database stores
	 */
	public IloSQLDoubleHelper(double min_double, double max_double) {
		this.minDouble = min_double;
		this.maxDouble = max_double;
	}

	/**
	 * @return the value to store for that double
	 */
	public double toSQLDouble(double value) {
		if (value >= maxDouble) {
			return maxDouble;
		}
		if (value <= -maxDouble) {
			return -maxDouble;
		}
		if (value != 0 && Math.abs(value) < minDouble) {
			return 0;
		}
		return value;
	}

	/**
	 * @return the double that a stored value stands for
	 */
	public Double fromSQLDouble(double value) {
		if (value >= maxDouble) {
			return Double.POSITIVE_INFINITY;
		}
		if (value <= -maxDouble) {
			return Double.NEGATIVE_INFINITY;
		}
		return value;
	}
}
