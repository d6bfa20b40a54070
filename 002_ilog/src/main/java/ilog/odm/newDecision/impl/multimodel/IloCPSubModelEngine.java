package ilog.odm.newDecision.impl.multimodel;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.newDecision.impl.cp.IloCPDecisionEngine;
import ilog.odm.scenario.template.optim.IloOptimDesc;
import ilog.opl.IloOplModel;

@SuppressWarnings("serial")
public class IloCPSubModelEngine extends IloCPDecisionEngine {
	public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Create a sub-model engine from a sub-model (ie. an already existing ODM
	 * OPL model) and its submodel descrition.
	 * 
	 * @param optimDesc
	 *            the model descrition
	 * @param model
	 *            the already existing ODM OPL model
	 * @param scenario
	 *            the related scenario
	 */
	public IloCPSubModelEngine(IloOptimDesc optimDesc, IloOplModel model,
			IloScenario scenario) {
		super(optimDesc, scenario);
		// Reuses the CP solver already attached to the given model rather than creating a new one.
		setCP(model.getCP());
		// The model stays owned by whoever created it, so ending this engine must not end the
		// model.
		getOplModelAccessor().setOwnsTheModel(false);
	}

	/**
	 * Report if this is a sub-model engine.
	 * 
	 * @return true if it is a sub-model engine, false otherwise.
	 */
	@Override
	protected boolean isSubModelEngine() {
		return true;
	}
}
