package ilog.odm.studio.rules.bom;

/**
 * The domain of a type: the static references that are its values.
 */
public interface IlrDomain extends IlrModelElement, IlrNamespace {

	IlrStaticReference.List getStaticReferences();

}
