package com.ibm.tivoli.maximo.optimization.service.oaas;

/**
 * Optimization REST service (DOcplexcloud) of an application: the model the solver sends (the
 * application's .mod file) and the data file, when one is given in place of the adapter's.
 */
public class DOcplexCloudService {

	private String applicationName = null;
	private String applicationFileName = null;
	/**
	 * Data file sent to the solver; none is given, so the adapter writes it.
	 */
	private String inputFileName = null;

	/**
	 * Model Application Name
	 */
	public String getApplicationName() {
		return applicationName;
	}

	/**
	 * Model Application Name
	 */
	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	/**
	 * Model Application File Name
	 */
	public String getApplicationFileName() {
		return applicationFileName;
	}

	/**
	 * Model Application File Name
	 */
	public void setApplicationFileName(String applicationFileName) {
		this.applicationFileName = applicationFileName;
	}

	/**
	 * Data File Name
	 */
	public String getInputFileName() {
		return inputFileName;
	}
}
