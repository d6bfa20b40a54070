/*
 * Lookup domain for the MI field, drawn from F_AMMI rows of the same org. Picking a row fills
 * wpm6, wpm4 and f_ammiid from mi, subunit and f_ammiid, pairing them in that order. The list is
 * always limited to the owning work order's asset, and also to the line's subunit when WPM4 is
 * filled.
 */
package fpcc.app.wpmaterial;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldWpm6 extends MAXTableDomain
{

	public FldWpm6(MboValue mbv)
	{
		super(mbv);
		this.setRelationship("F_AMMI", "orgid=:orgid");
		String targetFields[] =
		{ "wpm6", "wpm4", "f_ammiid" };
		String sourceFields[] =
		{ "mi", "subunit", "f_ammiid" };
		setLookupKeyMapInOrder(targetFields, sourceFields);
	}

	@Override
	public MboSetRemote getList() throws MXException, RemoteException
	{
		String subunit = this.getMboValue("WPM4").getString();
		String assetnum = this.getMboValue().getMbo().getOwner().getString("ASSETNUM");
		if (!(subunit == null || subunit.equals("")))
		{
			this.setListCriteria("assetnum='"+ assetnum.replace("'", "''")+ "' and subunit='" + subunit.replace("'", "''") + "'");
		}
		else
		{
			this.setListCriteria("assetnum='"+ assetnum.replace("'", "''")+ "'");
		}

		return super.getList();
	}
}
