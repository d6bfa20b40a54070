/*
 * Implements the class contract on top of IlrDynamicType while holding no state: every query
 * answers null or false, and every setter, detach and setName keep nothing of their arguments. A
 * caller therefore sees a class that reports itself as no class, enum, primitive or array, with no
 * members, supertypes or peer data. Every iterator or list it returns is null, so a caller has to
 * check for null before using one. The name and the other model-element data come from
 * IlrDynamicModelElement, which answers the same way.
 */
package ilog.odm.studio.rules.bom.dynamic;

import ilog.odm.studio.rules.bom.IlrAttribute;
import ilog.odm.studio.rules.bom.IlrClass;
import ilog.odm.studio.rules.bom.IlrComparator;
import ilog.odm.studio.rules.bom.IlrConstructor;
import ilog.odm.studio.rules.bom.IlrDestructor;
import ilog.odm.studio.rules.bom.IlrDomain;
import ilog.odm.studio.rules.bom.IlrMember;
import ilog.odm.studio.rules.bom.IlrMethod;
import ilog.odm.studio.rules.bom.IlrModelElement;
import ilog.odm.studio.rules.bom.IlrObjectModel;
import ilog.odm.studio.rules.bom.IlrPrimitiveType;
import ilog.odm.studio.rules.bom.IlrType;

public class IlrDynamicClass extends IlrDynamicType implements IlrClass {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Returns false without calling the visitor, so a walk that reaches this object stops short of
	 * handing it to the visitor.
	 */
	@Override
	public boolean visit(IlrObjectModel.Visitor visitor) {
		return false;
	}

	/**
	 * Does nothing, so calling it once or many times leaves the object as it was.
	 */
	@Override
	public void detach() {

	}

	@Override
	public IlrClass getArrayClass() {
		return null;
	}

	@Override
	public IlrType getArrayType() {
		return null;
	}

	@Override
	public IlrType getComponentType() {
		return null;
	}

	@Override
	public IlrDomain getDomain() {
		return null;
	}

	@Override
	public Class getJavaClass() {
		return null;
	}

	@Override
	public boolean isArray() {
		return false;
	}

	/**
	 * Answers false for any argument, null or this same object included, so a check against this
	 * type rejects every pairing.
	 */
	@Override
	public boolean isAssignableFrom(IlrType otherType) {
		return false;
	}

	@Override
	public boolean isCastableTo(IlrType otherType) {
		return false;
	}

	/**
	 * Reports false even though the object implements IlrClass, so a test on isClass and a test
	 * with instanceof give different answers.
	 */
	@Override
	public boolean isClass() {
		return false;
	}

	@Override
	public boolean isEnum() {
		return false;
	}

	@Override
	public boolean isPrimitiveType() {
		return false;
	}

	/**
	 * Returns null rather than an empty iterator, so check for null before calling hasNext.
	 */
	@Override
	public IlrModelElement.Iterator modelElementIterator() {
		return null;
	}

	@Override
	public IlrAttribute.Iterator allAttributes() {
		return null;
	}

	@Override
	public IlrAttribute.Iterator allInheritedAttributes() {
		return null;
	}

	@Override
	public IlrMember.Iterator allInheritedMembers() {
		return null;
	}

	@Override
	public IlrMethod.Iterator allInheritedMethods() {
		return null;
	}

	@Override
	public IlrClass.Iterator allInterfaces() {
		return null;
	}

	@Override
	public IlrMember.Iterator allMembers() {
		return null;
	}

	/**
	 * The comparator is never read, and null comes back for any order given.
	 */
	@Override
	public IlrMember.Iterator allMembersSorted(IlrComparator order) {
		return null;
	}

	/**
	 * Neither the comparator nor the selector is consulted; the result is null whatever is passed.
	 */
	@Override
	public IlrMember.Iterator allMembersSorted(IlrComparator order,
			IlrObjectModel.Selector selector) {
		return null;
	}

