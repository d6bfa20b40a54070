/*
 * Filters numeric values for one criterion, comparing them as doubles within a tolerance given at
 * construction. convertValue widens any Number or parses the text of other objects, and
 * convertParameter also rejects null parameters. Each comparison operator returns false when the
 * value or parameter 0 is null. Otherwise it compares through helpers in which two numbers closer
 * than _precision count as equal, so the strict and non-strict orderings agree with that equality.
 */
package ilog.odm.filtering.model.impl;

import ilog.odm.filtering.model.IloCriterionFilter;
import ilog.odm.filtering.model.IloFilterOperatorBasic;

public class IloNumberCriterionFilter extends IloAbstractCriterionFilter<Double> {

	/**
	 * The copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Tolerance for equality; with 0, isEquals never holds, since an absolute difference is never
	 * below 0, so EQUALS accepts nothing and GREATER_THAN_OR_EQUALS acts as strict greater-than.
	 */
	protected double _precision;

	public IloNumberCriterionFilter(String criterion, double precision) {
		super(criterion);
		_precision = precision;
	}

	@Override
	public Class<Double> getParameterClass() {
		return Double.class;
	}

	public double getPrecision() {
		return _precision;
	}

	@Override
	protected Double convertValue(Object object) {
		if (object instanceof Number) {
			return ((Number) object).doubleValue();
		}
		// A null object stays null; any other object is parsed from its toString(), so "1e3" gives
		// 1000.0, and unreadable text throws NumberFormatException.
		return object == null ? null : Double.valueOf(Double.parseDouble(object.toString()));
	}

	@Override
	protected Double convertParameter(int index, Object object) {
		// Parameters reuse convertValue but may not be null: a null object becomes
		// IllegalArgumentException instead of a null parameter.
		Double number = convertValue(object);
		if (number != null) {
			return number;
		}
		throw new IllegalArgumentException();
	}

	@Override
	protected void registerAcceptors() {
		addOperator(IloFilterOperatorBasic.EQUALS, //
				new Acceptor<Double>() {
					@Override
					public boolean accept(IloCriterionFilter<Double> cf, Double value) {
						// Each comparison acceptor checks both the value and parameter 0 for null
						// before unboxing, since unboxing a null Double would throw.
						return value != null && cf.getParameter(0) != null ? isEquals(value, cf.getParameter(0)
								.doubleValue()) : false;
					}
				});
		addOperator(IloFilterOperatorBasic.NOT_EQUALS, //
				new Acceptor<Double>() {
					@Override
					public boolean accept(IloCriterionFilter<Double> cf, Double value) {
						return value != null && cf.getParameter(0) != null ? doesNotEquals(value, cf.getParameter(0)
								.doubleValue()) : false;
					}
				});
		addOperator(IloFilterOperatorBasic.GREATER_THAN, //
				new Acceptor<Double>() {
					@Override
					public boolean accept(IloCriterionFilter<Double> cf, Double value) {
						return value != null && cf.getParameter(0) != null ? isGreaterThan(value, cf.getParameter(0)
								.doubleValue()) : false;
					}
				});
		addOperator(IloFilterOperatorBasic.GREATER_THAN_OR_EQUALS, //
				new Acceptor<Double>() {
					@Override
					public boolean accept(IloCriterionFilter<Double> cf, Double value) {
						return value != null && cf.getParameter(0) != null ? isGreaterThanOrEquals(value, cf
								.getParameter(0).doubleValue()) : false;
					}
				});
		addOperator(IloFilterOperatorBasic.LESS_THAN, //
				new Acceptor<Double>() {
					@Override
					public boolean accept(IloCriterionFilter<Double> cf, Double value) {
						return value != null && cf.getParameter(0) != null ? isLessThan(value, cf.getParameter(0)
								.doubleValue()) : false;
					}
				});
		addOperator(IloFilterOperatorBasic.LESS_THAN_OR_EQUALS, //
				new Acceptor<Double>() {
					@Override
					public boolean accept(IloCriterionFilter<Double> cf, Double value) {
						return value != null && cf.getParameter(0) != null ? isLessThanOrEquals(value, cf
								.getParameter(0).doubleValue()) : false;
					}
				});
		addOperator(IloFilterOperatorBasic.DEFINED, //
				new Acceptor<Double>() {
					@Override
					public boolean accept(IloCriterionFilter<Double> cf, Double value) {
						return value != null;
					}
				});
		addOperator(IloFilterOperatorBasic.UNDEFINED, //
				new Acceptor<Double>() {
					@Override
					public boolean accept(IloCriterionFilter<Double> cf, Double value) {
						return value == null;
					}
				});
	}

	private final boolean isEquals(double d1, double d2) {
		// With precision 0.01, 1.004 and 1.0 differ by 0.004 < 0.01, so they are equal.
		return Math.abs(d1 - d2) < _precision;
	}

	private final boolean doesNotEquals(double d1, double d2) {
		return Math.abs(d1 - d2) >= _precision;
	}

	private final boolean isGreaterThan(double d1, double d2) {
		// With precision 0.01, 1.004 > 1.0 holds, but the two are equal within tolerance, so this
		// returns false and GREATER_THAN never overlaps EQUALS.
		return d1 > d2 && doesNotEquals(d1, d2);
	}

	private final boolean isGreaterThanOrEquals(double d1, double d2) {
		// Values just below also pass: 0.996 against 1.0 with precision 0.01 is accepted through
		// isEquals.
		return d1 > d2 || isEquals(d1, d2);
	}

	private final boolean isLessThan(double d1, double d2) {
		return d1 < d2 && doesNotEquals(d1, d2);
	}

	private boolean isLessThanOrEquals(double d1, double d2) {
		return d1 < d2 || isEquals(d1, d2);
	}

	@Override
	public IloNumberCriterionFilter clone() {
		// The precision is passed on so the copy compares with the same tolerance.
		return (IloNumberCriterionFilter) clone(new IloNumberCriterionFilter(getCriterion(), _precision));
	}

}
