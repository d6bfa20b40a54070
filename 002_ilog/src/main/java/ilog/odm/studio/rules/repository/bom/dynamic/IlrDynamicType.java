/*
 * Subclasses IlrDynamicModelElement, adding nothing but a public string constant.
 */
package ilog.odm.studio.rules.repository.bom.dynamic;

public class IlrDynamicType extends IlrDynamicModelElement
{

  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
}
