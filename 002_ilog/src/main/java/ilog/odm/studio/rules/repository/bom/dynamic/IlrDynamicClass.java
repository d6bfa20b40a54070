/*
 * Implements the class contract of an object model so that every method declared here gives a
 * fixed answer. Object, list, iterator and string results are null, boolean queries are false, and
 * setters and detach do nothing. No fields hold state, so calls can come in any order and repeated
 * calls always give the same result. The nested List and Iterator types follow the same pattern. A
 * caller walking superclasses, members or interfaces gets null rather than an empty iterator, and
 * must check for it before use. Only the methods declared here answer this way; anything inherited
 * from IlrDynamicType keeps its own behavior.
 */
package ilog.odm.studio.rules.repository.bom.dynamic;

import ilog.odm.studio.rules.bom.IlrAttribute;
import ilog.odm.studio.rules.bom.IlrClass;
import ilog.odm.studio.rules.bom.IlrComparator;
import ilog.odm.studio.rules.bom.IlrConstructor;
import ilog.odm.studio.rules.bom.IlrDestructor;
import ilog.odm.studio.rules.bom.IlrDomain;
import ilog.odm.studio.rules.bom.IlrIterator;
import ilog.odm.studio.rules.bom.IlrList;
import ilog.odm.studio.rules.bom.IlrMember;
import ilog.odm.studio.rules.bom.IlrMethod;
import ilog.odm.studio.rules.bom.IlrModelElement;
import ilog.odm.studio.rules.bom.IlrObjectModel;
import ilog.odm.studio.rules.bom.IlrPrimitiveType;
import ilog.odm.studio.rules.bom.IlrType;

