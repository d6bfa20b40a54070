/*
 * Person lookup for an area-authority attribute. It validates through PERSON by personid and lists
 * only persons whose status maps to ACTIVE. When the PLUSGAUTHAREAAUTH setting is on for the
 * record's org or site, it also requires plusgperareaauth.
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
 * AreaAuth attribute for personnel.
 *
 */
public class PlusGFldJPPerTypeAreaAuth extends MAXTableDomain
{
	public PlusGFldJPPerTypeAreaAuth(MboValue mbv) throws MXException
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
			// Unlike the issue and performing variants, the record is passed when the ACTIVE
			// status values are converted to their external list.
			String statusList = getTranslator().toExternalList("PERSONSTATUS","ACTIVE",mparent);
			StringBuffer areaAuthCriteria = new StringBuffer("status in ("+statusList+")");
			
			MboServerInterface mboServer = mparent.getMboServer();
			MaxVarServiceRemote maxvar = mboServer.getMaxVar();
			// When the setting is true, the criteria become "status in (...) and plusgperareaauth
			// = :yes"; otherwise only the status filter applies.
			boolean areaAuthReqd = maxvar.getBoolean("PLUSGAUTHAREAAUTH",mparent.getOrgSiteForMaxvar("PLUSGAUTHAREAAUTH"));
			
			if (areaAuthReqd)
			{
				areaAuthCriteria.append(" and plusgperareaauth = :yes");
			}
			
			// SqlFormat.format resolves the :yes marker before the criteria are stored.
			setListCriteria(new SqlFormat(areaAuthCriteria.toString()).format());
		}
		catch (RemoteException e)
		{
			// Remote failures are rethrown as the generic system remoteexception message.
			throw new MXApplicationException("system","remoteexception");
		}
	}
}
