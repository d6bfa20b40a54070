/*
 * Stand-in for the maintenance host's map framework: a record that takes its place from another
 * record (a service address).
 */
package com.ibm.tivoli.maximo.map.interfaces;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface AutoLocatable
{
	MboRemote getAutoLocateObject() throws MXException, RemoteException;

	MboRemote getAutoLocateObject(AutoLocatable parent) throws MXException, RemoteException;
}
