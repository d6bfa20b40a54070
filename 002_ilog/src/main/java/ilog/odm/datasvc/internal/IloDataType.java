package ilog.odm.datasvc.internal;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Date;

/**
 * Implementation of data types for the Data Service.
 **
 */
public class IloDataType extends ilog.odm.datasvc.IloDataType implements Serializable {

	private static final long serialVersionUID = -7860653738767928838L;

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Exact class match, so subclasses of java.util.Date such as java.sql.Timestamp are rejected
	 * for this type.
	 */
	public static final IloDataType DATETIME = new IloDataType(Date.class, 5, new Validator() {
		@Override
		public boolean isValid(Class<? extends Serializable> clazz) {
			return clazz == Date.class;
		}
	});

	/**
	 * Only the type code is serialized; readResolve restores the class and validator by mapping
	 * the code back to a shared constant.
	 */
	private final transient Class<?> javaClass;
	private final transient Validator validator;
	private final int dataType;

	/**
	 * Creates a new data type object based on a Java class and a type code.
	 * @param javaClass the Java class of the data.
	 * @param dataType the type code of the data.
	 * @param validator checks the value classes accepted for this type.
	 */
	public IloDataType(Class<?> javaClass, int dataType, Validator validator) {
		this.javaClass = javaClass;
		this.dataType = dataType;
		this.validator = validator;
	}

	@Override
	public Class<?> getJavaClass() {
		return javaClass;
	}

	/**
	 * Returning the shared constants keeps identity comparisons valid after deserialization; a
	 * code outside 0 to 8 fails with InvalidObjectException.
	 */
	private Object readResolve() throws ObjectStreamException {
		switch(dataType) {
		case 0:
			return BOOLEAN;
		case 1:
			return STRING;
		case 2:
			return INTEGER;
		case 3:
			return DOUBLE;
		case 4:
			return LONG;
		case 5:
			return DATETIME;
		case 6:
			return DATE;
		case 7:
			return TIME;
		case 8:
			return TIMESTAMP;
		default:
			throw new InvalidObjectException("Invalid data type"); //$NON-NLS-1$
		}
	}

	@Override
	public boolean isNumerical() {
		// Codes 2, 3 and 4 are int, double and long.
		return dataType == 2 || dataType == 3 || dataType == 4;
	}

	@Override
	public String toString() {
		// These are the names valueOf accepts, so for codes 0 to 8 valueOf(toString()) yields the
		// same constant readResolve gives; "undefined" is rejected by valueOf.
		switch(dataType) {
		case 0:
			return "boolean"; //$NON-NLS-1$
		case 1:
			return "string"; //$NON-NLS-1$
		case 2:
			return "int"; //$NON-NLS-1$
		case 3:
			return "double"; //$NON-NLS-1$
		case 4:
			return "long"; //$NON-NLS-1$
		case 5:
			return "date"; //$NON-NLS-1$
		case 6:
			return "dbdate"; //$NON-NLS-1$
		case 7:
			return "dbtime"; //$NON-NLS-1$
		case 8:
			return "timestamp"; //$NON-NLS-1$
		default:
			return "undefined"; //$NON-NLS-1$
		}
	}

	/**
	 * Gets the data type object of a type identifier.
	 * @param name the type identifier.
	 * @return the data type.
	 * @throws IllegalArgumentException if the identifier is not a known type.
	 */
	public static ilog.odm.datasvc.IloDataType valueOf(String name) {
		// Exact, case-sensitive match; a null name matches nothing and also ends in
		// IllegalArgumentException.
		if ("boolean".equals(name)) { //$NON-NLS-1$
			return IloDataType.BOOLEAN;
		} else if ("double".equals(name)) { //$NON-NLS-1$
			return IloDataType.DOUBLE;
		} else if ("int".equals(name)) { //$NON-NLS-1$
			return IloDataType.INTEGER;
		} else if ("long".equals(name)) { //$NON-NLS-1$
			return IloDataType.LONG;
		} else if ("string".equals(name)) { //$NON-NLS-1$
			return IloDataType.STRING;
		} else if ("date".equals(name)) { //$NON-NLS-1$
			return IloDataType.DATETIME;
		} else if ("dbdate".equals(name)) { //$NON-NLS-1$
			return IloDataType.DATE;
		} else if ("dbtime".equals(name)) { //$NON-NLS-1$
			return IloDataType.TIME;
		} else if ("timestamp".equals(name)) { //$NON-NLS-1$
			return IloDataType.TIMESTAMP;
		}
		throw new IllegalArgumentException("Undefined type '" + name + "'"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void validateValueClassForType(Serializable value) {
		// A null value fails with NullPointerException before the validator runs.
		if (!validator.isValid(value.getClass())) {
			throw new IllegalArgumentException("Invalid data type " + toString() //$NON-NLS-1$ 
					+ " with class " + value.getClass()); //$NON-NLS-1$ 
		}
	}

	public interface Validator {
		boolean isValid(Class<? extends Serializable> clazz);
	}

}
