package com.ibm.tivoli.maximo.optimization.adapter;

import com.ibm.tivoli.maximo.optimization.service.OptimizationInputProcessParameters;
import com.ibm.tivoli.maximo.optimization.service.OptimizationOutputProcessParameters;
import com.ibm.tivoli.maximo.optimization.service.oaas.model.Solution;

import java.io.Serializable;

import psdi.util.MXException;

/**
 * MXOptimizationModelAdapter Interface for users to implement their own version of how to set optimization input and read
 * results in Maximo.
 */
public interface MXOptimizationModelAdapter {

	/**
	 * Prepare input data for optimization engine executes. User should override and implement this.
	 * 
	 * @param inputDataContext
	 *            input data context.
	 * @param inputProcessParameters
	 *            input process parameters.
	 * @return input data for optimization engine executes.
	 * @throws MXException
	 *             an exception occurred during input data prepare process.
	 */
	public String prepareInputData(OptimizationModelAdapterInputDataContext inputDataContext,
			OptimizationInputProcessParameters inputProcessParameters) throws MXException;

	/**
	 * Process output data after optimization engine solve problem. User should override and implement this.
	 * 
	 * @param outputDataContext
	 *            output data context.
	 * @param outputProcessParameters
	 *            output process parameters.
	 * @throws MXException
	 *             an exception occurred during output data process.
	 */
	public void processOutputData(OptimizationModelAdapterOutputDataContext outputDataContext,
			OptimizationOutputProcessParameters outputProcessParameters) throws MXException;

	/**
	 * Get input parameters for optimization engine executes. User should override and implement this.
	 * 
	 * @param inputDataContext
	 *            input data context.
	 * @param projectId
	 *            project id.
	 * @return Object is defined by users, usually a specific object.
	 * @throws MXException
	 *             an exception occurred during getting input parameters.
	 */
	public Serializable getInputParameters(OptimizationModelAdapterInputDataContext inputDataContext, Long projectId)
			throws MXException;

	/**
	 * Process output data after doCloud optimization engine solve problem. User should override and implement this.
	 * 
	 * @param outputDataContext
	 *            output data context.
	 * @param outputProcessParameters
	 *            output process parameters.
	 * @param solutionDoCloud
	 *            output solution.
	 * @throws MXException
	 *             an exception occurred during output data process.
	 */
	public void processDoCloudOutputData(OptimizationModelAdapterOutputDataContext outputDataContext,
			OptimizationOutputProcessParameters outputProcessParameters, Solution solutionDoCloud) throws MXException;

	/**
	 * Process the conflict report produced by an optimization engine after a solve problem. User should override and
	 * implement this.
	 * 
	 * @param outputDataContext
	 *            output data context.
	 * @param outputProcessParameters
	 *            output process parameters.
	 * @throws MXException
	 *             an exception occurred during output data process.
	 */
	public void processConflictReport(OptimizationModelAdapterOutputDataContext outputDataContext,
			OptimizationOutputProcessParameters outputProcessParameters) throws MXException;

	/**
	 * Process the conflict report produced by an doCloud optimization engine after a solve problem. User should override
	 * and implement this.
	 * 
	 * @param outputDataContext
	 *            output data context.
	 * @param outputProcessParameters
	 *            output process parameters.
	 * @param solutionDoCloud
	 *            Solution.
	 * @throws MXException
	 *             an exception occurred during output data process.
	 */
	public void processConflictReportDoCloud(OptimizationModelAdapterOutputDataContext outputDataContext,
			OptimizationOutputProcessParameters outputProcessParameters, Solution solutionDoCloud) throws MXException;
}
