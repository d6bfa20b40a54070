/*
 * Condition that is true only when the server property mxe.optimization.useCPS is exactly "true"
 * or "1"; the record and parameter are ignored, and no where clause is offered.
 */
package com.ibm.tivoli.maximo.skd.util;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class DisplayCPSOptimizationFields implements CustomCondition {
    @Override
    public boolean evaluateCondition(MboRemote mbo, Object parm) throws MXException,
            RemoteException {
        boolean result = false;
        String useCPS = MXServer.getMXServer().getProperty("mxe.optimization.useCPS");

        // A missing property or any other value, including "TRUE", leaves the result false.
        if (useCPS != null) {
            result = (useCPS.equals("true") || useCPS.equals("1"));
        }
        return result;
    }

    @Override
    public String toWhereClause(Object parm, MboSetRemote mboSet) throws MXException,
            RemoteException {
        return null;
    }
}
