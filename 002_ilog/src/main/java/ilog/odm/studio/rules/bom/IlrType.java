/*
 * The shared type contract: kind tests for primitive, enum, class and array, checks for assignment
 * from and casting to another type, links to the array and component types, an optional Java class
 * and domain, and detach. Iterator and List narrow traversal to types.
 */
package ilog.odm.studio.rules.bom;

public interface IlrType extends IlrModelElement {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	boolean isPrimitiveType();

	boolean isEnum();

	boolean isClass();

	IlrDomain getDomain();

	boolean isAssignableFrom(IlrType otherType);

	boolean isCastableTo(IlrType otherType);

	IlrType getArrayType();

	IlrClass getArrayClass();

	boolean isArray();

	IlrType getComponentType();

	Class getJavaClass();

	void detach();

	public interface Iterator extends IlrModelElement.Iterator {
		IlrType nextType();

		IlrType nextType(String name);

		IlrType nextTypeByAlternateName(String name);

	}

	public interface List extends IlrModelElement.List {
		IlrType.Iterator typeIterator();

		IlrType getType(int index);

		IlrType getType(String name);

		IlrType getTypeByAlternateName(String name);

	}

}
