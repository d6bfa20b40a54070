/*
 * Row type for the non-persistent benefit status-change set; it adds nothing to NonPersistentMbo
 * and only passes its owning set to the base constructor.
 */
package psdi.plusg.app.plusgben.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

/**
 * Change state virtual mbo for PlusGBenefit.
 *
 */
public class PlusGBenefitChangeStatus extends NonPersistentMbo implements NonPersistentMboRemote
{
    public PlusGBenefitChangeStatus(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
