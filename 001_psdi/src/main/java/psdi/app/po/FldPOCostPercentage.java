/*
 * Recomputes a cost-split row's quantity, line cost and loaded cost from its percentage whenever
 * that percentage changes, taking the totals from the owning PO line (the row's owner). A null
 * percentage is stored as 0 first. When the line has no order quantity, only the two costs are
 * split. Otherwise the quantity is split too, and the row's siblings are summed so that, once the
 * percentages reach exactly 100, this row takes whatever remains instead of its own share. Every
 * write of linecost is skipped while pocost.SETVALUEFROMLINECOST is posted for the user.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXMath;

public class FldPOCostPercentage extends MboValueAdapter
{
    public FldPOCostPercentage(MboValue mbv) throws MXException
    {
        super(mbv);
    }

    public void action() throws MXException, RemoteException
    {
        super.action();
        if( getMboValue().isNull() )
        {
            getMboValue().setValue(0.0, 11L);
        }
        MboRemote poCostRemote = getMboValue().getMbo();
        MboRemote poLineRemote = poCostRemote.getOwner();
        // Read after the null reset, so an emptied percentage yields zero amounts.
        double percentage = getMboValue().getDouble();
        // A line without an order quantity is split by cost alone; for example 25 percent of a
        // line cost of 200 gives 0.25 * 200 = 50.
        if (poLineRemote.isNull("orderqty"))
        {
            if( !MXServer.getBulletinBoard().isPosted("pocost.SETVALUEFROMLINECOST", poCostRemote.getUserInfo()))
            {
                getMboValue("linecost").setValue(
                                MXMath.multiply(MXMath.divide(percentage, 100.0), poLineRemote.getDouble("linecost")),
                                11L);
            }
            getMboValue("loadedcost").setValue(
                            MXMath.multiply(MXMath.divide(percentage, 100.0), poLineRemote.getDouble("loadedcost")),
                            11L);
        }
        else
        {
            double quantity = poLineRemote.getDouble("orderqty");
            
            double poCostQty = 0.0;
            double poCostLineCost = 0.0;
            double poCostLineLoadedCost = 0.0;
            double totalPOCostPercentage = 0.0;
            
            // This set holds the row being changed as well as its siblings, so the totals below
            // include its stored values and its new percentage.
            MboSetRemote poCostMboSet = getMboValue().getMbo().getThisMboSet();
            
            // Get totals
            if (!poCostMboSet.isEmpty())
            {
                MboRemote cost = null;
                for (int i = 0; (cost = poCostMboSet.getMbo(i)) != null; i++)
                {
                    // Rows marked for deletion are left out of every total.
                    if (!cost.toBeDeleted())
                    {
                        poCostQty = MXMath.add(poCostQty, cost.getDouble("quantity"));
                        poCostLineCost = MXMath.add(poCostLineCost, cost.getDouble("linecost"));
                        poCostLineLoadedCost = MXMath.add(poCostLineLoadedCost, cost.getDouble("loadedcost"));
                        totalPOCostPercentage = MXMath.add(totalPOCostPercentage, cost.getDouble("percentage"));
                    }
                }             
            }
            // Subtract the current cost's own values from the totals
            poCostQty = MXMath.subtract(poCostQty, getMboValue().getMbo().getDouble("quantity"));
            double linecost = poLineRemote.getDouble("linecost");
            poCostLineCost = MXMath.subtract(poCostLineCost, getMboValue().getMbo().getDouble("linecost"));
            double loadedcost = poLineRemote.getDouble("loadedcost");
            poCostLineLoadedCost = MXMath.subtract(poCostLineLoadedCost, getMboValue().getMbo().getDouble("loadedcost"));
            
            // The totals minus this row's own stored values give what the other rows already hold,
            // and at exactly 100 percent this row gets the rest; for example a line quantity of 10
            // with siblings holding 3 and 3 gives this row 10 - 6 = 4. The test is an exact double
            // comparison, so a total of 99.999 takes the proportional path.
            if (totalPOCostPercentage == 100.0)
            {
                poCostRemote.setValue("quantity", MXMath.subtract(quantity, poCostQty),
                                11L);
                if( !MXServer.getBulletinBoard().isPosted("pocost.SETVALUEFROMLINECOST", poCostRemote.getUserInfo()))
                {
                    poCostRemote.setValue("linecost", MXMath.subtract(linecost, poCostLineCost),
                                    11L);
                }
                poCostRemote.setValue("loadedcost", MXMath.subtract(loadedcost, poCostLineLoadedCost),
                                11L);
            }
            else
            {
                // Any other percentage total gives each value just its percentage share of the
                // line's value.
                getMboValue("quantity").setValue(MXMath.multiply(MXMath.divide(percentage, 100.0), quantity), 
                        11L);
                if( !MXServer.getBulletinBoard().isPosted("pocost.SETVALUEFROMLINECOST", poCostRemote.getUserInfo()))
                {
                    getMboValue("linecost").setValue(MXMath.multiply(MXMath.divide(percentage, 100.0), linecost), 
                        11L);
                }
                getMboValue("loadedcost").setValue(MXMath.multiply(MXMath.divide(percentage, 100.0), loadedcost), 
                        11L);
            }
        }
    }
}
