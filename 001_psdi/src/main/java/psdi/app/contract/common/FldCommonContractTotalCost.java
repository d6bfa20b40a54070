/*
 * Keeps a contract's totalbasecost in step with its totalcost by converting the cost into the
 * org's base currency at the rate for the current server date. A null or zero cost sets both
 * fields to zero instead. The currency service is looked up on the first action() call and kept
 * for later ones.
 */
package psdi.app.contract.common;

import java.rmi.RemoteException;

import psdi.app.currency.CurrencyServiceRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FldCommonContractTotalCost extends MboValueAdapter
{

    /**
     * Stays null until the first action() call fills it.
     */
    CurrencyServiceRemote currService;



	public FldCommonContractTotalCost(MboValue mbv) throws MXException, RemoteException
    {
        super(mbv);
        currService = null; 
    }

    public void action() throws MXException, RemoteException
    {
        
        if (currService == null)
            currService = (CurrencyServiceRemote)MXServer.getMXServer().lookup("CURRENCY");
        
        // Null and zero are handled alike, so totalbasecost never keeps a value left from an
        // earlier cost.
        if (getMboValue().isNull() || getMboValue().getDouble() == 0) {
            getMboValue().setValue(0.00, 11L); 
            getMboValue("totalbasecost").setValue(0.00, 11L);
        }
        else
        {
            Mbo contract = getMboValue().getMbo();

            double dExchangeRate1 = currService.getCurrencyExchangeRate(contract.getUserInfo(), contract.getString("currencycode"), currService.getBaseCurrency1(contract.getString("orgid"), contract.getUserInfo()), MXServer.getMXServer().getDate(), contract.getString("orgid"));

            // Example: a totalcost of 100 at an exchange rate of 1.25 stores 125 as totalbasecost.
            contract.setValue("totalbasecost", getMboValue().getDouble() * dExchangeRate1,11L);
        }       
    }
}
