/*
 * Problem code field for failure modes, valid only as a child of the failure list chosen in the
 * failure code field. validate checks the entered code against that parent, and getList offers
 * that list's children. Both read the failurecode field, so it must be set first, and getList
 * raises "flistfirst" when it is empty, except on a zombie record.
 */
package psdi.plusg.app.location;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class PlusGFldFailureModeProblemCode extends MAXTableDomain
{	
	public PlusGFldFailureModeProblemCode(MboValue mbv)
	{
		super(mbv);
        setRelationship("FAILURELIST", "failurecode=:problemcode");
        setKeyMap("FAILURELIST",new String[] {"problemcode"}, new String[] {"failurecode"});
	}
	
	public void validate() throws MXException, RemoteException
	{
		// An empty problem code is accepted without a query.
		if(getMboValue().isNull())
        {
            return;
        }
        else
        {
            Mbo mbo = getMboValue().getMbo();
        	String route = getMboValue("failurecode").getString();
			// Matches a FAILURELIST row with this problem code whose parent is the failurelist id
			// of the row for the chosen failure code, so only codes under that list pass.
			SqlFormat sqf = new SqlFormat(mbo, " (failurecode = :problemcode and parent in (select failurelist from failurelist where failurecode=:1))  " );
			sqf.setObject(1, "FAILURELIST", "failurecode", route);
            // The set is opened with a placeholder where clause, then given the real clause and
            // reset so the query runs with it.
            MboSetRemote sr = mbo.getMboSet("$PROBLEMCODEVALID", "FAILURELIST", "1=1");
            if (sr != null)
            {
                sr.setWhere(sqf.format());
                sr.reset();
            }
            // A missing set and a query with no rows both reject the value with the location
            // "problemcode" message.
            if (sr == null || sr.isEmpty())
            {
                MboValue mbv = getMboValue();
			    Object params[] = { mbv.getColumnTitle(), mbv.getCurrentValue().toString() };
                throw new MXApplicationException("location", "problemcode", params);
            }
        }
    }

	public MboSetRemote getList() throws MXException, RemoteException
	{
        Mbo mbo = getMboValue().getMbo();
        // A zombie record has no failure code to scope by, so it lists every failure code that is
        // a child in some list and whose type maps to the PROBLEM failure type.
        if(mbo.isZombie())
            return mbo.getMboSet("$QUERYPC", "FAILURECODE", "failurecode in(select failurecode from failurelist where parent is not null and type in ( select value  from synonymdomain where domainid='FAILTYPE' and maxvalue='PROBLEM') )");
        if(getMboValue("failurecode").isNull())
            throw new MXApplicationException("workorder", "flistfirst");
        String failurelist = getMboValue("failurecode").getString();

		// Lists only rows whose parent is the failurelist id of the chosen failure code's row.
		SqlFormat sqf = new SqlFormat(mbo, "  (parent in (select failurelist from failurelist where failurecode=:1))  " );
		sqf.setObject(1, "FAILURELIST", "failurecode", failurelist);

		return mbo.getMboSet("$PROBLEMCODE", "FAILURELIST", sqf.format());
	}
}
