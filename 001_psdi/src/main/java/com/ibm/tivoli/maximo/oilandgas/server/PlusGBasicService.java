/*
 * Application service with no logic of its own; its constructors only reach AppService, the second
 * handing over the hosting MXServer.
 */
package com.ibm.tivoli.maximo.oilandgas.server;

import java.rmi.RemoteException;

import psdi.server.AppService;
import psdi.server.MXServer;

public class PlusGBasicService extends AppService implements PlusGBasicServiceRemote
{
	
	private static final long serialVersionUID = -8478218824344214752L;

	public PlusGBasicService()
        throws RemoteException
    {
    }

    public PlusGBasicService(MXServer m)
        throws RemoteException
    {
        super(m);
    }

}
