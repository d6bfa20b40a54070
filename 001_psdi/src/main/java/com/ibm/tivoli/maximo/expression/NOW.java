/*
 * Returns the server's current time in milliseconds as a BigDecimal in the expression's math
 * context.
 */
package com.ibm.tivoli.maximo.expression;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.List;

import psdi.server.MXServer;

public class NOW extends Function {

	public NOW(Expression exp, String name, int numParams) {
		super(exp, name, numParams);
	}

	@Override
	public BigDecimal eval(List<BigDecimal> parameters) {
		long targetTimeInMillis = 0;
		try {
			targetTimeInMillis = MXServer.getMXServer().getDate().getTime();
		} catch (RemoteException e) {
			// After a remote failure is logged the result is 0.
			Expression.EXPLOGGER.error(e.getMessage(), e);;
		}
		return new BigDecimal(targetTimeInMillis,getExpression().getMathContext());
	}
}
