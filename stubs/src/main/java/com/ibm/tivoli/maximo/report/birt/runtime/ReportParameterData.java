/*
 * Stand-in for the maintenance host's parameter values of a report run.
 */
package com.ibm.tivoli.maximo.report.birt.runtime;

import java.util.LinkedHashMap;
import java.util.Map;

public class ReportParameterData
{
	private final Map<String, String> parameters = new LinkedHashMap<String, String>();

	public void addParameter(String name, String value)
	{
		parameters.put(name, value);
	}

	public Map<String, String> getParameters()
	{
		return parameters;
	}
}
