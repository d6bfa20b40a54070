/*
 * Narrows the field condition: the menu shows only when it holds, the record's STATUS equals the
 * external value of APPR in the SCHDSTATUS domain, and SCENARIOALLOWED is true.
 */
package com.ibm.tivoli.maximo.skd.util;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;

public class DisplayCPSOptimizationMenu extends DisplayCPSOptimizationFields {
    @Override
    public boolean evaluateCondition(MboRemote mbo, Object parm) throws MXException,
            RemoteException {

        boolean result = super.evaluateCondition(mbo, parm);

        if (result == true) {
            Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
            // Translating APPR first lets a renamed external status still match.
            String status = translate.toExternalDefaultValue("SCHDSTATUS", "APPR", mbo);
            result = (mbo.getString("STATUS").equals(status) && mbo
                    .getBoolean("SCENARIOALLOWED"));
        }
        return result;
    }
}
