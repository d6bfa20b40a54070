/*
 * Plain non-persistent row with no attributes or logic of its own beyond what NonPersistentMbo
 * gives.
 */
package psdi.plusg.app.plusgben.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

public class PlusGBenefitStatusDummy extends NonPersistentMbo
{
    public PlusGBenefitStatusDummy(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
