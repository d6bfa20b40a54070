package ilog.odm.studio.rules.repository.bom.dynamic.impl;

import ilog.odm.studio.rules.bom.IlrClass;
import ilog.odm.studio.rules.bom.IlrNamespace;
import ilog.odm.studio.rules.bom.IlrObjectModel;
import ilog.odm.studio.rules.repository.bom.dynamic.IlrDynamicClass;

/**
 * A class of a dynamic object model.
 */
public class IlrDynamicClassImpl extends IlrDynamicClass {

	/**
	 * The name of the class in the object model, where a nested class is written
	 * "pkg.Outer#Inner".
	 */
	public String getRelativeName(IlrObjectModel model) {
		IlrNamespace enclosing = getEnclosingNamespace();
		if (enclosing instanceof IlrDynamicClassImpl) {
			return ((IlrDynamicClassImpl) enclosing).getRelativeName(model) + '#' + getName();
		}
		return getFullyQualifiedName();
	}
}
