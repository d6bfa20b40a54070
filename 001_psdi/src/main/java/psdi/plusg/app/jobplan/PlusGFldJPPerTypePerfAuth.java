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
 * PerfAuth attribute for personnel.
 *
 */
public class PlusGFldJPPerTypePerfAuth extends MAXTableDomain
{
	public PlusGFldJPPerTypePerfAuth(MboValue mbv) throws MXException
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
			String statusList = getTranslator().toExternalList("PERSONSTATUS","ACTIVE");
			StringBuffer perfAuthCriteria = new StringBuffer("status in ("+statusList+")");
			
			MboServerInterface mboServer = mparent.getMboServer();
			MaxVarServiceRemote maxvar = mboServer.getMaxVar();
			boolean perfAuthReqd = maxvar.getBoolean("PLUSGAUTHPERFAUTH",mparent.getOrgSiteForMaxvar("PLUSGAUTHPERFAUTH"));
			
			if (perfAuthReqd)
			{
				perfAuthCriteria.append(" and plusgperperfauth = :yes");
			}
			
			setListCriteria(new SqlFormat(perfAuthCriteria.toString()).format());
		}
		catch (RemoteException e)
		{
			throw new MXApplicationException("system","remoteexception");
		}
	}
}
