/*
 * A model element that carries one string, its peer expression, read by getPeerExpression and
 * replaced by setPeerExpression. The nested Iterator and List narrow element traversal to static
 * references, found by index, name or alternate name.
 */
package ilog.odm.studio.rules.bom;

public interface IlrStaticReference extends IlrModelElement {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	String getPeerExpression();

	void setPeerExpression(String expression);

	public interface Iterator extends IlrModelElement.Iterator {
		IlrStaticReference nextStaticReference();

		IlrStaticReference nextStaticReference(String name);

		IlrStaticReference nextStaticReferenceByAlternateName(String name);

	}

	public interface List extends IlrModelElement.List {
		IlrStaticReference.Iterator staticReferenceIterator();

		IlrStaticReference getStaticReference(int index);

		IlrStaticReference getStaticReference(String name);

		IlrStaticReference getStaticReferenceByAlternateName(String name);

	}

}
