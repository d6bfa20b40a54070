/*
 * Domain for MI, drawn from F_AMMI rows of the record's organization. Choosing a row copies mi and
 * f_ammiid into the record, and action then fills SUBUNIT from the first F_AMMI row with the same
 * MI. The pick list is limited to the record's asset and, when SUBUNIT is set, to that subunit.
 */
package fpcc.app.f_womi;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * 物料:过滤MI；根据查询到的MI，自动填写组
 * 
 */
public class FldMI extends MAXTableDomain
//------------------------------------------------------------------------------
{
	public FldMI(MboValue mbv)
	//-------------------------------------------------------
	{
		super(mbv);
		setRelationship("F_AMMI", "orgid=:orgid");
		String[] lookupKeys = {"mi", "f_ammiid"};
		String[] lookupTargets = {"mi", "f_ammiid"};
		// Keys and targets pair by position: the record's mi takes F_AMMI.mi, and f_ammiid takes
		// F_AMMI.f_ammiid.
		setLookupKeyMapInOrder(lookupKeys, lookupTargets);
	}

	/**
	 * 自动填写子机组
	 */
	public void action() throws MXException, RemoteException
	//----------------------------------------------------------------------
	{
		super.action();
		MboValue miValue = getMboValue();
		// A null or empty MI skips the lookup and leaves SUBUNIT unchanged.
		if(!miValue.isNull() && !miValue.getString().equals(""))
		{
			// This lookup filters on MI alone, with no asset or organization term. When several
			// rows match, the first row's SUBUNIT is used; when none match, SUBUNIT is left as it
			// is.
			MboSetRemote ammiSet = miValue.getMbo().getMboSet("$F_AMMI", "F_AMMI", "MI='" + miValue.getString().replace("'", "''") + "'");
			if(ammiSet.count() > 0)
			{
				MboRemote ammi = ammiSet.getMbo(0);
				String subunit = ammi.getString("SUBUNIT");
				MboValue subunitValue = getMboValue("SUBUNIT");
				subunitValue.setValue(subunit);
			}
		}
	}

	/**
	 * 根据子机组过滤MI
	 */
	public MboSetRemote getList() throws MXException, RemoteException
	//----------------------------------------------------------------
	{
		boolean isNoCheck = true;
		MboValue subunitValue = getMboValue("SUBUNIT");
		if(!subunitValue.isNull() && !subunitValue.getString().equals(""))
		{
			// For example, SUBUNIT S1 gives "assetnum=:assetnum and subunit='S1'", where :assetnum
			// takes its value from the current record.
			setListCriteria("assetnum=:assetnum and subunit='" + subunitValue.getString().replace("'", "''") + "'");
			isNoCheck = false;
		}
		if(isNoCheck)
		{
			// With no subunit, every MI row of the record's asset is listed.
			setListCriteria("assetnum=:assetnum");
		}
		return super.getList();
	}
}
