package ilog.odm.decision.cplex;

import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.IloEngineController;
import ilog.odm.decision.IloRequirement;
import ilog.odm.decision.IloRequirementTemplate;
import ilog.odm.decision.impl.IloTemplateBase;

/**
 * This class represents the base class to instantiate an IloRequirement for Cplex.
 * @see IloRequirement
 * @see IloCplexRequirement
 */ 
 abstract class IloCplexRequirementTemplate extends IloTemplateBase implements IloRequirementTemplate {
  /**
  * The copyright notice.
  */
  public final static String COPYRIGHT_NOTICE =
    "Copyright IBM Corporation 2005,2012";

	/**
	 * Constructs an instance base class from its id and the types of the parameters.
	 * Each concrete template instantiates a requirement appropriate to the input.
	 */
	protected IloCplexRequirementTemplate(String id, Class<?>[] paramTypes) {
		super(id, paramTypes);
	}

	/*
	 * IloRequirementTemplate
	 */
  public IloRequirement instantiate(String id, IloEngineController ctler, Object[] args) throws Exception {
    // The generic entry accepts only an IloCplexController; any other controller is reported as an
    // internal error before the typed overload runs.
    if (!(ctler instanceof IloCplexController))
      throw IloDecisionException.internalError();
		return instantiate(id, (IloCplexController) ctler, args);
	}

  /**
   * Concrete templates implement this typed overload, which receives the already-cast controller.
   */
  public abstract IloCplexRequirement instantiate(String id, IloCplexController ctler, Object[] args) throws Exception;
	
}
