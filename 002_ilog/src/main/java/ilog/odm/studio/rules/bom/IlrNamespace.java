package ilog.odm.studio.rules.bom;

/**
 * An element that encloses other model elements.
 */
public interface IlrNamespace extends IlrModelElement {

	IlrModelElement.Iterator modelElementIterator();

}
