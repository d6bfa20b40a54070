/*
 * Abstract data-link description that only passes its XML location to the superclass and leaves
 * each concrete subclass to choose which visitor callback acceptVisitor calls.
 */
package ilog.odm.scenario.template.optim;

import ilog.odm.scenario.IloXMLLocated;
import ilog.odm.utils.IloXMLLocation;

import java.io.Serializable;

public abstract class IloOplDataLocationDesc extends IloDataLinkDesc 
  implements Serializable, IloXMLLocated {
  public static final String COPYRIGHT_NOTICE =
    "Copyright Sample Vendor 2005,2012";

  public IloOplDataLocationDesc(IloXMLLocation loc) {
    super(loc);
  }

  public abstract Object acceptVisitor(IloOptimizationDescVisitor v, Object input);


}