	@Override
	public IlrMethod.Iterator allMethods() {
		return null;
	}

	@Override
	public IlrClass.Iterator allSuperclasses() {
		return null;
	}

	@Override
	public String getPeerGuardExpression() {
		return null;
	}

	@Override
	public IlrAttribute getAttribute(String name) {
		return null;
	}

	@Override
	public IlrAttribute getAttributeByAlternateName(String name) {
		return null;
	}

	@Override
	public IlrAttribute.List getAttributes() {
		return null;
	}

	/**
	 * The argTypes array is never read; null comes back for any signature, including an empty
	 * array.
	 */
	@Override
	public IlrConstructor getConstructor(IlrType[] argTypes) {
		return null;
	}

	@Override
	public IlrConstructor.List getConstructors() {
		return null;
	}

	@Override
	public IlrDestructor getDestructor() {
		return null;
	}

	@Override
	public IlrClass getFirstSuperclass() {
		return null;
	}

	@Override
	public IlrClass getFirstVisibleSuperclass() {
		return null;
	}

	/**
	 * Looking up by name and argument types gives null for any input, so a caller cannot tell an
	 * unknown method from any other one.
	 */
	@Override
	public IlrMethod getMethod(String name, IlrType[] argTypes) {
		return null;
	}

	@Override
	public IlrMethod getMethodByAlternateName(String name, IlrType[] argTypes) {
		return null;
	}

	@Override
	public IlrMethod.List getMethods() {
		return null;
	}

	@Override
	public IlrClass.List getNestedClasses() {
		return null;
	}

	@Override
	public String getPeerElementAccessor() {
		return null;
	}

	@Override
	public String getPeerElementMutator() {
		return null;
	}

	@Override
	public String getPeerName() {
		return null;
	}

	@Override
	public IlrClass.List getSuperclasses() {
		return null;
	}

	/**
	 * Null here agrees with isPrimitiveTypeWrapper answering false.
	 */
	@Override
	public IlrPrimitiveType getWrappedPrimitiveType() {
		return null;
	}

	@Override
	public IlrClass.Iterator interfaces() {
		return null;
	}

	@Override
	public boolean isAbstract() {
		return false;
	}

	@Override
	public boolean isFinal() {
		return false;
	}

	@Override
	public boolean isImplicit() {
		return false;
	}

	@Override
	public boolean isInterface() {
		return false;
	}

	@Override
	public boolean isPrimitiveTypeWrapper() {
		return false;
	}

	@Override
	public boolean isPrivate() {
		return false;
	}

	@Override
	public boolean isProtected() {
		return false;
	}

	@Override
	public boolean isPublic() {
		return false;
	}

	@Override
	public boolean isStatic() {
		return false;
	}

	/**
	 * False for any otherClass, whether null or this object, which agrees with getSuperclasses
	 * giving no list.
	 */
	@Override
	public boolean isSubclassOf(IlrClass otherClass) {
		return false;
	}

	@Override
	public IlrMember.Iterator members() {
		return null;
	}

	@Override
	public IlrMember.Iterator membersSorted(IlrComparator order) {
		return null;
	}

	@Override
	public IlrMember.Iterator membersSorted(IlrComparator order, IlrObjectModel.Selector selector) {
		return null;
	}

	@Override
	public IlrType.Iterator neighbours() {
		return null;
	}

	/**
	 * The accessor string is dropped; getPeerElementAccessor still returns null afterwards.
	 */
	@Override
	public void setPeerElementAccessor(String pe_accessor) {

	}

	@Override
	public void setPeerElementMutator(String pe_mutator) {

	}

	@Override
	public void setPeerGuardExpression(String pe_guard) {

	}

	/**
	 * Discards the name, so a later getPeerName still yields null.
	 */
	@Override
	public void setPeerName(String peerName) {

	}

	/**
	 * Protected name hook that stores nothing; the inherited getName stays null after the call.
	 */
	protected void setName(String name) {

	}

}
