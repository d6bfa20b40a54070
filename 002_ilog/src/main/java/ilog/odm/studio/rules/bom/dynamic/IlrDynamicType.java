/*
 * Adds nothing to IlrDynamicModelElement; IlrDynamicClass builds on it.
 */
package ilog.odm.studio.rules.bom.dynamic;

public class IlrDynamicType extends IlrDynamicModelElement {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

}
