/*
 * Fallback trend provider that reports a flat trend of zero for every KPI.
 */
package com.ibm.tivoli.maximo.trend;

import psdi.util.MXException;

public class BaseTrendProvider implements TrendProvider{

	public double getKPITrend(String kpiname, int batchSize) throws MXException {
		return 0.00; // override in subclasses
	}


}
