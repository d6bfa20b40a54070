/*
 * Models a primitive type as an IlrType with one test per primitive kind, a numeric test, a
 * catch-all test, a widening check against another primitive type and a link to its wrapper class.
 * The nested Iterator and List narrow type traversal to primitive types, found by index, name or
 * alternate name.
 */
package ilog.odm.studio.rules.bom;

public interface IlrPrimitiveType extends IlrType {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	boolean widens(IlrPrimitiveType other);

	boolean isVoidType();

	boolean isBooleanType();

	boolean isByteType();

	boolean isCharType();

	boolean isFloatType();

	boolean isDoubleType();

	boolean isShortType();

	boolean isIntType();

	boolean isLongType();

	IlrClass getWrapperClass();

	boolean isNumericType();

	boolean isOtherType();

	public interface Iterator extends IlrType.Iterator {
		IlrPrimitiveType nextPrimitiveType();

		IlrPrimitiveType nextPrimitiveType(String name);

		IlrPrimitiveType nextPrimitiveTypeByAlternateName(String name);

	}

	public interface List extends IlrType.List {
		IlrPrimitiveType.Iterator primitiveTypeIterator();

		IlrPrimitiveType getPrimitiveType(int index);

		IlrPrimitiveType getPrimitiveType(String name);

		IlrPrimitiveType getPrimitiveTypeByAlternateName(String name);

	}

}
