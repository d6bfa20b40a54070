/*
 * Record set whose getMboInstance factory builds each member as a LinearAttributeDefault. The set
 * adds no other behaviour of its own.
 */
package com.ibm.tivoli.maximo.map.mapman.app.linear;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class LinearAttributeDefaultSet extends MboSet implements LinearAttributeDefaultSetRemote
{
    public LinearAttributeDefaultSet(MboServerInterface ms)
                        throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms)
                        throws MXException, RemoteException
    {
        return new LinearAttributeDefault(ms);
    }
}
