/*
 * Action hook that runs all asynchronous formulas of the given mbo through FormulaUtils; the
 * values array is ignored.
 */
package com.ibm.tivoli.maximo.expression;

import psdi.common.action.ActionCustomClass;

@SuppressWarnings("serial")
public class ExpAction implements ActionCustomClass {
    /**
     * Apply all asynchronous formulas for the mbo
     */
    public void applyCustomAction(psdi.mbo.MboRemote mbo, Object[] values)
            throws psdi.util.MXException, java.rmi.RemoteException {
        FormulaUtils.executeAsyncFormulas(mbo);
    }

}
