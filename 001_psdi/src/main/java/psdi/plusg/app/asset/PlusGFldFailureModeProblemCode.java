package psdi.plusg.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This class validates a problem code attribute against the failure list
 * below the selected failure code
 * 
 * 
 */
public class PlusGFldFailureModeProblemCode extends MAXTableDomain
{

	/**
	 * PlusGFldFailureModeProblemCode
	 * 
	 * 
	 * Class Constructor
	 */
	public PlusGFldFailureModeProblemCode(MboValue mbv)
	{
		super(mbv);
		// The key map copies the chosen list row's failurecode into problemcode.
		setRelationship("FAILURELIST", "failurecode=:problemcode");
		setKeyMap("FAILURELIST", new String[]
		{ "problemcode" }, new String[]
		{ "failurecode" });
	}

	/**
	 * validate
	 * 
	 * 
	 * Called by the system whenever a field has a value that needs to be
	 * validated. By default this method does nothing; it is up to the
	 * application developer to implement any validation code needed to verify
	 * the input. To reject the value (and inform the user why), the method
	 * should generate and throw an exception.
	 */
	public void validate() throws MXException, RemoteException
	{
		if (getMboValue().isNull())
			return;
		Mbo m = getMboValue().getMbo();

		// A problem code is valid only if its FAILURELIST row sits under a parent entry for the
		// record's current failurecode. A problem code that exists under another failure code is
		// rejected with location/problemcode.
		String failuretype = getMboValue("failurecode").getString();
		SqlFormat sqf1 = new SqlFormat(m, " (failurecode = :problemcode and parent in (select failurelist from failurelist where failurecode=:1))  ");
		sqf1.setObject(1, "FAILURELIST", "failurecode", failuretype);
		MboSetRemote mboSet = m.getMboSet("$PROBLEMCODEVALID", "FAILURELIST", "1=1");
		if (mboSet != null)
		{
			mboSet.setWhere(sqf1.format());
			mboSet.reset();
		}

		if (mboSet == null || mboSet.isEmpty())
		{
			MboValue mbv = getMboValue();
			Object[] params =
			{ mbv.getColumnTitle(), mbv.getCurrentValue().toString() };
			throw new MXApplicationException("location", "problemcode", params);
		}
		else
		{
			return;
		}
	}

	/**
	 * getList
	 * 
	 * 
	 * Called by the system to set the selection criteria and return a set for
	 * values that the user can choose for this field. By default this method
	 * returns a set that contains all of the records for the ParentMbo's
	 * MboSetRemote class. Override this method to impose additional or other
	 * criteria.
	 */
	public MboSetRemote getList() throws MXException, RemoteException
	{
		// Get the parent Mbo for this MboValue and determine what the
		// MboSetRemote should be
		Mbo mbo = getMboValue().getMbo();
		MboSetRemote set = null;

		// A zombie record is not scoped by a failure code. It lists every failure code that
		// appears under some parent and whose type maps to the internal value PROBLEM.
		if (mbo.isZombie())
		{
			String sqlstr = "failurecode in(select failurecode from failurelist where parent is not null and type in ( select value  from synonymdomain where domainid='FAILTYPE' and maxvalue='PROBLEM') )";
			set = mbo.getMboSet("$QUERYPC", "FAILURECODE", sqlstr);

		}
		else
		{
			// In every other case a failure code must be chosen first. Without one,
			// workorder/flistfirst is thrown instead of returning an unscoped list.
			MboValue fcode = getMboValue("failurecode");
			if (fcode.isNull())
			{
				throw new MXApplicationException("workorder", "flistfirst");
			}
			String failuretype = getMboValue("failurecode").getString();
			// The list holds the child entries of the selected failure code's FAILURELIST rows,
			// which are the same rows that validate accepts.
			SqlFormat sqf = new SqlFormat(mbo, "  (parent in (select failurelist from failurelist where failurecode=:1))  ");
			sqf.setObject(1, "FAILURELIST", "failurecode", failuretype);
			set = mbo.getMboSet("$PROBLEMCODE", "FAILURELIST", sqf.format());
		}

		return set;
	}
}
