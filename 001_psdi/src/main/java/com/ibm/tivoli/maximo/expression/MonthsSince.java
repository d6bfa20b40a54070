/*
 * Returns the whole number of 30-day periods between a millisecond timestamp parameter and the
 * server's current time, using the local clock when the server date cannot be read.
 */
package com.ibm.tivoli.maximo.expression;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.List;

import psdi.server.MXServer;

public class MonthsSince extends Function {

	public MonthsSince(Expression exp, String name, int numParams) {
		super(exp, name, numParams);
	}

	@Override
	public BigDecimal eval(List<BigDecimal> parameters) {
		BigDecimal millisValue = parameters.get(0);
		long timeInMillis = millisValue.longValue();
		long currTimeInMillis = 0;
		try {
			currTimeInMillis = MXServer.getMXServer().getDate().getTime();
		} catch (RemoteException e) {
			e.printStackTrace();
			currTimeInMillis = System.currentTimeMillis();
		}
		long elapsedMonths = currTimeInMillis - timeInMillis;
		// 86400 * 30000 ms = 30 days
		elapsedMonths=elapsedMonths/86400l;
		elapsedMonths=elapsedMonths/30000l;
		return new BigDecimal(elapsedMonths,getExpression().getMathContext());
	}
	
	
}
