/*
 * Declares the package node of the object model: a model element and namespace that nests further
 * packages and holds enums and classes. The nested Iterator and List narrow the generic element
 * traversal to packages, found by position, by name or by alternate name, and the package itself
 * offers the same lookups for its enums, classes and nested packages.
 */
package ilog.odm.studio.rules.bom;

public interface IlrPackage extends IlrModelElement, IlrNamespace {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	boolean isDefaultPackage();

	IlrPackage getEnclosingPackage();

	boolean visit(IlrObjectModel.Visitor visitor);

	public interface Iterator extends IlrModelElement.Iterator {
		IlrPackage nextPackage();

		IlrPackage nextPackage(String name);

		IlrPackage nextPackageByAlternateName(String name);

	}

	public interface List extends IlrModelElement.List {
		IlrPackage.Iterator packageIterator();

		IlrPackage getPackage(int index);

		IlrPackage getPackage(String name);

		IlrPackage getPackageByAlternateName(String name);

	}

	IlrPackage.List getNestedPackages();

	IlrEnum.List getEnums();

	IlrClass.List getClasses();

	IlrType.Iterator types();

	IlrPackage getNestedPackage(String name);

	IlrEnum getEnum(String name);

	IlrClass getClass(String name);

	IlrPackage.Iterator allPackages();

	IlrEnum.Iterator allEnums();

	IlrClass.Iterator allClasses();

}
