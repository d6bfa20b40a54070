/*
 * Set of benefit records whose only customisation is the factory method below.
 */
package psdi.plusg.app.plusgben;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGBenefitSet extends MboSet implements PlusGBenefitSetRemote {

    public PlusGBenefitSet(MboServerInterface ms)
        throws RemoteException
    {
        super(ms);
    }

    /**
     * Called by the MboSet base class to build each member, so every record this set creates is a
     * PlusGBenefit.
     */
    @Override
    protected Mbo getMboInstance(MboSet ms)
        throws MXException, RemoteException
        {
    		  return new PlusGBenefit(ms);
        }

}
