package ilog.odm.scenario.data;

import java.io.Serializable;

/**
 * A bounds column constraint.
 */
public final class IloColumnBoundsConstraint implements IloColumnConstraint {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Interface to contain the value of a bound.
	 */
	public interface Bound {
	}

	/**
	 * A bound represented by a constant Number.
	 */
	public static final class ConstantBound implements Bound {
		/**
		 * May be null. hashCode maps null to 0, and two null values are equal; such a bound
		 * resolves to null and leaves that side unchecked.
		 */
		private final Number _value;

		/**
		 * Creates a new bound.
		 * 
		 * @param value
		 *            value
		 */
		public ConstantBound(Number value) {
			_value = value;
		}

		/**
		 * Returns the value of this bound.
		 * 
		 * @return the value
		 */
		public Number getValue() {
			return _value;
		}

		@Override
		public int hashCode() {
			return _value == null ? 0 : _value.hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof ConstantBound) {
				ConstantBound other = (ConstantBound) obj;
				return (_value == other._value)
						|| ((_value != null) && _value.equals(other._value));
			} else {
				return false;
			}
		}
	}

	/**
	 * A bound whose value is read from a cell of another table.
	 */
	public static final class ReferenceBound implements Bound {
		private final String _refTableId;
		private final String _refColumnId;
		private final int _refRowIndex;

		/**
		 * Creates a new bound.
		 * 
		 * @param refTableId
		 *            id of the referenced table
		 * @param refColumnId
		 *            id of the referenced column
		 * @param refRowIndex
		 *            index of the referenced row
		 */
		public ReferenceBound(String refTableId, String refColumnId,
				int refRowIndex) {
			// Both ids are required because hashCode and equals dereference them without null
			// checks.
			if ((refTableId == null) || (refColumnId == null)) {
				throw new IllegalArgumentException(
						"refTable and refColumn must be non-null");
			}
			// Zero is accepted; only negative indexes are rejected.
			if (refRowIndex < 0) {
				throw new IllegalArgumentException(
						"Row index must be positive");
			}
			_refTableId = refTableId;
			_refColumnId = refColumnId;
			_refRowIndex = refRowIndex;
		}

		public String getRefTableId() {
			return _refTableId;
		}

		public String getRefColumnId() {
			return _refColumnId;
		}

		public int getRefRowIndex() {
			return _refRowIndex;
		}

		@Override
		public int hashCode() {
			// Only the table id is hashed, so bounds on other columns or rows of one table collide
			// but still compare unequal, which keeps hashCode consistent with equals.
			return _refTableId.hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			return (obj instanceof ReferenceBound)
					&& _refTableId.equals(((ReferenceBound) obj)._refTableId)
					&& _refColumnId
							.equals(((ReferenceBound) obj)._refColumnId)
					&& _refRowIndex == ((ReferenceBound) obj)._refRowIndex;
		}
	}

	private final String _id;
	private final String _display;
	private final Bound _min;
	private final Bound _max;

	/**
	 * Instantiates a new column bounds constraint.
	 * 
	 * @param id
	 *            constraint id, non-null and non-empty
	 * @param display
	 *            display name, or <code>null</code>
	 * @param min
	 *            inclusive min, or <code>null</code>
	 * @param max
	 *            inclusive max, or <code>null</code>
	 */
	public IloColumnBoundsConstraint(String id, String display, Bound min,
			Bound max) {
		// The id must be set because hashCode, equals and getDisplay all rely on it.
		if (id == null || id.length() == 0) {
			throw new IllegalArgumentException(
					"constraint id must be non-null and non-empty");
		}
		_id = id;
		_display = display;
		_min = min;
		_max = max;
	}

	@Override
	public String getId() {
		return _id;
	}

	/**
	 * Returns the constraint's display name. If it was not set, we return the
	 * constraint's id instead.
	 * 
	 * @return the display name
	 */
	public String getDisplay() {
		return _display == null ? _id : _display;
	}

	/**
	 * Returns the minimum (inclusive) bound, or <code>null</code>.
	 * 
	 * @return the minimum
	 */
	public Bound getMin() {
		return _min;
	}

	/**
	 * Returns the maximum (inclusive) bound, or <code>null</code>.
	 * 
	 * @return the maximum
	 */
	public Bound getMax() {
		return _max;
	}

	@Override
	public int hashCode() {
		return _id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof IloColumnBoundsConstraint) {
			IloColumnBoundsConstraint other = (IloColumnBoundsConstraint) obj;
			// Displays are compared through getDisplay, so a null display equals one set
			// explicitly to the id.
			return _id.equals(other._id) && getDisplay().equals(other.getDisplay())
					&& ((_min == other._min) || ((_min != null) && _min.equals(other._min)))
					&& ((_max == other._max) || ((_max != null) && _max.equals(other._max)));
		} else {
			return false;
		}
	}

	@Override
	public Validator makeValidator(IloTableProvider tables) {
		// Bounds are resolved once, here, so a validator keeps the values it was built with even
		// if a referenced cell later changes. A reference to a non-numeric cell yields null, and
		// that side is then unchecked.
		final Number lowerBound = _min == null ? null : extractValue(_min, tables);
		final Number upperBound = _max == null ? null : extractValue(_max, tables);

		return new Validator() {
			@Override
			public void checkConstraint(Serializable value)
					throws ValidatorException {
				// Any non-Number value, including null, fails with valueMustBeNumber, even when no
				// bound is set.
				if (value instanceof Number) {
					// compare as double so that all Number types are handled alike
					double valueAsDouble = ((Number) value).doubleValue();
					// Both bounds are inclusive: with min 0 and max 10, the values 0 and 10 pass,
					// -0.5 fails the lower check and 10.5 fails the upper one.
					if (lowerBound != null
							&& valueAsDouble < lowerBound.doubleValue()) {
						throw new ValidatorException(
								"InputErrors.validator.valueMustBeGreaterThan",
								new Object[] { lowerBound });
					}
					if (upperBound != null
							&& valueAsDouble > upperBound.doubleValue()) {
						throw new ValidatorException(
								"InputErrors.validator.valueMustBeLessThan",
								new Object[] { upperBound });
					}
				} else {
					throw new ValidatorException(
							"InputErrors.validator.valueMustBeNumber");
				}
			}
		};
	}

	private Number extractValue(Bound bound, IloTableProvider tables) {
		if (bound instanceof ConstantBound) {
			return ((ConstantBound) bound).getValue();
		} else if (bound instanceof ReferenceBound) {
			// The stored table id goes through the provider's makeTableId before lookup, and the
			// column name is resolved to an index in that table's schema.
			IloTable table = tables.getTable(tables
					.makeTableId(((ReferenceBound) bound).getRefTableId()));
			int colIndex = table.getSchema().getColumnIndex(
					((ReferenceBound) bound).getRefColumnId());
			Object value = table.getRowAt(
					((ReferenceBound) bound).getRefRowIndex()).getValue(
					colIndex);
			return (value instanceof Number ? (Number) value : null);
		} else {
			// Bound is an open interface, so any kind other than these two fails when the
			// validator is made, not when values are checked.
			throw new Error("Unexpected bound type! " + bound);
		}
	}
}
