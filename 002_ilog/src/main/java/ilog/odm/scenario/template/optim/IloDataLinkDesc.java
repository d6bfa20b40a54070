package ilog.odm.scenario.template.optim;

import ilog.odm.scenario.IloXMLLocated;
import ilog.odm.scenario.IloXMLLocatedObject;
import ilog.odm.utils.IloXMLLocation;

import java.io.Serializable;

/**
 * Description of a link in an optimization data schema.
 * 
 * An optimization data schema is composed of objects which reference other objects 
 * to define links between them. This class represents a reference that links
 * an object to an other one in an optimization data schema.
 */
abstract public class IloDataLinkDesc extends IloXMLLocatedObject 
    implements Serializable, IloXMLLocated {

  private static final long serialVersionUID = 4123571587565527856L;

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$

	/**
	 * Abstract. Subclasses supply acceptVisitor, and loc records where the link was declared in
	 * XML.
	 */
	public IloDataLinkDesc(IloXMLLocation loc) {
    super(loc);
  }

	/**
	 * Calls the appropriate <em>visit</em> method of the visitor.
	 */
	abstract public Object acceptVisitor(IloOptimizationDescVisitor v, Object input);

}
