package ilog.odm.scenario;

import ilog.odm.utils.IloXMLLocation;

import java.io.Serializable;

/**
 * Denotes that an object has localization information.
 */
public class IloXMLLocatedObject implements IloXMLLocated, Serializable {

  private static final long serialVersionUID = -6939387275644130111L;

  public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  private final IloXMLLocation _loc;

  /**
   * Stores loc as given, null included; getLocalization returns that same reference.
   */
  public IloXMLLocatedObject(IloXMLLocation loc) {
    _loc = loc;
  }

  /**
   * Returns the localization information for this object.
   */
  public IloXMLLocation getLocalization() {
    return _loc;
  }

}
