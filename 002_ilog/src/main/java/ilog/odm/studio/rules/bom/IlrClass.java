package ilog.odm.studio.rules.bom;

/**
 * A class of the object model, with its supertypes and its members.
 */
public interface IlrClass extends IlrType, IlrNamespace {

	String getPeerName();

	void setPeerName(String peerName);

	String getPeerElementAccessor();

	void setPeerElementAccessor(String accessor);

	String getPeerElementMutator();

	void setPeerElementMutator(String mutator);

	String getPeerGuardExpression();

	void setPeerGuardExpression(String guard);

	boolean isPublic();

	boolean isProtected();

	boolean isPrivate();

	boolean isStatic();

	boolean isFinal();

	boolean isAbstract();

	boolean isInterface();

	boolean isImplicit();

	boolean isPrimitiveTypeWrapper();

	IlrPrimitiveType getWrappedPrimitiveType();

	boolean isSubclassOf(IlrClass otherClass);

	IlrClass getFirstSuperclass();

	IlrClass getFirstVisibleSuperclass();

	IlrClass.List getSuperclasses();

	IlrClass.Iterator allSuperclasses();

	IlrClass.Iterator interfaces();

	IlrClass.Iterator allInterfaces();

	IlrClass.List getNestedClasses();

	IlrType.Iterator neighbours();

	IlrAttribute getAttribute(String name);

	IlrAttribute getAttributeByAlternateName(String name);

	IlrAttribute.List getAttributes();

	IlrAttribute.Iterator allAttributes();

	IlrAttribute.Iterator allInheritedAttributes();

	IlrMethod getMethod(String name, IlrType[] argTypes);

	IlrMethod getMethodByAlternateName(String name, IlrType[] argTypes);

	IlrMethod.List getMethods();

	IlrMethod.Iterator allMethods();

	IlrMethod.Iterator allInheritedMethods();

	IlrConstructor getConstructor(IlrType[] argTypes);

	IlrConstructor.List getConstructors();

	IlrDestructor getDestructor();

	IlrMember.Iterator members();

	IlrMember.Iterator membersSorted(IlrComparator order);

	IlrMember.Iterator membersSorted(IlrComparator order, IlrObjectModel.Selector selector);

	IlrMember.Iterator allMembers();

	IlrMember.Iterator allInheritedMembers();

	IlrMember.Iterator allMembersSorted(IlrComparator order);

	IlrMember.Iterator allMembersSorted(IlrComparator order, IlrObjectModel.Selector selector);

	boolean visit(IlrObjectModel.Visitor visitor);

	public interface Iterator extends IlrType.Iterator {
		IlrClass nextClass();

		IlrClass nextClass(String name);

		IlrClass nextClassByAlternateName(String name);

	}

	public interface List extends IlrType.List {
		IlrClass.Iterator classIterator();

		IlrClass getClass(int index);

		IlrClass getClass(String name);

		IlrClass getClassByAlternateName(String name);

	}

}
