// Stand-in for the installer host's selection data: the jobs of the current run.
package com.ibm.cic.agent.core.api;

public interface ISelectionExpressionData {

    IAgentJob[] getAllJobs();
}
