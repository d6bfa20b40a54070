/*
 * Defines four requirement templates that turn an expression and bound values into a CPLEX range:
 * at least a bound, at most a bound, equal to a value, and within a distance of a value. Each
 * instantiate adds the range to the controller's session CPLEX, names it with the given id or,
 * when the id is null, the controller's next instance id for the template name, and returns the
 * requirement the controller builds from that range. IloCplexSharedDefs registers all four
 * templates from its constructor.
 */
package ilog.odm.decision.cplex;

import ilog.concert.IloIntExpr;
import ilog.concert.IloNumExpr;
import ilog.concert.IloRange;
import ilog.cplex.IloCplex;

abstract class IloCplexTemplates {
	/**
	* The copyright notice.
	*/
	public final static String COPYRIGHT_NOTICE =
		"Copyright IBM Corporation 2005,2012";

  public static double NUM_PRECISION= 1.0e-5; // Used to transform an equality constraint to a range in setValue 

	/**
	 * Called from the IloCplexSharedDefs constructor; each template passes that class's type check
	 * because all four extend IloCplexRequirementTemplate.
	 */
	static void export(IloCplexSharedDefs shdefs) {
		shdefs.exportRequirementTemplate(new SetMin());
		shdefs.exportRequirementTemplate(new SetMax());
		shdefs.exportRequirementTemplate(new SetValue());
		shdefs.exportRequirementTemplate(new SetNearValue());
	}

	/**
	 * This class represents the lower bound template.
	 * @see	IloCplexRequirementTemplate
	 */
	static class SetMin extends IloCplexRequirementTemplate {
		SetMin() {
			super("SetMin", new Class[] { IloNumExpr.class, Double.class });
		}

		/*
		 * IloCplexRequirementTemplate
		 */
		public IloCplexRequirement instantiate(String id, IloCplexController ctler, Object[] args)
			throws Exception {
			IloCplex cplex= ctler.getSessionCplex();
			// The arguments follow the declared parameter types: args[0] is the expression and
			// args[1] the boxed bound, so the range added is expr >= bound.
			IloRange range=
				cplex.addGe(
					(IloNumExpr) args[0],
					((Double) args[1]).doubleValue(),
					id == null ? ctler.nextTmplInstId(getName()) : id);
			return ctler.buildRequirement(range);
		}
	}

	/**
	 * This class represents the upper bound template.
	 * @see	IloCplexRequirementTemplate
	 */
	static class SetMax extends IloCplexRequirementTemplate {
		SetMax() {
			super("SetMax", new Class[] { IloNumExpr.class, Double.class });
		}

		/*
		 * IloCplexRequirementTemplate
		 */
		public IloCplexRequirement instantiate(String id, IloCplexController ctler, Object[] args)
			throws Exception {
			IloCplex cplex= ctler.getSessionCplex();
			// Mirror of SetMin with the bound as an upper limit, giving expr <= bound.
			IloRange range=
				cplex.addLe(
					(IloNumExpr) args[0],
					((Double) args[1]).doubleValue(),
					id == null ? ctler.nextTmplInstId(getName()) : id);
			return ctler.buildRequirement(range);
		}
	}

	/**
	 * This class represents the equality bound template.
	 * @see	IloCplexRequirementTemplate
	 */
	static class SetValue extends IloCplexRequirementTemplate {
		SetValue() {
			super("SetValue", new Class[] { IloNumExpr.class, Double.class });
		}

		/*
		 * IloCplexRequirementTemplate
		 */
		public IloCplexRequirement instantiate(String id, IloCplexController ctler, Object[] args)
			throws Exception {
			IloCplex cplex= ctler.getSessionCplex();
			IloRange range;
			double value= ((Double) args[1]).doubleValue();
      IloNumExpr expr= (IloNumExpr) args[0];                
      // Integer expressions get an exact equality; any other expression gets a band of width 2 ×
      // NUM_PRECISION, e.g. value 3.0 gives the range 2.99999 to 3.00001.
      if (expr instanceof IloIntExpr)
         range= cplex.addEq(expr, value, id == null ? ctler.nextTmplInstId(getName()) : id);
      else        
        range= cplex.addRange(value-NUM_PRECISION, expr, value+NUM_PRECISION, id == null ? ctler.nextTmplInstId(getName()) : id);
			return ctler.buildRequirement(range);
		}
	}

	/**
	 * This class represents the near bound of value template.
	 * @see	IloCplexRequirementTemplate
	 */
	static class SetNearValue extends IloCplexRequirementTemplate {
		SetNearValue() {
			super("SetNearValue", new Class[] { IloNumExpr.class, Double.class, Double.class });
		}

		/*
		 * IloCplexRequirementTemplate
		 */
		public IloCplexRequirement instantiate(String id, IloCplexController ctler, Object[] args)
			throws Exception {
			IloCplex cplex= ctler.getSessionCplex();
			double value= ((Double) args[1]).doubleValue();
			double dist= ((Double) args[2]).doubleValue();
			// The range is centered on the value with half-width dist, e.g. value 10 and dist 0.5
			// give 9.5 to 10.5.
			IloRange range= cplex.addRange(value - dist, (IloNumExpr) args[0], value + dist, id == null ? ctler.nextTmplInstId(getName()) : id);
			return ctler.buildRequirement(range);
		}
	}
}
