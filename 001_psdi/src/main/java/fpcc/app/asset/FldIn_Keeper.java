package fpcc.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Lookup for a keeper person that lists only active people, narrowed by IN_PLANT and IN_DEPT when
 * those are set. After a pick, action copies the chosen person's F_PLANT and F_DEPT back into
 * those two fields, which then narrow the next lookup.
 */
public class FldIn_Keeper extends MAXTableDomain
{

	public FldIn_Keeper(MboValue mbv)
		throws MXException, RemoteException
	{
		super(mbv);
	}

	public MboSetRemote getList()
		throws MXException, RemoteException
	{
		String attname = getMboValue().getAttributeName();
		// Links this attribute's value to PERSON.personid, so the list and the IN_KEEPER.* reads
		// in action resolve the same person.
		setRelationship("PERSON", (new StringBuilder()).append("personid=:").append(attname).toString());
		// Active means any status whose synonym maps to ACTIVE in the PERSONSTATUS domain, not
		// only the literal value ACTIVE.
		String criteria = "status in (select value from synonymdomain where maxvalue='ACTIVE' and domainid='PERSONSTATUS')";
		String infact = getMboValue().getMbo().getString("IN_PLANT");
		String indept = getMboValue().getMbo().getString("IN_DEPT");
		// An empty plant or dept adds no filter. Example: plant P1 with an empty dept appends only
		// " and f_plant='P1'".
		if(!"".equals(infact))
			criteria = (new StringBuilder()).append(criteria).append(" and f_plant='").append(quoteLiteral(infact)).append("'").toString();
		if(!"".equals(indept))
			criteria = (new StringBuilder()).append(criteria).append(" and f_dept='").append(quoteLiteral(indept)).append("'").toString();
		setListCriteria(criteria);
		return super.getList();
	}

	private static String quoteLiteral(String value)
	{
		return value.replace("'", "''");
	}

	public void action()
		throws MXException, RemoteException
	{
		super.action();
		getMboValue("IN_PLANT").setValue(getMboValue().getMbo().getString("IN_KEEPER.F_PLANT"), 11L);
		getMboValue("IN_DEPT").setValue(getMboValue().getMbo().getString("IN_KEEPER.F_DEPT"), 11L);
	}
}
