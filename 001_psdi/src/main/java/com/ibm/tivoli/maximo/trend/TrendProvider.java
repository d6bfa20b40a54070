/*
 * Contract for computing a numeric trend for a named KPI, given a batch size.
 */
package com.ibm.tivoli.maximo.trend;

import psdi.util.MXException;

public interface TrendProvider{

	double getKPITrend(String kpiname, int batchSize)throws MXException;
}
