/*
 * Extends the standard planned material location handling: after a storeroom is chosen, it looks
 * up the INVBALANCES rows for the item there. With exactly one row, the bin, F_UN, F_CONDITIONCODE
 * and F_EGNO are copied from it. With several rows, the bin field is made editable so the user
 * picks one, and FldF_Binnum then fills the other three fields. With no rows, nothing changes.
 */
package fpcc.app.wpmaterial;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWpMatLocation;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldLocation extends FldWpMatLocation
{
	public FldLocation(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	@Override
	public void action() throws MXException, RemoteException 
	{
		super.action();
		
		String itemnum = this.getMboValue("ITEMNUM").getString();
		String location = this.getMboValue().getString();
		String binnumWhere = "itemnum='"+itemnum.replace("'", "''")+"' and location='"+location.replace("'", "''")+"'";
		MboSetRemote binnumSet = this.getMboValue().getMbo().getMboSet("$INVBALANCES", "INVBALANCES", binnumWhere);
		// Reapplies the where clause and resets, so the shared $INVBALANCES set reflects this
		// location rather than an earlier query made under the same name.
		binnumSet.setRelationship(binnumWhere);
		binnumSet.reset();
		if(!binnumSet.isEmpty())
		{
			if(binnumSet.count()==1)
			{
				MboRemote b1 = binnumSet.getMbo(0);
				String f_binnum = b1.getString("BINNUM");
				String f_un = b1.getString("F_UN");
				String f_egno = b1.getString("F_EGNO");
				String f_conditioncode = b1.getString("F_CONDITIONCODE");
				this.getMboValue("F_BINNUM").setValue(f_binnum, 11L);
				this.getMboValue("F_UN").setValue(f_un, 11L);
				this.getMboValue("F_CONDITIONCODE").setValue(f_conditioncode, 11L);
				this.getMboValue("F_EGNO").setValue(f_egno, 11L);
			}
			else
			{
				//if location has more than one bin, the bin can be chosen by the user.
				this.getMboValue("F_BINNUM").setFlag(READONLY, false);
			}
		}
	}
}
