/*
 * Receives the progress of a running solve: best and current objective values, per-product costs
 * and gaps, each with an elapsed time, plus phase changes, abort and result-building notices,
 * solution availability, the final result and errors.
 */
package ilog.odm.studio.swing.monitoring;

import ilog.odm.scenario.monitor.IloEnginePhase;

public interface SolveProcessProgressView extends TaskProgressView {
	String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	void addBestObjective(double objective, long elapsedTime);

	void addCurrentObjective(double objective, long elapsedTime);

	void addCost(String productId, double cutoff, long elapsedTime);

	void addGap(double gap, double cutoff, long elapsedTime);

	public void displayHasStartedAborting();

	void displayResult(IloOptimOperationController.OperationResult result);

	public enum SolutionAvailability {
		NO_SOLUTION, HAS_SOLUTION, HAS_NON_OPTIMIZED_SOLUTION
	}

	void displaySolutionAvailability(SolutionAvailability solutionAvailability);

	void displayIsBuildingResult();

	void displayNewPhaseStarted(IloEnginePhase newPhase, boolean isRelaxation);

	void showError(Throwable cause);
}
