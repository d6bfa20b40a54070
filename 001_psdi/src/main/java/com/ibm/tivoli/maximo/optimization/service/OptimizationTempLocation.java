package com.ibm.tivoli.maximo.optimization.service;

import java.io.File;

/**
 * Folders under the system's temporary directory where optimization application packages are
 * deployed (extracted), run, and where debug copies of the input data are written.
 */
public class OptimizationTempLocation {

	private static String location(String name) {
		return System.getProperty("java.io.tmpdir") + File.separator + "odme" + File.separator + name;
	}

	public static String getTemporaryDeploymentLocation() {
		return location("deploy");
	}

	public static String getTemporaryExecutionLocation() {
		return location("exec");
	}

	public static String getTemporaryDebugLocation() {
		return location("debug");
	}
}
