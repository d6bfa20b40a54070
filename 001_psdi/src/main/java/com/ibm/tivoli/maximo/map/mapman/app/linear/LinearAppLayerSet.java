/*
 * Record set for linear app layers. The framework calls getMboInstance to build each member, so
 * the set's records get LinearAppLayer's add and save behaviour.
 */
package com.ibm.tivoli.maximo.map.mapman.app.linear;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class LinearAppLayerSet extends MboSet implements LinearAppLayerSetRemote
{
    public LinearAppLayerSet(MboServerInterface ms)
                        throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms)
                        throws MXException, RemoteException
    {
        // Each call creates a fresh record bound to the given set.
        return new LinearAppLayer(ms);
    }
}
