package ilog.odm.studio.rules.bom;

/**
 * An object model: the packages, classes, enums and primitive types that rules are written
 * against.
 */
public interface IlrObjectModel extends IlrProperties {

	IlrObjectSystem getObjectSystem();

	ClassLoader getClassLoader();

	void setClassLoader(ClassLoader classLoader);

	boolean isJavaClassLookupEnabled();

	void setJavaClassLookupEnabled(boolean flag);

	IlrPackage getDefaultPackage();

	IlrPackage getPackage(String fullyQualifiedName);

	IlrPackage getPackageByAlternateName(String alternateName);

	IlrClass getClass(String fullyQualifiedName);

	IlrClass getClassByAlternateName(String alternateName);

	IlrType getType(String fullyQualifiedName);

	IlrModelElement getModelElement(String fullyQualifiedName);

	IlrModelElement getModelElementByAlternateName(String alternateName);

	IlrPackage.Iterator allPackages();

	IlrClass.Iterator allClasses();

	IlrEnum.Iterator allEnums();

	IlrPrimitiveType getPrimitiveType(String name);

	IlrPrimitiveType.List getPrimitiveTypes();

	IlrPrimitiveType getVoidType();

	IlrPrimitiveType getBooleanType();

	IlrPrimitiveType getByteType();

	IlrPrimitiveType getCharType();

	IlrPrimitiveType getShortType();

	IlrPrimitiveType getIntType();

	IlrPrimitiveType getLongType();

	IlrPrimitiveType getFloatType();

	IlrPrimitiveType getDoubleType();

	IlrClass getObjectClass();

	IlrClass getStringClass();

	IlrClass getVoidClass();

	IlrClass getBooleanClass();

	IlrClass getByteClass();

	IlrClass getCharacterClass();

	IlrClass getShortClass();

	IlrClass getIntegerClass();

	IlrClass getLongClass();

	IlrClass getFloatClass();

	IlrClass getDoubleClass();

	IlrClass getCloneableInterface();

	IlrClass getSerializableInterface();

	boolean isObjectClass(IlrClass ilrClass);

	boolean isStringClass(IlrClass ilrClass);

	boolean isCloneableInterface(IlrClass ilrClass);

	boolean isSerializableInterface(IlrClass ilrClass);

	IlrType addJavaClass(Class javaClass);

	IlrType addJavaBeanClass(Class javaClass);

	IlrClass mapJavaClass(Class javaClass);

	IlrClass mapJavaClass(String className);

	IlrType mapJavaType(Class javaClass);

	IlrType mapJavaType(String className);

	boolean merge(IlrObjectModel objectModel);

	boolean merge(IlrObjectModel objectModel, Selector selector);

	boolean merge(IlrObjectModel objectModel, Selector selector, IlrType.Iterator initialTypes);

	void remove(Selector selector);

	void removeClass(IlrClass ilrClass);

	boolean visit(Visitor visitor);

	/**
	 * Chooses the elements of an object model, for example the classes offered in a rule
	 * condition.
	 */
	public interface Selector {
		boolean acceptsEnum(IlrEnum enumeration);

		boolean acceptsClass(IlrClass aClass);

		boolean acceptsAttribute(IlrAttribute attribute);

		boolean acceptsMethod(IlrMethod method);

	}

	/**
	 * Walks the elements of an object model.
	 */
	public interface Visitor {
	}

}
