/*
 * Stand-in for the maintenance host's user exit of an integration channel: the host calls
 * setUserValueOut on an outbound message after its own mapping, setUserValueIn on an inbound one;
 * both give back the message as it is unless a subclass changes it (setUserValueIn(ir, er) the IR,
 * with which the host goes on).
 */
package psdi.iface.migexits;

import java.rmi.RemoteException;

import psdi.iface.mic.MicUtil;
import psdi.iface.mic.StructureData;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

public class UserExit
{
	protected MXLogger integrationLogger = MicUtil.INTEGRATIONLOGGER;

	public StructureData setUserValueOut(StructureData irData) throws MXException, RemoteException
	{
		return irData;
	}

	public StructureData setUserValueIn(StructureData irData, StructureData erData) throws MXException, RemoteException
	{
		return irData;
	}

	/** An inbound message before the host's mapping: given back as it is. */
	public StructureData setUserValueIn(StructureData erData) throws MXException, RemoteException
	{
		return erData;
	}

	/** An outbound message and the record data it was mapped from: the message given back as it is. */
	public StructureData setUserValueOut(StructureData irData, StructureData erData) throws MXException, RemoteException
	{
		return irData;
	}

	/** After the host has processed an inbound message into the record; nothing more to do here. */
	public void setUserMboIn(MboRemote mbo) throws MXException, RemoteException
	{
	}

	/** A set of the object, as the system user. */
	public MboSetRemote getMboSet(String objectName) throws MXException, RemoteException
	{
		MXServer server = MXServer.getMXServer();
		return server.getMboSet(objectName, server.getSystemUserInfo());
	}
}
