/*
 * Holds a conditional formula under an object formula. A new row gets an evaluation order 10 past
 * the set's highest and copies objectname and formulaname from an OBJECTFORMULA owner. Editing a
 * row marks its owner as modified. Validation checks the formula against a zombie of the named
 * object and uses formulavars from the context when present.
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

public class ObjectFormulaCondition extends Mbo {

	public ObjectFormulaCondition(MboSet ms) throws RemoteException {
		super(ms);
	}
	
	public void modify() throws psdi.util.MXException, java.rmi.RemoteException {
		// Marking the owner modified means the parent object formula counts as changed when only a
		// condition is edited.
		if (getOwner() != null)
			((Mbo) getOwner()).setModified(true);
	}

	public void add() throws psdi.util.MXException, java.rmi.RemoteException {
		// For example, with orders 10, 20 and 30 already present, max gives 30 and the new row
		// gets 40.
		setValue("evalorder", ((int) getThisMboSet().max("evalorder")) + 10, 11L);
		// Keys are inherited only from an OBJECTFORMULA owner. Under any other owner, objectname
		// and formulaname are left for the caller to set.
		if (getOwner() != null && getOwner().getName().equals("OBJECTFORMULA")) {
			setValue("objectname", getOwner().getString("objectname"), 11L);
			setValue("formulaname", getOwner().getString("formulaname"), 11L);
		}
	}
	
	public void appValidate() throws psdi.util.MXException, java.rmi.RemoteException {
		if (!this.isNull("formula") && getBoolean("validateformula")) {
			MboSetRemote msr = MXServer.getMXServer().getMboSet(this.getString("objectname"), getUserInfo());
			MboRemote mr = msr.getZombie();
			try {
				Expression exp = null;
				// Variables from formulavars, if set, join the context. Errors follow the same
				// three-way mapping as ObjectFormula, but no stack trace is printed.
				Map<String, Double> varsMap = (Map<String, Double>) getMboCtx("formulavars");
				if (varsMap != null)
					exp = new Expression(this.getString("formula"), new ExpressionContext(mr, varsMap));
				else
					exp = new Expression(this.getString("formula"), new ExpressionContext(mr));
				exp.validateAttributesInExpression();
				exp.validateEval();
			}
			catch(Exception e) {
				if (e instanceof MXException)
					throw ((MXException) e);
				if (e instanceof ExpressionException)
					throw FormulaUtils.parseException(e);
				throw new MXApplicationException("formula", "invalidformula", e);
			}
			finally {
				// The zombie's set is closed whether validation passes or throws.
				msr.close();
			}
		}
		super.appValidate();
	}
}
