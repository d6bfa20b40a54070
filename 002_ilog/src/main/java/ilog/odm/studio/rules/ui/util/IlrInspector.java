package ilog.odm.studio.rules.ui.util;

import java.util.Enumeration;

/**
 * Describes the objects of a class for an inspector table: the object itself, its superclass
 * part and its properties.
 */
public interface IlrInspector {

	IlrDescription createDescription(Object obj);

	boolean hasSuperclassDescription(IlrDescription desc);

	IlrDescription createSuperclassDescription(IlrDescription desc);

	boolean hasPropertyDescriptions(IlrDescription desc);

	/**
	 * The descriptions of the properties of the described object.
	 */
	Enumeration createPropertyDescriptions(IlrDescription desc);

	/**
	 * Tells whether obj2 designates the property propName of obj1.
	 */
	boolean equal(Object obj1, String propName, Object obj2);

	/**
	 * Tells whether obj2 designates obj1.
	 */
	boolean equal(Object obj1, Object obj2);

	void updateRootDescription(IlrDescription desc, Object obj);

	void updateParentDescription(IlrDescription desc, Object obj);

	void updatePropertyDescription(IlrDescription desc, Object obj);

	void updateDescription(IlrDescription desc, Object obj);

	boolean acceptPropertyBreakpoint(Object obj);
}
