/*
 * Abstract base for tuple-argument descriptions that only carries the XML location to the
 * superclass. Each concrete subclass must implement acceptVisitor to route itself to its own
 * visitor method and return the visitor's result.
 */
package ilog.odm.scenario.template.optim;

import ilog.odm.scenario.IloXMLLocated;
import ilog.odm.scenario.IloXMLLocatedObject;
import ilog.odm.utils.IloXMLLocation;

import java.io.Serializable;

/**
 * A tuple argument to the fillTupleSet command or the newTuple operator.
 */

public abstract class IloTupleArgDesc extends IloXMLLocatedObject implements Serializable, IloXMLLocated
{
 public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  public IloTupleArgDesc(IloXMLLocation loc)
  {
    super(loc);
  }


  public abstract Object acceptVisitor(IloOptimizationDescVisitor visitor,
                                       Object o);
}
