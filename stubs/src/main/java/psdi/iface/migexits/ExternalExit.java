/*
 * Stand-in for the maintenance host's integration exit class (a "processing class" of an
 * enterprise or publish channel): the host hands an inbound message to mapDataIn and an outbound
 * one to mapDataOut; a subclass maps between the external XML and the host's. It reads records as
 * the integration user (the system user here).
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

	public StructureData mapDataIn(StructureData irData) throws MXException, RemoteException
	{
		return irData;
	}

	public StructureData mapDataOut(StructureData irData) throws MXException, RemoteException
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
