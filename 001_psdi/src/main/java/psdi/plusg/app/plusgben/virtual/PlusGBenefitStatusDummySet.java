/*
 * Non-persistent set whose rows are PlusGBenefitStatusDummy objects, created through the
 * getMboInstance factory hook; it adds no other behavior to NonPersistentMboSet.
 */
package psdi.plusg.app.plusgben.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

public class PlusGBenefitStatusDummySet extends NonPersistentMboSet
{
    public PlusGBenefitStatusDummySet(MboServerInterface ms) throws MXException, RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return (Mbo) new PlusGBenefitStatusDummy(ms);
    }
}
