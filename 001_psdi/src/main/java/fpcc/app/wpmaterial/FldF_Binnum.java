/*
 * Controls the bin field of a planned material line using the INVBALANCES rows for the line's item
 * and storeroom. When the field is built, it is left editable only if more than one balance row
 * matches the item and location. Choosing a bin copies F_UN, F_CONDITIONCODE and F_EGNO from the
 * first row that matches item, location and bin. It uses the same $INVBALANCES set name as
 * FldLocation, which can also clear this field's read-only flag.
 */
package fpcc.app.wpmaterial;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldF_Binnum extends MboValueAdapter
{

    public FldF_Binnum(MboValue mbv)
    {
        super(mbv);
        
        // the bin stays read-only unless the location has more than one bin for the item
        boolean disableBinnum = true;
		// Any failure while counting rows is printed and ignored, which leaves the field
		// read-only.
		try
		{
			String itemnum = this.getMboValue("ITEMNUM").getString();
			String location = this.getMboValue("LOCATION").getString();
			
			if(!(itemnum==null || itemnum.equals(""))
						&& !(location==null || location.equals("")))
			{
				// Quotes in item and location are doubled so each value stays a single SQL
				// literal; for example, O'RING becomes O''RING.
				MboSetRemote binnumSet = this.getMboValue().getMbo().getMboSet("$INVBALANCES", "INVBALANCES", "itemnum='"+itemnum.replace("'", "''")+"' and location='"+location.replace("'", "''")+"'");
				if(!binnumSet.isEmpty())
				{
					if(binnumSet.count()>1)
					{
						disableBinnum = false;
					}
				}
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
        this.getMboValue().setFlag(READONLY, disableBinnum);
    }

    @Override
	public void action() throws MXException, RemoteException
	{
		super.action();
		String itemnum = this.getMboValue("ITEMNUM").getString();
		String location = this.getMboValue("LOCATION").getString();
		String binnum = this.getMboValue().getString();
		
		String binnumWhere = "itemnum='"+itemnum.replace("'", "''")+"' and location='"+location.replace("'", "''")+"' and binnum='"+binnum.replace("'", "''")+"'";
		MboSetRemote binnumSet = this.getMboValue().getMbo().getMboSet("$INVBALANCES", "INVBALANCES", binnumWhere);
		// Setting the where clause again and resetting re-queries the named set. Without this, a
		// $INVBALANCES set fetched earlier with only item and location, or with another bin, could
		// be reused.
		binnumSet.setRelationship(binnumWhere);
		binnumSet.reset();
		if(!binnumSet.isEmpty())
		{
			MboRemote b1 = binnumSet.getMbo(0);
			
			String f_un = b1.getString("F_UN");
			String f_egno = b1.getString("F_EGNO");
			String f_conditioncode = b1.getString("F_CONDITIONCODE");
			this.getMboValue("F_UN").setValue(f_un, 11L);
			this.getMboValue("F_CONDITIONCODE").setValue(f_conditioncode, 11L);
			this.getMboValue("F_EGNO").setValue(f_egno, 11L);
		}
	}
}
