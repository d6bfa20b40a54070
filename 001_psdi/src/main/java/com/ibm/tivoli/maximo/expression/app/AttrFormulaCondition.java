/*
 * Holds one conditional formula under an attribute formula. A new row gets the next evaluation
 * order and copies the owner's object and attribute names. Editing a row marks its owner as
 * modified. Validation checks the formula text against a zombie of the named object, as
 * AttrFormula does.
 */
package com.ibm.tivoli.maximo.expression.app;

import com.ibm.tivoli.maximo.expression.Expression;
import com.ibm.tivoli.maximo.expression.ExpressionContext;
import com.ibm.tivoli.maximo.expression.ExpressionException;
import com.ibm.tivoli.maximo.expression.FormulaUtils;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class AttrFormulaCondition extends Mbo {

	public AttrFormulaCondition(MboSet ms) throws RemoteException {
		super(ms);
	}
	
	public void modify() throws psdi.util.MXException, java.rmi.RemoteException {
		// Marking the owner modified means the parent attribute formula counts as changed even
		// when only a condition was edited.
		if (getOwner() != null)
			((Mbo) getOwner()).setModified(true);
	}

	public void add() throws psdi.util.MXException, java.rmi.RemoteException {
		// The evaluation order steps 10 past the set's current maximum. For example, with existing
		// orders 10 and 20, max gives 20 and the new row gets 30.
		setValue("evalorder", ((int) getThisMboSet().max("evalorder")) + 10, 11L);
		// The keys are copied only when the owner is an ATTRFORMULA record. Under any other owner,
		// the caller must set objectname and attributename.
		if (getOwner() != null && getOwner().getName().equals("ATTRFORMULA")) {
			setValue("objectname", getOwner().getString("objectname"), 11L);
			setValue("attributename", getOwner().getString("attributename"), 11L);
		}
	}
		
	public void appValidate() throws psdi.util.MXException, java.rmi.RemoteException {
		if (!this.isNull("formula") && getBoolean("validateformula")) {
			// A zombie of the named object supplies the context, and the set is closed in the
			// finally block whether or not the check succeeds.
			MboSetRemote msr = MXServer.getMXServer().getMboSet(this.getString("objectname"), getUserInfo());
			MboRemote mr = msr.getZombie();
			try {
				Expression exp = new Expression(this.getString("formula"), new ExpressionContext(mr));
				exp.validateAttributesInExpression();
				exp.validateEval();
			}
			catch(Exception e) {
				// Errors map as in AttrFormula: MXException as is, ExpressionException through
				// FormulaUtils, and anything else as formula/invalidformula.
				if (e instanceof MXException)
					throw ((MXException) e);
				if (e instanceof ExpressionException)
					throw FormulaUtils.parseException(e);
				throw new MXApplicationException("formula", "invalidformula", e);
			}
			finally {
				msr.close();
			}
		}
		super.appValidate();
	}
}
