/*
 * Stand-in for the maintenance host's integration exit class (a "processing class" of an
 * enterprise or publish channel): the host hands an inbound message to mapDataIn and an outbound
 * one to mapDataOut, which hand it to setDataIn and setDataOut; a subclass maps between the
 * external message and the host's. It reads records as the integration user (the system user
 * here).
 */
package psdi.iface.migexits;

import java.rmi.RemoteException;

import psdi.iface.mic.MicUtil;
import psdi.iface.mic.StructureData;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

public class ExternalExit
{
	protected MXLogger integrationLogger = MicUtil.INTEGRATIONLOGGER;
	protected psdi.security.UserInfo userInfo;

	public StructureData mapDataIn(StructureData irData) throws MXException, RemoteException
	{
		return setDataIn(irData);
	}

	public StructureData mapDataOut(StructureData irData) throws MXException, RemoteException
	{
		return setDataOut(irData);
	}

	/** The host's data made from the external message (here the message itself). */
	public StructureData setDataIn(StructureData erData) throws MXException, RemoteException
	{
		return erData;
	}

	/** The external message made from the host's data (here the data itself). */
	public StructureData setDataOut(StructureData irData) throws MXException, RemoteException
	{
		return irData;
	}

	/** A set of the object, read as the integration user. */
	public MboSetRemote getMboSet(String objectName) throws MXException, RemoteException
	{
		MXServer server = MXServer.getMXServer();
		return server.getMboSet(objectName, server.getSystemUserInfo());
	}
}
