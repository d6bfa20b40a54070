/*
 * Provides an IlrObjectModel with no fields, so every call is answered from a constant.
 * Object-returning methods (lookups, Java mappings, adders, iterators and the built-in class and
 * primitive type getters) give null, boolean methods give false, and void methods return without
 * touching their arguments. Since nothing is stored, calls can come in any order and none affects
 * another: setClassLoader(loader) followed by getClassLoader() gives null. The three merge
 * overloads each answer false on their own rather than delegating to one another. Any consumer
 * must guard against null before iterating over or dereferencing a result.
 */
package ilog.odm.studio.rules.repository.bom.dynamic.impl;

import ilog.odm.studio.rules.bom.IlrClass;
import ilog.odm.studio.rules.bom.IlrEnum;
import ilog.odm.studio.rules.bom.IlrModelElement;
import ilog.odm.studio.rules.bom.IlrObjectModel;
import ilog.odm.studio.rules.bom.IlrObjectSystem;
import ilog.odm.studio.rules.bom.IlrPackage;
import ilog.odm.studio.rules.bom.IlrPrimitiveType;
import ilog.odm.studio.rules.bom.IlrProperties;
import ilog.odm.studio.rules.bom.IlrStringIterator;
import ilog.odm.studio.rules.bom.IlrType;

public class IlrDynamicObjectModelImpl implements IlrObjectModel
{

