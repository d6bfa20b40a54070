/*
 * Stand-in for the maintenance host's folder of report runs' files: "reports" under the JVM's
 * temporary folder.
 */
package com.ibm.tivoli.maximo.report.birt.runtime;

import java.io.File;

public class ReportRuntimeTempLocation
{
	public static String getReportsLocation()
	{
		return new File(System.getProperty("java.io.tmpdir"), "reports").getPath();
	}
}
