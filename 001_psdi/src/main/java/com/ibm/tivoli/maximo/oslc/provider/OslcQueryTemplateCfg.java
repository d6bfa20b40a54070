/*
 * Business object with no behavior beyond the base class; OslcQueryTemplateCfgSet creates its
 * instances.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class OslcQueryTemplateCfg extends Mbo {

    public OslcQueryTemplateCfg(MboSet ms) throws RemoteException {
        super(ms);
    }

}
