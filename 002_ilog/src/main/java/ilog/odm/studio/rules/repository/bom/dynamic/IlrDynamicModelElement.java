/*
 * Implements the basic model element contract with fixed answers: getters return null, boolean
 * queries false, and setters and property calls do nothing. Since nothing is stored, a property
 * written with setPropertyValue reads back as null. propertyNames gives null, not an empty
 * iterator.
 */
package ilog.odm.studio.rules.repository.bom.dynamic;

import ilog.odm.studio.rules.bom.IlrModelElement;
import ilog.odm.studio.rules.bom.IlrNamespace;
import ilog.odm.studio.rules.bom.IlrObjectModel;
import ilog.odm.studio.rules.bom.IlrObjectSystem;
import ilog.odm.studio.rules.bom.IlrProperties;
import ilog.odm.studio.rules.bom.IlrStringIterator;

public class IlrDynamicModelElement
  implements IlrModelElement
{
  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

  public IlrNamespace getEnclosingNamespace()
  {
    return null;
  }

  public boolean isVisible() {
    return false;
  }

  /**
   * False signals that the alternate name was not applied.
   */
  public boolean setAlternateName(String alternateName) {
    return false;
  }

  public void setVisible(boolean visibleFlag) {
  }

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

  /**
   * Answers false, so callers that warn on deprecated elements skip this one; getTranslation below
   * gives null.
   */
  public boolean isDeprecated()
  {
    return false;
  }

  public String getTranslation()
  {
    return null;
  }

  /**
   * The IlrProperties overload is ignored like the string form above; no persistent property is
   * recorded.
   */
  public void setPersistentProperty(String propertyName, IlrProperties value) {
  }
}
