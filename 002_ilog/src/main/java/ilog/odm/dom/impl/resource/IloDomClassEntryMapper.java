/*
 * Base for mappers that move one structural feature between an object and a record. Subclasses
 * implement both directions and report which record field they cover. The feature and the key-part
 * flag set here are read by the class mapper when it builds keys.
 */
package ilog.odm.dom.impl.resource;

import ilog.odm.dom.impl.IloDomObjectImpl;

import org.eclipse.emf.ecore.EStructuralFeature;

public abstract class IloDomClassEntryMapper {

  public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

  private boolean _keyPart = false;

  private EStructuralFeature _feature;

  /**
   * EStructuralFeature of the associated class entry.
   * 
   * @return EStructuralFeature 
   */
  public EStructuralFeature getEFeature() {
    return _feature;
  }

  /**
   * Sets the EStructuralFeature
   */
  public void setEFeature(EStructuralFeature feature) {
    _feature = feature;
  }

  public boolean isKeyPart() {
    return _keyPart;
  }

  public void setKeyPart(boolean value) {
    _keyPart = value;
  }

  public abstract void fromObjectModel(IloDomResourceImpl res, IloDomObjectImpl obj,
                                       IloDomRecord r);

  public abstract void toObjectModel(IloDomResourceImpl res, IloDomObjectImpl obj,
                                     IloDomRecord r);

  /**
   * Lets a single-column update select only the mappers for that column.
   */
  public abstract boolean isMappingForField(int index);

}