  /**
   * As a static final String, its value is copied into any class compiled against it.
   */
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#addJavaBeanClass(java.lang.Class)
   */
  public IlrType addJavaBeanClass(Class javaClass)
  {
    // The Class argument is not inspected and nothing is registered, so a later allClasses() or
    // getClass(name) still yields null.
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#addJavaClass(java.lang.Class)
   */
  public IlrType addJavaClass(Class javaClass)
  {
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#allClasses()
   */
  public IlrClass.Iterator allClasses()
  {
    // This is null rather than an empty IlrClass.Iterator, so a loop over the result throws
    // NullPointerException unless it is guarded.
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#allEnums()
   */
  public IlrEnum.Iterator allEnums()
  {
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#allPackages()
   */
  public ilog.odm.studio.rules.bom.IlrPackage.Iterator allPackages()
  {
    // Package iteration needs the same null guard as class and enum iteration.
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#getBooleanClass()
   */
  public IlrClass getBooleanClass()
  {
    // Each wrapper-class getter, such as this one for Boolean, yields null, and so does its
    // primitive-type partner, here getBooleanType.
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#getBooleanType()
   */
  public IlrPrimitiveType getBooleanType()
  {
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#getByteClass()
   */
  public IlrClass getByteClass()
  {
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#getByteType()
   */
  public IlrPrimitiveType getByteType()
  {
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#getCharType()
   */
  public IlrPrimitiveType getCharType()
  {
    // Both getCharType and getCharacterClass give null, so char values get no model type either
    // way.
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#getCharacterClass()
   */
  public IlrClass getCharacterClass()
  {
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#getClass(java.lang.String)
   */
  public IlrClass getClass(String fullyQualifiedName)
  {
    // The name is never read, so any fully qualified name, null included, leads to null here, in
    // getType and in getModelElement.
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#getClassByAlternateName(java.lang.String)
   */
  public IlrClass getClassByAlternateName(String alternateName)
  {
    // Alternate-name lookups for classes, model elements and packages all ignore the name in the
    // same way.
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#getClassLoader()
   */
  public ClassLoader getClassLoader()
  {
    // Nothing passed to setClassLoader is kept, so this stays null.
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#getCloneableInterface()
   */
  public IlrClass getCloneableInterface()
  {
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#getDefaultPackage()
   */
  public IlrPackage getDefaultPackage()
  {
    // No default package is present, so unqualified names cannot be resolved against one.
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#getDoubleClass()
   */
  public IlrClass getDoubleClass()
  {
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#getDoubleType()
   */
  public IlrPrimitiveType getDoubleType()
  {
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#getFloatClass()
   */
  public IlrClass getFloatClass()
  {
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#getFloatType()
   */
  public IlrPrimitiveType getFloatType()
  {
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#getIntType()
   */
  public IlrPrimitiveType getIntType()
  {
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#getIntegerClass()
   */
  public IlrClass getIntegerClass()
  {
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#getLongClass()
   */
  public IlrClass getLongClass()
  {
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#getLongType()
   */
  public IlrPrimitiveType getLongType()
  {
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#getModelElement(java.lang.String)
   */
  public IlrModelElement getModelElement(String fullyQualifiedName)
  {
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#getModelElementByAlternateName(java.lang.String)
   */
  public IlrModelElement getModelElementByAlternateName(String alternateName)
  {
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#getObjectClass()
   */
  public IlrClass getObjectClass()
  {
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#getObjectSystem()
   */
  public IlrObjectSystem getObjectSystem()
  {
    // No IlrObjectSystem is attached to this model, so the result cannot be used to reach one.
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#getPackage(java.lang.String)
   */
  public IlrPackage getPackage(String fullyQualifiedName)
  {
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#getPackageByAlternateName(java.lang.String)
   */
  public IlrPackage getPackageByAlternateName(String alternateName)
  {
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#getPrimitiveType(java.lang.String)
   */
  public IlrPrimitiveType getPrimitiveType(String name)
  {
    // Any primitive name, for example "int", gives null, which is consistent with getIntType.
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#getPrimitiveTypes()
   */
  public ilog.odm.studio.rules.bom.IlrPrimitiveType.List getPrimitiveTypes()
  {
    // This is a null IlrPrimitiveType.List instead of an empty one, so calling size() on the
    // result throws.
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#getSerializableInterface()
   */
  public IlrClass getSerializableInterface()
  {
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#getShortClass()
   */
  public IlrClass getShortClass()
  {
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#getShortType()
   */
  public IlrPrimitiveType getShortType()
  {
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#getStringClass()
   */
  public IlrClass getStringClass()
  {
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#getType(java.lang.String)
   */
  public IlrType getType(String fullyQualifiedName)
  {
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#getVoidClass()
   */
  public IlrClass getVoidClass()
  {
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#getVoidType()
   */
  public IlrPrimitiveType getVoidType()
  {
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#isCloneableInterface(ilog.odm.studio.rules.bom.IlrClass)
   */
  public boolean isCloneableInterface(IlrClass ilrClass)
  {
    // The argument is not compared with anything, so even
    // isCloneableInterface(getCloneableInterface()), which passes null, gets false.
    return false;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#isJavaClassLookupEnabled()
   */
  public boolean isJavaClassLookupEnabled()
  {
    // No flag backs this answer, so setJavaClassLookupEnabled(true) leaves it false.
    return false;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#isObjectClass(ilog.odm.studio.rules.bom.IlrClass)
   */
  public boolean isObjectClass(IlrClass ilrClass)
  {
    // For example, isObjectClass(getObjectClass()) passes null and still gets false.
    return false;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#isSerializableInterface(ilog.odm.studio.rules.bom.IlrClass)
   */
  public boolean isSerializableInterface(IlrClass ilrClass)
  {
    return false;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#isStringClass(ilog.odm.studio.rules.bom.IlrClass)
   */
  public boolean isStringClass(IlrClass ilrClass)
  {
    // In the same way, isStringClass(getStringClass()) gives false.
    return false;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#mapJavaClass(java.lang.Class)
   */
  public IlrClass mapJavaClass(Class javaClass)
  {
    // Neither mapJavaClass overload consults its argument, so mapping String.class or the name
    // "java.lang.String" both give null.
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#mapJavaClass(java.lang.String)
   */
  public IlrClass mapJavaClass(String className)
  {
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#mapJavaType(java.lang.Class)
   */
  public IlrType mapJavaType(Class javaClass)
  {
    // mapJavaType gives null for int.class just as it does for class types, so primitives and
    // classes are handled alike.
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#mapJavaType(java.lang.String)
   */
  public IlrType mapJavaType(String className)
  {
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#merge(ilog.odm.studio.rules.bom.IlrObjectModel, ilog.odm.studio.rules.bom.IlrObjectModel.Selector, ilog.odm.studio.rules.bom.IlrType.Iterator)
   */
  public boolean merge(IlrObjectModel objectModel, Selector selector, IlrType.Iterator initialTypes)
  {
    // None of the source model, selector or initial types is read, so a null objectModel causes no
    // exception here.
    return false;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#merge(ilog.odm.studio.rules.bom.IlrObjectModel, ilog.odm.studio.rules.bom.IlrObjectModel.Selector)
   */
  public boolean merge(IlrObjectModel objectModel, Selector selector)
  {
    return false;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#merge(ilog.odm.studio.rules.bom.IlrObjectModel)
   */
  public boolean merge(IlrObjectModel objectModel)
  {
    // The one-argument form does not fall through to the selector forms, and each overload returns
    // false independently.
    return false;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#remove(ilog.odm.studio.rules.bom.IlrObjectModel.Selector)
   */
  public void remove(Selector selector)
  {

  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#removeClass(ilog.odm.studio.rules.bom.IlrClass)
   */
  public void removeClass(IlrClass ilrClass)
  {

  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#setClassLoader(java.lang.ClassLoader)
   */
  public void setClassLoader(ClassLoader classLoader)
  {

  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#setJavaClassLookupEnabled(boolean)
   */
  public void setJavaClassLookupEnabled(boolean flag)
  {

  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#visit(ilog.odm.studio.rules.bom.IlrObjectModel.Visitor)
   */
  public boolean visit(Visitor visitor)
  {
    // The visitor receives no callbacks before false is returned.
    return false;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#getPropertyValue(java.lang.String)
   */
  public Object getPropertyValue(String propertyName)
  {
    // This stays null after setPropertyValue with the same name, because that setter stores
    // nothing.
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#isPropertyPersistent(java.lang.String)
   */
  public boolean isPropertyPersistent(String propertyName)
  {
    // Every name gets false, so no property ever appears persistent, even after
    // setPersistentProperty.
    return false;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#propertyNames()
   */
  public IlrStringIterator propertyNames()
  {
    // This is null rather than an empty IlrStringIterator, so guard it before iterating.
    return null;
  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#removeProperty(java.lang.String)
   */
  public void removeProperty(String propertyName)
  {

  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#setPersistentProperty(java.lang.String, java.lang.String)
   */
  public void setPersistentProperty(String propertyName, String value)
  {

  }

  

  /**
   * This IlrProperties overload of setPersistentProperty discards both arguments, like the String
   * overload.
   */
  public void setPersistentProperty(String propertyName, IlrProperties value)
  {

  }

  /* (non-Javadoc)
   * @see ilog.odm.studio.rules.bom.IlrObjectModel#setPropertyValue(java.lang.String, java.lang.Object)
   */
  public void setPropertyValue(String propertyName, Object value)
  {

  }

}
