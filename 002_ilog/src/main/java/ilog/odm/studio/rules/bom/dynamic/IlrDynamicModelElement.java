/*
 * Base for the dynamic model elements. It implements the model-element and property contracts
 * without any fields: every name, namespace, model and system getter returns null, visibility and
 * persistence tests answer false, and property writes and removals store nothing. IlrDynamicType,
 * and through it IlrDynamicClass, as well as IlrDynamicMethod, inherit these answers without
 * overriding them.
 */
package ilog.odm.studio.rules.bom.dynamic;

import ilog.odm.studio.rules.bom.IlrModelElement;
import ilog.odm.studio.rules.bom.IlrNamespace;
import ilog.odm.studio.rules.bom.IlrObjectModel;
import ilog.odm.studio.rules.bom.IlrObjectSystem;
import ilog.odm.studio.rules.bom.IlrProperties;
import ilog.odm.studio.rules.bom.IlrStringIterator;

public class IlrDynamicModelElement implements IlrModelElement {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	@Override
	public String getAlternateDisplayName() {
		return null;
	}

	@Override
	public String getAlternateName() {
		return null;
	}

	@Override
	public String getDisplayName() {
		return null;
	}

	@Override
	public IlrNamespace getEnclosingNamespace() {
		return null;
	}

	@Override
	public String getFullyQualifiedName() {
		return null;
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public IlrObjectModel getObjectModel() {
		return null;
	}

	@Override
	public IlrObjectSystem getObjectSystem() {
		return null;
	}

	@Override
	public String getShortDisplayName() {
		return null;
	}

	@Override
	public boolean isVisible() {
		return false;
	}

	/**
	 * Returns false and keeps nothing, so getAlternateName still gives null afterwards.
	 */
	@Override
	public boolean setAlternateName(String name) {
		return false;
	}

	/**
	 * The flag is dropped, and isVisible keeps answering false whether true or false was passed.
	 */
	@Override
	public void setVisible(boolean visible) {

	}

	@Override
	public boolean supportsPersistentProperties() {
		return false;
	}

	/**
	 * Null for every key, including one just passed to setPropertyValue, because no value is kept.
	 */
	@Override
	public Object getPropertyValue(String property) {
		return null;
	}

	@Override
	public boolean isPropertyPersistent(String property) {
		return false;
	}

	@Override
	public IlrStringIterator propertyNames() {
		// Null rather than an empty iterator, so check for null before calling nextString.
		return null;
	}

	@Override
	public void removeProperty(String property) {

	}

	@Override
	public void setPersistentProperty(String property, String value) {

	}

	/**
	 * Like the string overload, this ignores both arguments, and isPropertyPersistent still
	 * reports false for the key.
	 */
	@Override
	public void setPersistentProperty(String property, IlrProperties value) {

	}

	@Override
	public void setPropertyValue(String property, Object value) {

	}

}
