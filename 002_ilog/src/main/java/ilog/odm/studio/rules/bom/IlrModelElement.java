package ilog.odm.studio.rules.bom;

/**
 * An element of an object model: it has a name, an enclosing namespace and properties.
 */
public interface IlrModelElement extends IlrProperties {

	String getName();

	String getFullyQualifiedName();

	String getDisplayName();

	String getShortDisplayName();

	String getAlternateName();

	String getAlternateDisplayName();

	boolean setAlternateName(String name);

	IlrNamespace getEnclosingNamespace();

	IlrObjectModel getObjectModel();

	IlrObjectSystem getObjectSystem();

	boolean isVisible();

	void setVisible(boolean visible);

	boolean supportsPersistentProperties();

	public interface Iterator extends IlrIterator {
		IlrModelElement nextModelElement();

		IlrModelElement nextModelElement(String name);

		IlrModelElement nextModelElementByAlternateName(String name);

	}

	public interface List extends IlrList {
		IlrModelElement.Iterator modelElementIterator();

		IlrModelElement getModelElement(int index);

		IlrModelElement getModelElement(String name);

		IlrModelElement getModelElementByAlternateName(String name);

	}

}
