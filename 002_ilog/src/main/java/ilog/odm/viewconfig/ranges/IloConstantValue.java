package ilog.odm.viewconfig.ranges;

import ilog.odm.datasvc.IloTableContainer;

import java.io.Serializable;

/**
 * Represents a constant value (always the same) for a view parameter.
 *
 */
public class IloConstantValue implements IloValueDescription, Serializable {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private static final long serialVersionUID = 1L;

	private final Serializable _value;
	/**
	 * Creates a constant value description.
	 * @param value		value to store as a constant.
	 */
	public IloConstantValue(Serializable value){
		// Rejecting null here lets getValueClass call getClass without a check.
		if (value==null){
			throw new NullPointerException("The value can not be null");
		}
		this._value=value;
	}
	@Override
	public Serializable getValue(IloTableContainer tableContainer) {
		return _value;
	}

	@Override
	public Class getValueClass() {
		return (_value.getClass());
	}

	/**
	 * There are no table dependencies, so table changes never affect this value.
	 */
	@Override
	public String[] getTableIdDependencies() {
		return new String[0];
	}
	@Override
	public boolean depends(String id) {
		return false;
	}
}
