/*
 * Field logic for an incident person's external person. After a change it makes personid read-only
 * whenever externalperson holds a value. Validation rejects an external person that another record
 * in the same set already uses. Validation walks every record of the record's own set and skips
 * the one being edited by comparing plusgincpersonid. The error message names the owner's ticket,
 * so the record is expected to have an owner.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldIncPersonExternalPerson extends MboValueAdapter
{
	public PlusGFldIncPersonExternalPerson(MboValue mbv) throws RemoteException, MXException
	{
		super(mbv);
	}

	@Override
	public void action() throws MXException, RemoteException
	{
		super.action();

		MboRemote plgPerson = mboValue.getMbo();

		// personid is read-only exactly while externalperson is non-null; clearing the external
		// person makes personid editable again.
		plgPerson.setFieldFlag("personid",  READONLY, !plgPerson.isNull("externalperson")? true :false);
	}

	@Override
	public void validate() throws MXException, RemoteException
	{
		super.validate();
		MboRemote plgIncPerson = getMboValue().getMbo();
		MboSetRemote incPersonSet = plgIncPerson.getThisMboSet();
		MboSetEnumeration mboSetEnum =  new MboSetEnumeration(incPersonSet);
		while (mboSetEnum.hasMoreElements())
		{
			MboRemote mbo = mboSetEnum.nextMbo();
			// Comparing ids leaves out the record being edited, which would otherwise always match
			// its own value.
			if (mbo.getInt("plusgincpersonid") != plgIncPerson.getInt("plusgincpersonid"))
			{
				MboRemote plgInc = plgIncPerson.getOwner();
				// The match ignores case, so "ABC" and "abc" count as the same; a record whose
				// external person is null never matches.
				if (!mbo.isNull("externalperson") && mbo.getString("externalperson").equalsIgnoreCase(plgIncPerson.getString("externalperson")))
	        	{
	        		// Actor already associated
		        	String[] args = new String[]
		        					 {
										plgIncPerson.getMboValueInfoStatic("externalperson").getTitle(),
		        						plgIncPerson.getString("externalperson"),
		        						plgInc.getMboValueInfoStatic("ticketid").getTitle(),
		        						plgInc.getString("ticketid")
		        					 };
		        	// When bidirectional text support is on, each of the four message arguments is
		        	// wrapped for the user's language before the error is built.
		        	if (BidiUtils.isBidiEnabled())
		        	{
		        		args[0] = BidiUtils.buildAndPush("maxattribute", "title", args[0], plgIncPerson.getUserInfo().getLangCode());
		        		args[1] = BidiUtils.buildAndPush(plgIncPerson.getName(), "personid", args[1], plgIncPerson.getUserInfo().getLangCode());
		        		args[2] = BidiUtils.buildAndPush("maxattribute", "title", args[2], plgInc.getUserInfo().getLangCode());
		        		args[3] = BidiUtils.buildAndPush(plgInc.getName(), "ticketid", args[3], plgInc.getUserInfo().getLangCode());
		        	}
		        	throw new MXApplicationException("plusgsystem", "alreadyAssociated", args);
	        	}
			}
		}
	}
}