public class IlrDynamicClass extends IlrDynamicType
  implements IlrClass
{
  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

  /**
   * Returns null, not an empty list, so callers iterating constructors must guard against null
   * before calling size or iterator.
   */
  public IlrConstructor.List getConstructors()
  {
    return null;
  }

  /**
   * The parameter types are never read, so any array gives null, including null or an empty array
   * for a no-argument constructor.
   */
  public IlrConstructor getConstructor(IlrType[] parameterTypes) {
    return null;
  }

  public IlrDestructor getDestructor() {
    return null;
  }

  /**
   * No lookup is made by name, here or by alternate name below; both answer null for every string,
   * including null.
   */
  public IlrAttribute getAttribute(String attributeName) {
    return null;
  }

  public IlrAttribute getAttributeByAlternateName(String attributeName) {
    return null;
  }

  public IlrAttribute.List getAttributes() {
    return null;
  }

  public IlrAttribute.Iterator allAttributes() {
    return null;
  }

  public IlrAttribute.Iterator allInheritedAttributes() {
    return null;
  }

  public IlrClass.Iterator allInterfaces() {
    return null;
  }

  public IlrMember.Iterator allInheritedMembers() {
    return null;
  }

  public IlrMethod.Iterator allInheritedMethods() {
    return null;
  }

  public IlrMember.Iterator allMembers() {
    return null;
  }

  /**
   * The comparator is ignored, so no comparison ever runs and a null comparator raises no error.
   */
  public IlrMember.Iterator allMembersSorted(IlrComparator selector)
  {
    return null;
  }

  /**
   * Neither the comparator nor the selector is read; the result is null whatever filter is passed.
   */
  public IlrMember.Iterator allMembersSorted(IlrComparator selector, IlrObjectModel.Selector selector2)
  {
    return null;
  }

  public IlrMethod.Iterator allMethods() {
    return null;
  }

  public IlrClass.Iterator allSuperclasses() {
    return null;
  }

  public String getPeerElementAccessor() {
    return null;
  }

  public String getPeerElementMutator() {
    return null;
  }

  public String getPeerGuardExpression() {
    return null;
  }

  public String getPeerName()
  {
    return null;
  }

  public IlrClass getFirstSuperclass()
  {
    return null;
  }

  public IlrClass getFirstVisibleSuperclass()
  {
    return null;
  }

  public IlrClass.List getSuperclasses() {
    return null;
  }

  /**
   * Answers false even when otherClass is this same instance, so a reflexive subclass check cannot
   * be built on this method.
   */
  public boolean isSubclassOf(IlrClass otherClass)
  {
    return false;
  }

  /**
   * The name is dropped; a later getPeerName still returns null, so setting the peer name and
   * reading it back does not round-trip.
   */
  public void setPeerName(String name) {
  }

  /**
   * Each modifier query from here down answers false, so the class reports itself as neither
   * public, private nor protected, and callers that pick a visibility must handle the case where
   * none is set.
   */
  public boolean isImplicit() {
    return false;
  }

  public boolean isInterface() {
    return false;
  }

  public boolean isPrivate() {
    return false;
  }

  public boolean isProtected() {
    return false;
  }

  public boolean isPublic() {
    return false;
  }

  public boolean isStatic() {
    return false;
  }

  public boolean isFinal() {
    return false;
  }

  public boolean isAbstract() {
    return false;
  }

  public IlrClass.List getNestedClasses() {
    return null;
  }

  /**
   * Like the other peer setters, the value is discarded and getPeerElementAccessor keeps returning
   * null.
   */
  public void setPeerElementAccessor(String peerElementAccessor)
  {
  }

  public void setPeerElementMutator(String peerElementMutator)
  {
  }

  public void setPeerGuardExpression(String peerGuardExpression)
  {
  }

  /**
   * Name and parameter types are never examined, so no overload is resolved and null comes back
   * for every signature.
   */
  public IlrMethod getMethod(String name, IlrType[] parameterTypes) {
    return null;
  }

  public IlrMethod getMethodByAlternateName(String name, IlrType[] parameterTypes) {
    return null;
  }

  public IlrMethod.List getMethods() {
    return null;
  }

  public IlrClass.Iterator interfaces()
  {
    return null;
  }

  public IlrMember.Iterator members() {
    return null;
  }

  public IlrMember.Iterator membersSorted(IlrComparator comparator) {
    return null;
  }

  public IlrMember.Iterator membersSorted(IlrComparator comparator, IlrObjectModel.Selector selector) {
    return null;
  }

  public IlrType.Iterator neighbours() {
    return null;
  }

  /**
   * The result is an untyped Object; since it is null, a caller that casts it gets null rather
   * than a ClassCastException.
   */
  public Object getBindingMode()
  {
    return null;
  }

  public boolean isNavigate()
  {
    return false;
  }

  /**
   * Agrees with getWrappedPrimitiveType below returning null: no wrapped primitive is reported
   * either way.
   */
  public boolean isPrimitiveTypeWrapper()
  {
    return false;
  }

  public IlrPrimitiveType getWrappedPrimitiveType()
  {
    return null;
  }

  /**
   * The visitor is never called back; false is returned without touching it.
   */
  public boolean visit(IlrObjectModel.Visitor visitor)
  {
    return false;
  }

  /**
   * Matches isArray returning false: getArrayClass, getArrayType and getComponentType give null
   * and build no array type.
   */
  public IlrClass getArrayClass()
  {
    return null;
  }

  public IlrType getArrayType()
  {
    return null;
  }

  public IlrType getComponentType()
  {
    return null;
  }

  /**
   * Has no effect, since this class keeps no reference it could release.
   */
  public void detach()
  {
  }

  public IlrDomain getDomain()
  {
    return null;
  }

  /**
   * No java.lang.Class is bound, so callers that reflect on the result receive null.
   */
  public Class getJavaClass()
  {
    return null;
  }

  public IlrModelElement.Iterator modelElementIterator()
  {
    return null;
  }

  public boolean isArray()
  {
    return false;
  }

  /**
   * isAssignableFrom and isCastableTo answer false for every argument, including this instance and
   * null.
   */
  public boolean isAssignableFrom(IlrType otherClass) {
    return false;
  }

  public boolean isCastableTo(IlrType otherClass) {
    return false;
  }

  /**
   * isClass, isPrimitiveType and isEnum all answer false, so this type matches none of the kind
   * tests.
   */
  public boolean isClass() {
    return false;
  }

  public boolean isPrimitiveType() {
    return false;
  }

  public boolean isEnum() {
    return false;
  }

  /**
   * Every read on this list answers as an empty list does (null, zero, false, -1 for indexOf and
   * lastIndexOf, true for isEmpty), and every add, remove or set leaves it
   * unchanged. The boolean results of add and remove always report that nothing changed.
   */
  public static class List
    implements IlrClass.List
  {
    public IlrIterator iterator()
    {
      return null;
    }

    /**
     * The index is not range-checked; negative or large values give null instead of an
     * IndexOutOfBoundsException.
     */
    public IlrClass getClass(int i) {
      return null;
    }

    public IlrClass getClass(String shortName) {
      return null;
    }

    public IlrClass getClassByAlternateName(String shortName) {
      return null;
    }

    public IlrType getType(int i) {
      return null;
    }

    public IlrType getType(String shortName) {
      return null;
    }

    public IlrType getTypeByAlternateName(String shortName) {
      return null;
    }

    public IlrType.Iterator typeIterator()
    {
      return null;
    }

    public IlrClass.Iterator classIterator()
    {
      return null;
    }

    public IlrModelElement getModelElement(int i) {
      return null;
    }

    public IlrModelElement getModelElement(String shortName) {
      return null;
    }

    public IlrModelElement getModelElementByAlternateName(String shortName) {
      return null;
    }

    public IlrModelElement.Iterator modelElementIterator()
    {
      return null;
    }

    /**
     * No bounds check and no exception: the insert is silently ignored, so size stays 0.
     */
    public void add(int index, Object element)
    {
    }

    public boolean add(Object o)
    {
      return false;
    }

    public boolean addAll(int index, IlrList l)
    {
      return false;
    }

    public boolean addAll(IlrList collection)
    {
      return false;
    }

    public void clear()
    {
    }

    public boolean contains(Object element)
    {
      return false;
    }

    public boolean containsAll(IlrList collection)
    {
      return false;
    }

    public Object get(int index)
    {
      return null;
    }

    public int indexOf(Object element)
    {
      return -1;
    }

    public boolean isEmpty()
    {
      return true;
    }

    /**
     * Reports the list as immutable even though add and set raise no error.
     */
    public boolean isMutable()
    {
      return false;
    }

    public int lastIndexOf(Object element)
    {
      return -1;
    }

    public Object remove(int index)
    {
      return null;
    }

    public boolean remove(Object element)
    {
      return false;
    }

    public boolean removeAll(IlrList collection)
    {
      return false;
    }

    public boolean retainAll(IlrList list)
    {
      return false;
    }

    public Object set(int index, Object element)
    {
      return null;
    }

    public int size()
    {
      return 0;
    }
  }

  public static class Iterator
    implements IlrClass.Iterator
  {
    /**
     * The wrapped iterator is not stored, so this iterator never reaches its elements.
     */
    public Iterator(IlrIterator iterator)
    {
    }

    /**
     * The name and kind filters in the lookups from here down are ignored; every variant returns
     * null.
     */
    public IlrClass nextClass() {
      return null;
    }

    public IlrClass nextClass(String name) {
      return null;
    }

    public IlrClass nextClassByAlternateName(String name) {
      return null;
    }

    public IlrType nextType() {
      return null;
    }

    public IlrType nextType(String kind) {
      return null;
    }

    public IlrType nextTypeByAlternateName(String kind) {
      return null;
    }

    public IlrModelElement nextModelElement() {
      return null;
    }

    public IlrModelElement nextModelElement(String kind) {
      return null;
    }

    public IlrModelElement nextModelElementByAlternateName(String kind) {
      return null;
    }

    /**
     * Always false, so a while-hasNext loop ends at once and next is never reached.
     */
    public boolean hasNext()
    {
      return false;
    }

    /**
     * Returns null instead of throwing NoSuchElementException when nothing is left.
     */
    public Object next()
    {
      return null;
    }
  }
}
