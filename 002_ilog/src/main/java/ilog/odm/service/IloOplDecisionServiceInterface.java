package ilog.odm.service;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloTable;
import ilog.odm.scenario.IloDecisionService;
import ilog.odm.scenario.template.optim.IloOptimDesc;

/**
 * An interface defining additional modeling methods accessing OPL models.
 * This interface must be used to manipulate such decision services.
 */
public interface IloOplDecisionServiceInterface extends IloDecisionService {

	/**
	 * Interface constants are implicitly public static final, so every implementer sees this
	 * string.
	 */
	static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	/**
	 * Returns detailed information about the associated optimization model.
	 */
	IloOptimDesc getOptimizationDescription();

	/**
	 * Returns a table of columns describing the parameters of the optimization problem.
	 * @param lenient -
	 *				flag indicating whether the model is entirely read or just a pre-check is done
	 * @param scenario -
	 *				the scenario data used to find the right data set for the template
	 */
	IloTable generateRequirementsPreview(boolean lenient, IloScenario scenario) throws Exception;
}
