/*
 * Implements IlrObjectModel without any fields of its own. Each lookup, adder, mapper, iterator
 * and built-in type getter hands back null, each predicate, merge and visit answers false, and
 * each setter or remover ignores its arguments. Because nothing is stored, the order of calls does
 * not matter and nothing written through one method shows up through another:
 * setJavaClassLookupEnabled(true) followed by isJavaClassLookupEnabled() still yields false.
 * Callers holding this model must null-check every object they get back before dereferencing it.
 * getRepository, typed to IlrRepository, likewise produces null.
 */
package ilog.odm.studio.rules.repository.bom.dynamic;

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
import ilog.odm.studio.rules.repository.model.IlrRepository;

public class IlrDynamicObjectModel implements IlrObjectModel {

	/**
	 * Because this is a static final String, its value is inlined into any class that reads it, so
	 * a change needs those readers to be recompiled.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#addJavaBeanClass(java.lang.Class)
	 */
	public IlrType addJavaBeanClass(Class javaClass) {
		
		// The Class argument is never read, so adding a bean class registers nothing, and later
		// getClass or allClasses calls still give null.
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#addJavaClass(java.lang.Class)
	 */
	public IlrType addJavaClass(Class javaClass) {
		
		// As with addJavaBeanClass, the caller gets no IlrType back to configure afterwards.
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#allClasses()
	 */
	public IlrClass.Iterator allClasses() {
		
		// This is a null iterator, not an empty one, so a loop over the result throws
		// NullPointerException unless it checks for null first.
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#allEnums()
	 */
	public IlrEnum.Iterator allEnums() {
		
		// This is also null rather than an empty IlrEnum.Iterator, so enum iteration needs the
		// same null guard.
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#allPackages()
	 */
	public ilog.odm.studio.rules.bom.IlrPackage.Iterator allPackages() {
		
		// Package iteration needs the same guard as class and enum iteration.
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#getBooleanClass()
	 */
	public IlrClass getBooleanClass() {
		
		// Neither this wrapper-class accessor nor its primitive partner getBooleanType yields a
		// type object, and the same holds for each other wrapper and primitive pair below.
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#getBooleanType()
	 */
	public IlrPrimitiveType getBooleanType() {
		
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#getByteClass()
	 */
	public IlrClass getByteClass() {
		
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#getByteType()
	 */
	public IlrPrimitiveType getByteType() {
		
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#getCharType()
	 */
	public IlrPrimitiveType getCharType() {
		
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#getCharacterClass()
	 */
	public IlrClass getCharacterClass() {
		
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#getClass(java.lang.String)
	 */
	public IlrClass getClass(String fullyQualifiedName) {
		// The name is not consulted, so any fully qualified name, null included, gives the same
		// result.
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#getClassByAlternateName(java.lang.String)
	 */
	public IlrClass getClassByAlternateName(String alternateName) {
		
		// The alternate name is ignored as well, so this lookup and getClass always agree on null
		// for any input.
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#getClassLoader()
	 */
	public ClassLoader getClassLoader() {
		
		// This stays null even after setClassLoader, because that setter keeps no field.
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#getCloneableInterface()
	 */
	public IlrClass getCloneableInterface() {
		
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#getDefaultPackage()
	 */
	public IlrPackage getDefaultPackage() {
		
		// No default package object is supplied, so code that places unqualified types into one
		// must handle null.
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#getDoubleClass()
	 */
	public IlrClass getDoubleClass() {
		
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#getDoubleType()
	 */
	public IlrPrimitiveType getDoubleType() {
		
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#getFloatClass()
	 */
	public IlrClass getFloatClass() {
		
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#getFloatType()
	 */
	public IlrPrimitiveType getFloatType() {
		
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#getIntType()
	 */
	public IlrPrimitiveType getIntType() {
		
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#getIntegerClass()
	 */
	public IlrClass getIntegerClass() {
		
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#getLongClass()
	 */
	public IlrClass getLongClass() {
		
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#getLongType()
	 */
	public IlrPrimitiveType getLongType() {
		
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#getModelElement(java.lang.String)
	 */
	public IlrModelElement getModelElement(String fullyQualifiedName) {
		
		// This agrees with getClass, getPackage and getType, which also give null for the same
		// name.
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#getModelElementByAlternateName(java.lang.String)
	 */
	public IlrModelElement getModelElementByAlternateName(String alternateName) {
		
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#getObjectClass()
	 */
	public IlrClass getObjectClass() {
		
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#getObjectSystem()
	 */
	public IlrObjectSystem getObjectSystem() {
		
		// No IlrObjectSystem is linked, so a caller cannot move from this model to an owning
		// system.
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#getPackage(java.lang.String)
	 */
	public IlrPackage getPackage(String fullyQualifiedName) {
		
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#getPackageByAlternateName(java.lang.String)
	 */
	public IlrPackage getPackageByAlternateName(String alternateName) {
		
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#getPrimitiveType(java.lang.String)
	 */
	public IlrPrimitiveType getPrimitiveType(String name) {
		
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#getPrimitiveTypes()
	 */
	public ilog.odm.studio.rules.bom.IlrPrimitiveType.List getPrimitiveTypes() {
		
		// This is a null list rather than an empty IlrPrimitiveType.List, so calling size() on the
		// result would throw.
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#getSerializableInterface()
	 */
	public IlrClass getSerializableInterface() {
		
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#getShortClass()
	 */
	public IlrClass getShortClass() {
		
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#getShortType()
	 */
	public IlrPrimitiveType getShortType() {
		
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#getStringClass()
	 */
	public IlrClass getStringClass() {
		
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#getType(java.lang.String)
	 */
	public IlrType getType(String fullyQualifiedName) {
		
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#getVoidClass()
	 */
	public IlrClass getVoidClass() {
		
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#getVoidType()
	 */
	public IlrPrimitiveType getVoidType() {
		
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#isCloneableInterface(ilog.odm.studio.rules.bom.IlrClass)
	 */
	public boolean isCloneableInterface(IlrClass ilrClass) {
		
		// Predicates such as this one answer false for every argument, null included, because none
		// of them reads its argument.
		return false;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#isJavaClassLookupEnabled()
	 */
	public boolean isJavaClassLookupEnabled() {
		
		// No flag backs this answer, so setJavaClassLookupEnabled has no effect on it.
		return false;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#isObjectClass(ilog.odm.studio.rules.bom.IlrClass)
	 */
	public boolean isObjectClass(IlrClass ilrClass) {
		
		return false;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#isSerializableInterface(ilog.odm.studio.rules.bom.IlrClass)
	 */
	public boolean isSerializableInterface(IlrClass ilrClass) {
		
		return false;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#isStringClass(ilog.odm.studio.rules.bom.IlrClass)
	 */
	public boolean isStringClass(IlrClass ilrClass) {
		
		return false;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#mapJavaClass(java.lang.Class)
	 */
	public IlrClass mapJavaClass(Class javaClass) {
		
		// Both mapJavaClass overloads give null whether they receive a Class or a class name, so
		// no Java class gets a model counterpart.
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#mapJavaClass(java.lang.String)
	 */
	public IlrClass mapJavaClass(String className) {
		
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#mapJavaType(java.lang.Class)
	 */
	public IlrType mapJavaType(Class javaClass) {
		
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#mapJavaType(java.lang.String)
	 */
	public IlrType mapJavaType(String className) {
		
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#merge(ilog.odm.studio.rules.bom.IlrObjectModel, ilog.odm.studio.rules.bom.IlrObjectModel.Selector, ilog.odm.studio.rules.bom.IlrType.Iterator)
	 */
	public boolean merge(IlrObjectModel objectModel, Selector selector, IlrType.Iterator initialTypes) {
		
		// The source model, selector and initial types are all ignored, and false comes back
		// without calling either of the shorter overloads.
		return false;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#merge(ilog.odm.studio.rules.bom.IlrObjectModel, ilog.odm.studio.rules.bom.IlrObjectModel.Selector)
	 */
	public boolean merge(IlrObjectModel objectModel, Selector selector) {
		
		return false;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#merge(ilog.odm.studio.rules.bom.IlrObjectModel)
	 */
	public boolean merge(IlrObjectModel objectModel) {
		
		return false;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#remove(ilog.odm.studio.rules.bom.IlrObjectModel.Selector)
	 */
	public void remove(Selector selector) {
		
		

	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#removeClass(ilog.odm.studio.rules.bom.IlrClass)
	 */
	public void removeClass(IlrClass ilrClass) {
		
		

	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#setClassLoader(java.lang.ClassLoader)
	 */
	public void setClassLoader(ClassLoader classLoader) {
		
		

	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#setJavaClassLookupEnabled(boolean)
	 */
	public void setJavaClassLookupEnabled(boolean flag) {
		
		

	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#visit(ilog.odm.studio.rules.bom.IlrObjectModel.Visitor)
	 */
	public boolean visit(Visitor visitor) {
		
		// The visitor gets no callbacks at all before false is returned.
		return false;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#getPropertyValue(java.lang.String)
	 */
	public Object getPropertyValue(String propertyName) {
		
		// Properties are not stored, so this stays null after setPropertyValue or
		// setPersistentProperty with the same name.
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#isPropertyPersistent(java.lang.String)
	 */
	public boolean isPropertyPersistent(String propertyName) {
		
		return false;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#propertyNames()
	 */
	public IlrStringIterator propertyNames() {
		
		// This is a null iterator instead of an empty one, so iterate only after a null check.
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#removeProperty(java.lang.String)
	 */
	public void removeProperty(String propertyName) {
		
		

	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#setPersistentProperty(java.lang.String, java.lang.String)
	 */
	public void setPersistentProperty(String propertyName, String value) {
		
		

	}

	/**
	 * This overload takes an IlrProperties value and, like the String form, stores nothing, so
	 * isPropertyPersistent still answers false afterwards.
	 */
	public void setPersistentProperty(String propertyName, IlrProperties value) {
		
		

	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel#setPropertyValue(java.lang.String, java.lang.Object)
	 */
	public void setPropertyValue(String propertyName, Object value) {
		
		

	}

	
	
	/**
	 * Like the other built-in class getters, the collection and enumeration accessors supply null.
	 */
	public IlrClass getCollectionClass() {
	
		return null;
	}
	public IlrClass getEnumerationClass() {
	
		return null;
	}

	/**
	 * No IlrRepository is returned, so this call cannot trace the model back to a repository.
	 */
	public IlrRepository getRepository() {
		return null;
	}

	
}
