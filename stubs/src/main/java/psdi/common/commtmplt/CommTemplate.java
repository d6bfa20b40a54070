/*
 * Stand-in for the maintenance host's communication template (COMMTEMPLATE): its subject and
 * message, with the record's variables (:attr) resolved, go by e-mail (from SENDFROM) to its
 * recipients (COMMTMPLTSENDTO, SENDTO set): an address (TYPE EMAIL) or a person's primary address
 * (TYPE PERSON, EMAIL rows).
 */
package psdi.common.commtmplt;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class CommTemplate extends Mbo implements CommTemplateRemote
{
	public CommTemplate(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public void sendMessage(MboRemote mbo) throws MXException, RemoteException
	{
		List<String> to = new ArrayList<String>();
		MboSetRemote recipients = getMboSet("COMMTMPLTSENDTO");
		for (MboRemote r = recipients.moveFirst(); r != null; r = recipients.moveNext())
		{
			if (!r.getBoolean("sendto"))
				continue;
			if (r.getString("type").equalsIgnoreCase("PERSON"))
			{
				MboSetRemote emails = MXServer.getMXServer().getMboSet("EMAIL", getUserInfo());
				SqlFormat sqf = new SqlFormat(getUserInfo(), "personid = :1 and isprimary = 1");
				sqf.setObject(1, "EMAIL", "PERSONID", r.getString("sendtovalue"));
				emails.setWhere(sqf.format());
				for (MboRemote e = emails.moveFirst(); e != null; e = emails.moveNext())
					to.add(e.getString("emailaddress"));
				emails.close();
			}
			else
				to.add(r.getString("sendtovalue"));
		}
		if (to.isEmpty())
			return;
		MXServer.sendEMail(to.toArray(new String[0]), getString("sendfrom"), resolve(mbo, getString("subject")),
				resolve(mbo, getString("message")));
	}

	private static String resolve(MboRemote mbo, String text)
	{
		SqlFormat sqf = new SqlFormat(mbo, text.replace("'", "''"));
		sqf.setIgnoreUnresolved(true);
		return sqf.resolveContent();
	}
}
