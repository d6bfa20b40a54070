package psdi.plusg.app.plusgben;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXException;

/*
 This validation field has the same function as PlusGFldQuantity, recalculates the benefit and sets LASTUPDATEDATE
 to the current date when a price is entered and no LASTUPDATEDATE is set yet for Benefit MBO
*/

public class PlusGFldUnitPrice extends PlusGFldQuantity
{

    public PlusGFldUnitPrice(MboValue mbv)
        throws RemoteException, MXException
    {
        super(mbv);
    }
    
    
    @Override
    public void action()
            throws MXException, RemoteException
        {
            super.action();
            
            PlusGBenefitRemote benefit = (PlusGBenefitRemote)getMboValue().getMbo();
            benefit.calculateBenefit();
            if(!getMboValue().isNull() && benefit.isNull("LASTUPDATEDATE"))
            	benefit.setValue("LASTUPDATEDATE", (MXServer.getMXServer().getDate()), 11L);					
            
        } 
}
