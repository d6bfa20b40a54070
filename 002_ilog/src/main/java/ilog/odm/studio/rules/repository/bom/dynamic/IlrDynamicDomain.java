/*
 * Implements the domain contract of an object model with fixed answers: getters return null,
 * boolean queries false, and setters and property calls change nothing. No state is kept, so a
 * value passed to setPropertyValue or setPersistentProperty is not returned by getPropertyValue.
 * propertyNames returns null rather than an empty iterator, so callers must check it before
 * looping.
 */
package ilog.odm.studio.rules.repository.bom.dynamic;

import ilog.odm.studio.rules.bom.IlrDomain;
import ilog.odm.studio.rules.bom.IlrModelElement;
import ilog.odm.studio.rules.bom.IlrNamespace;
import ilog.odm.studio.rules.bom.IlrObjectModel;
import ilog.odm.studio.rules.bom.IlrObjectSystem;
import ilog.odm.studio.rules.bom.IlrProperties;
import ilog.odm.studio.rules.bom.IlrStaticReference;
import ilog.odm.studio.rules.bom.IlrStringIterator;

public class IlrDynamicDomain
  implements IlrDomain
{
  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

  public boolean isVisible()
  {
    return false;
  }

  /**
   * False reports that the alternate name was not accepted; getAlternateName keeps returning null.
   */
  public boolean setAlternateName(String alternateName) {
    return false;
  }

  public void setVisible(boolean visibleFlag) {
  }

  public IlrNamespace getEnclosingNamespace() {
    return null;
  }

  public IlrModelElement refImmediateComposite() {
    return null;
  }

  public ilog.odm.studio.rules.bom.IlrModelElement.Iterator modelElementIterator() {
    return null;
  }

  /**
   * isPropertyPersistent below agrees with this by answering false for any key.
   */
  public boolean supportsPersistentProperties() {
    return false;
  }

  public Object getPropertyValue(String shortName) {
    return null;
  }

  public boolean isPropertyPersistent(String shortName) {
    return false;
  }

  public String getAlternateDisplayName() {
    return null;
  }

  public String getAlternateName() {
    return null;
  }

  public String getDisplayName() {
    return null;
  }

  public String getFullyQualifiedName() {
    return null;
  }

  public String getName() {
    return null;
  }

  public IlrObjectModel getObjectModel() {
    return null;
  }

  public IlrObjectSystem getObjectSystem() {
    return null;
  }

  public String getShortDisplayName() {
    return null;
  }

  public IlrStringIterator propertyNames() {
    return null;
  }

  public void removeProperty(String key) {
  }

  public void setPersistentProperty(String key, String value) {
  }

  public void setPropertyValue(String key, Object value) {
  }

  public void setPersistentProperty(String propertyName, IlrProperties value) {
  }

  /**
   * Null, not an empty list, so callers must check before iterating static references.
   */
  public IlrStaticReference.List getStaticReferences() {
    return null;
  }
}
