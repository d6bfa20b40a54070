/*
 * Job-level view of a scenario's issues and error reporting. Clearing works on the scenario's
 * issues report for this job's id, while the error message is read from and written to the
 * scenario's solve report.
 */
package ilog.odm.processingsvc.impl;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.internal.IloIssuesReport;
import ilog.odm.processingsvc.internal.IloJobIssuesReport;
import ilog.odm.scenario.IloScenarioHelper;

public class IloJobIssuesReportImpl implements IloJobIssuesReport {

	private final String _jobId;

	private final IloScenario _scenario;

	public IloJobIssuesReportImpl(IloScenario scenario, String jobId) {
		_scenario = scenario;
		_jobId = jobId;
	}

	private IloIssuesReport getIssuesReport() {
		return (IloIssuesReport) _scenario.getIssuesReport();
	}

	/**
	 * Reads the scenario-wide solve report; _jobId plays no part here and is used only by clear.
	 */
	public String getErrorMessage() {
		return IloScenarioHelper.getSolveReport(_scenario).getErrorReport()
				.getErrorMessage();
	}
	
	public void clear() {
		// Clears only the issues recorded under this job's id.
		getIssuesReport().clearReport(_jobId, false);
	}

	public void setErrorMessage(String msg) {
		IloScenarioHelper.getSolveReport(_scenario).getErrorReport().setErrorMessage(msg);
	}
}
