/*
 * Record set whose getMboInstance factory builds each member as a LinearLayer, so new rows inherit
 * MAPNAME and APP from their owner.
 */
package com.ibm.tivoli.maximo.map.mapman.app.linear;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class LinearLayerSet extends MboSet implements LinearLayerSetRemote
{
    public LinearLayerSet(MboServerInterface ms)
                        throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms)
                        throws MXException, RemoteException
    {
        return new LinearLayer(ms);
    }
}
