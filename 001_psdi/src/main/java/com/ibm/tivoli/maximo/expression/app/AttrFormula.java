/*
 * Holds one stored attribute formula. It sets a change date when the record is edited. When
 * validation is asked for, it checks the formula text against the object the record names before
 * the normal validation runs. AttrFormulaSet creates these records and reloads the attribute
 * formula cache after each commit.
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

public class AttrFormula extends Mbo {

	public AttrFormula(MboSet ms) throws RemoteException {
		super(ms);
	}
	
	public void modify() throws psdi.util.MXException, java.rmi.RemoteException {
		// The change date is set only when the caller has not already set it in this transaction,
		// so a date given explicitly is kept.
		if (!getMboValue("changedate").isModified()) {
			setValue("changedate", MXServer.getMXServer().getDate(), 11L);
		}
	}
	
	public void appValidate() throws psdi.util.MXException, java.rmi.RemoteException {
		if (!this.isNull("formula") && getBoolean("validateformula")) {
			// The formula is checked against a zombie record of the named object, so no real row
			// is needed.
			MboSetRemote msr = MXServer.getMXServer().getMboSet(this.getString("objectname"), getUserInfo());
			MboRemote mr = msr.getZombie();
			try {
				Expression exp = new Expression(this.getString("formula"), new ExpressionContext(mr));
				exp.validateAttributesInExpression();
				exp.validateEval();
			}
			catch(Exception e) {
				// Errors are passed on in three tiers: an MXException unchanged, an
				// ExpressionException converted by FormulaUtils, and anything else wrapped as
				// formula/invalidformula. The set is closed in the finally block either way.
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
		// The base validation runs only after the formula check passes, because any failure throws
		// first.
		super.appValidate();
	}
}
