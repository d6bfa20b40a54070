package ilog.odm.scenario;

import ilog.odm.utils.IloXMLLocation;

/**
 * Denotes that an object has localization information.
 */
public interface IloXMLLocated {

  /**
   * IloXMLLocatedObject implements this by returning the location given at construction.
   */
  public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";


      /**
     * Returns the localization information for this object.
     */
  IloXMLLocation getLocalization();

}
