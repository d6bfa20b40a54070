/*
 * Builds the configured trend provider from the class named in the mxe.default.trendprovider
 * property, falling back to DefaultTrendProvider when that property is unset.
 */
package com.ibm.tivoli.maximo.trend;

import psdi.iface.mic.MicUtil;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class TrendProviderFactory{
	public static TrendProvider getTrendProvider() throws MXException{
		String tpClazz = MicUtil.getProperty("mxe.default.trendprovider");			
		if(tpClazz == null) tpClazz = "com.ibm.tivoli.maximo.trend.DefaultTrendProvider";
		TrendProvider tp = null;

		try {
			// Each call creates a new instance, so the class needs an accessible no-argument
			// constructor; loading or instantiation failures become the trend/invalidclazz error.
			tp=(TrendProvider)Class.forName(tpClazz).newInstance();
		} catch (IllegalAccessException|InstantiationException|ClassNotFoundException e) {
			throw new MXApplicationException("trend", "invalidclazz");
		} 

		return tp;
	}

}
