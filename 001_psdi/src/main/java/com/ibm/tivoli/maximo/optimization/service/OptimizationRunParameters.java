/*
 * Serializable pair joining the input and output parameter objects of one optimization run so both
 * travel together; both start null and are held by reference, so later changes to either object
 * show through this one.
 */
package com.ibm.tivoli.maximo.optimization.service;

import java.io.Serializable;

public class OptimizationRunParameters implements Serializable {

	private OptimizationInputProcessParameters inputProcessParams = null;
	private OptimizationOutputProcessParameters outputProcessParams = null;
	public OptimizationInputProcessParameters getInputProcessParams() {
		return inputProcessParams;
	}
	public void setInputProcessParams(
			OptimizationInputProcessParameters inputProcessParams) {
		this.inputProcessParams = inputProcessParams;
	}
	public OptimizationOutputProcessParameters getOutputProcessParams() {
		return outputProcessParams;
	}
	public void setOutputProcessParams(
			OptimizationOutputProcessParameters outputProcessParams) {
		this.outputProcessParams = outputProcessParams;
	}
	
	
}
