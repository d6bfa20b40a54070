/*
 * Hands each queued message to the standard queue processor. If processing fails, it logs the
 * exception with its stack trace at error level and then rethrows the same exception, so callers
 * still see the failure and the transaction handling is unchanged.
 */
package com.ibm.tivoli.maximo.weather;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.iface.jms.QueueToMaximoProcessor;
import psdi.security.UserInfo;
import psdi.txn.MXTransaction;
import psdi.util.MXException;

public class WeatherMessageProcessor extends QueueToMaximoProcessor {

	@Override
	public void processMessage(Map<String, String> header, byte[] message, MXTransaction mxTransaction,
			UserInfo userInfo) throws MXException, RemoteException {
		
		try {
			super.processMessage(header, message, mxTransaction, userInfo);
		} catch (Exception e) {
			
			if (integrationLogger.isErrorEnabled()) {
				integrationLogger.error(e.getMessage(), e);
			}
			
			throw e;
		}
	}
}
