package psdi.plusg.app.plusgben;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.util.MXException;

/*
 This validation field has the same function as PlusGFldQuantity and just overrides action()to call calculateBenefit 
 for Benefit MBO
*/


public class PlusGFldBenefitQuantity extends PlusGFldQuantity
{

    public PlusGFldBenefitQuantity(MboValue mbv)
        throws RemoteException, MXException
    {
        super(mbv);
    }
    
    
    @Override
    public void action()
            throws MXException, RemoteException
        {
            super.action();
            
            ((PlusGBenefitRemote)getMboValue().getMbo()).calculateBenefit();
        }


}
