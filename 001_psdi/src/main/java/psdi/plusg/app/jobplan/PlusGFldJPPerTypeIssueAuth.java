/*
 * Person lookup for an issuing-authority attribute. It validates through PERSON by personid and
 * lists active persons, adding a plusgperissueauth requirement when PLUSGAUTHISSUEAUTH is on for
 * the record's org or site.
 */
package psdi.plusg.app.jobplan;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MaxVarServiceRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * IssueAuth attribute for personnel.
 *
 */
public class PlusGFldJPPerTypeIssueAuth extends MAXTableDomain
{
	public PlusGFldJPPerTypeIssueAuth(MboValue mbv) throws MXException
	{
		super(mbv);
		String attribute = getMboValue().getAttributeName();
		setLookupKeyMapInOrder( 
				new String[]{attribute},
				new String[]{"personid"});
		setRelationship("PERSON", "personid = :"+attribute);
		Mbo mparent = getMboValue().getMbo();
		try
		{
			// The ACTIVE person statuses are converted to their external values to build the
			// status filter.
			String statusList = getTranslator().toExternalList("PERSONSTATUS","ACTIVE");
			StringBuffer issueAuthCriteria = new StringBuffer("status in ("+statusList+")");
			
			MboServerInterface mboServer = mparent.getMboServer();
			MaxVarServiceRemote maxvar = mboServer.getMaxVar();
			// For example, with the setting on, the list shrinks to active persons with
			// plusgperissueauth = :yes; with it off, every active person is listed.
			boolean issueAuthReqd = maxvar.getBoolean("PLUSGAUTHISSUEAUTH",mparent.getOrgSiteForMaxvar("PLUSGAUTHISSUEAUTH"));
			
			if (issueAuthReqd)
			{
				issueAuthCriteria.append(" and plusgperissueauth = :yes");
			}
			
			// The :yes marker is resolved by SqlFormat before the criteria are stored.
			setListCriteria(new SqlFormat(issueAuthCriteria.toString()).format());
		}
		catch (RemoteException e)
		{
			// Remote failures are rethrown as the generic system remoteexception message.
			throw new MXApplicationException("system","remoteexception");
		}
	}
}
