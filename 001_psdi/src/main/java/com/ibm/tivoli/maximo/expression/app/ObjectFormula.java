/*
 * Holds an object formula. When validation is asked for, it checks the formula text against a
 * zombie of its named object. Named variables are added from the record's formulavars context when
 * that value is present. ObjectFormulaSet creates these records and reloads the object formula
 * cache after each commit.
 */
package com.ibm.tivoli.maximo.expression.app;

import com.ibm.tivoli.maximo.expression.Expression;
import com.ibm.tivoli.maximo.expression.ExpressionContext;
import com.ibm.tivoli.maximo.expression.ExpressionException;
import com.ibm.tivoli.maximo.expression.FormulaUtils;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ObjectFormula extends Mbo {

	public ObjectFormula(MboSet ms) throws RemoteException {
		super(ms);
	}
	
	public void appValidate() throws psdi.util.MXException, java.rmi.RemoteException {
		if (!this.isNull("formula") && getBoolean("validateformula")) {
			MboSetRemote msr = MXServer.getMXServer().getMboSet(this.getString("objectname"), getUserInfo());
			MboRemote mr = msr.getZombie();
			try {
				Expression exp = null;
				// If a caller has stored a map of names to Double under formulavars, those
				// variables join the expression context. Without that map, the context is built
				// from the zombie alone.
				Map<String, Double> varsMap = (Map<String, Double>) getMboCtx("formulavars");
				if (varsMap != null)
					exp = new Expression(this.getString("formula"), new ExpressionContext(mr, varsMap));
				else
					exp = new Expression(this.getString("formula"), new ExpressionContext(mr));
				exp.validateAttributesInExpression();
				exp.validateEval();
			}
			catch (Exception e)
			{
				// The stack trace is printed before the error is sorted. An MXException passes
				// through, an ExpressionException is converted, and anything else is wrapped as
				// invalidformula; the set is then closed in the finally block.
				e.printStackTrace();
				if (e instanceof MXException)
					throw ((MXException) e);
				if (e instanceof ExpressionException)
					throw FormulaUtils.parseException(e);
				throw new MXApplicationException("formula", "invalidformula", e);
			}
			finally
			{
				msr.close();
			}
		}
		super.appValidate();
	}
}
