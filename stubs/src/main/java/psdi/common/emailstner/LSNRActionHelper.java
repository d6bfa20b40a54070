/*
 * Stand-in for the maintenance host's e-mail listener helper: files an inbound message with the
 * record an action made from it. createCommLog adds the message to the record's COMMLOG rows;
 * updateDoclinkForActionObject attaches the message's attachments (DOCLINKS) to the record too.
 * The relationships COMMLOG (of the record) and DOCLINKS (of both) come from the metadata.
 */
package psdi.common.emailstner;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class LSNRActionHelper
{
	private static final long FLAGS = MboRemote.NOACCESSCHECK | MboRemote.NOVALIDATION_AND_NOACTION;

	public void createCommLog(InboundCommRemote inboundComm, MboRemote record) throws MXException, RemoteException
	{
		MboRemote log = record.getMboSet("COMMLOG").add(MboRemote.NOACCESSCHECK);
		log.setValue("ownertable", record.getName(), FLAGS);
		log.setValue("ownerid", record.getUniqueIDValue(), FLAGS);
		log.setValue("inbound", true, FLAGS);
		log.setValue("sendfrom", inboundComm.getString("sendfrom"), FLAGS);
		log.setValue("sendto", inboundComm.getString("sendto"), FLAGS);
		log.setValue("subject", inboundComm.getString("subject"), FLAGS);
		log.setValue("message", inboundComm.getString("msgbody"), FLAGS);
		log.setValue("createby", inboundComm.getString("changeby"), FLAGS);
		log.setValue("createdate", MXServer.getMXServer().getDate(), FLAGS);
	}

	public void updateDoclinkForActionObject(InboundCommRemote inboundComm, MboRemote record)
			throws MXException, RemoteException
	{
		MboSetRemote attachments = inboundComm.getMboSet("DOCLINKS");
		MboSetRemote links = record.getMboSet("DOCLINKS");
		for (int i = 0; attachments.getMbo(i) != null; i++)
		{
			MboRemote link = links.add(MboRemote.NOACCESSCHECK);
			link.setValue("ownertable", record.getName(), FLAGS);
			link.setValue("ownerid", record.getUniqueIDValue(), FLAGS);
			link.setValue("docinfoid", attachments.getMbo(i).getLong("docinfoid"), FLAGS);
		}
	}
}
