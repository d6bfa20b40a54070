/*
 * Keeps a PO line's receipt tolerance percentage, tolerance quantity and tolerance amount
 * consistent, with one class serving all three fields and branching on the field name. A line with
 * an order quantity uses receipttolqty, and a line without one uses receipttolamt.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.security.UserInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXMath;

public class FldPOLineReceiptTolerance extends MboValueAdapter
{

	public FldPOLineReceiptTolerance(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	public void init() throws MXException, RemoteException 
	{
		MboRemote poline = getMboValue().getMbo();
		// Only new lines get these locks: without an order quantity the amount is editable and the
		// quantity locked, otherwise the reverse.
		if ( poline.toBeAdded() )
		{
			if ( poline.isNull("orderqty") )
			{
				poline.setFieldFlag("receipttolqty", READONLY, true);
				poline.setFieldFlag("receipttolamt", READONLY, false);
			}
			else
			{
				poline.setFieldFlag("receipttolqty", READONLY, false);
				poline.setFieldFlag("receipttolamt", READONLY, true);
			}
		}
	}

	public void action() throws MXException, RemoteException
	{
		MboRemote poline = getMboValue().getMbo();
		if ( getMboValue().getName().equals("RECEIPTTOLERANCE"))
		{
			// Clearing the percentage clears and unlocks both derived values.
			if ( getMboValue().isNull() )
			{
				poline.setValueNull("receipttolqty", 11L);
				poline.setValueNull("receipttolamt", 11L);
				poline.setFieldFlag("receipttolqty", READONLY, false);
				poline.setFieldFlag("receipttolamt", READONLY, false);
			}
			else if ( poline.isNull("orderqty") )
			{
				// Amount = line cost * percentage / 100; for example 10 percent of 1000 gives 100.
				poline.setValue("receipttolamt", 
					MXMath.divide(MXMath.multiply(poline.getDouble("linecost"), getMboValue().getDouble()), 100.0), 
					11L);
				poline.setFieldFlag("receipttolqty", READONLY, true);
			}
			else
			{
				// Quantity = order quantity * percentage / 100; for example 10 percent of 50 gives
				// 5.
				poline.setValue("receipttolqty", 
					MXMath.divide(MXMath.multiply(poline.getDouble("orderqty"), getMboValue().getDouble()), 100.0), 
					11L);
				poline.setFieldFlag("receipttolamt", READONLY, true);
			}
		}
		else
		{
			if(getMboValue().isNull())
			{
				poline.setValueNull("receipttolerance", 11L);
			}
			else
			{
				UserInfo userInfo = poline.getUserInfo();
				// Non-interactive input may not set an amount on a quantity line or a quantity on
				// an amount line; interactive users are not blocked here.
				if(!userInfo.isInteractive())
				{
					if( getMboValue().getName().equals("RECEIPTTOLAMT")
							&& !poline.isNull("ORDERQTY"))
					{
						throw new MXApplicationException("po", "noReceiptTolAmt");
					}
					else if( getMboValue().getName().equals("RECEIPTTOLQTY")
							&& poline.isNull("ORDERQTY"))
					{
						throw new MXApplicationException("po", "noReceiptTolQty");
					}
				}
				// A directly entered quantity or amount clears the percentage.
				poline.setValueNull("receipttolerance", 11L);
			}
		}
	}
}
