/*
 * Set of related-record rows that builds PlusGRelatedRecord objects and guards adding to them.
 * canAdd first refuses any add when the set itself is read-only, reporting the owner's status. It
 * then runs the parent's checks. Finally it refuses adds under a read-only benefit or shift log
 * owner, using the same owner tests as PlusGRelatedRecord.canDelete.
 */
package psdi.plusg.app.plusgrelatedrecord;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.plusg.app.plusgben.PlusGBenefitRemote;
import psdi.plusg.app.plusglog.PlusGShiftLogRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PlusGRelatedRecordSet extends MboSet implements PlusGRelatedRecordSetRemote
{

  public PlusGRelatedRecordSet(MboServerInterface iMbo) throws RemoteException
  {

    super(iMbo);

  }

  @Override
  protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
  {
    // Every row in this set is created as a PlusGRelatedRecord.
    return new PlusGRelatedRecord(ms);
  }

  @Override
  public void canAdd() throws MXException
  {
    final MboRemote maxOwner = getOwner();

    // don't add records to a read-only set
    if (isFlagSet(READONLY))
    {
      // The owner's status is read only for the message. A remote failure while reading it becomes
      // a generic remoteexception error that does not carry the cause.
      try
      {
        Object[] extra = new Object[] { maxOwner.getString("status") };
        if (BidiUtils.isBidiEnabled())
        {
          extra[0] = BidiUtils.buildAndPush(maxOwner.getName(), "status", (String) extra[0], maxOwner.getUserInfo().getLangCode());
        }
        throw new MXApplicationException("plusgsystem", "cannotAddStatus", extra);
      }
      catch (RemoteException re)
      {
        throw new MXApplicationException("system", "remoteexception");
      }
    }

    // cannot add to this objects if they are read only
    super.canAdd();

    /* check if the owner is read only */
    try
    {
      // A read-only benefit owner reports ImpactReadOnly with its bennum, and a read-only shift
      // log owner reports relRecordNoAdd with its status.
      if (maxOwner != null && maxOwner instanceof PlusGBenefitRemote)
      {
        PlusGBenefitRemote maxBen = (PlusGBenefitRemote) maxOwner;
        if (maxBen.isMboInReadOnlyStatus())
        {
          Object[] extra = new Object[] { maxOwner.getString("bennum") };
          if (BidiUtils.isBidiEnabled())
          {
            extra[0] = BidiUtils.buildAndPush(maxOwner.getName(), "bennum", (String) extra[0], maxOwner.getUserInfo().getLangCode());
          }
          throw new MXApplicationException("plusgben", "ImpactReadOnly", extra);
        }
      }
      else if (maxOwner != null && maxOwner instanceof PlusGShiftLogRemote)
      {
        PlusGShiftLogRemote maxLog = (PlusGShiftLogRemote) maxOwner;
        if (maxLog.isMboInReadOnlyStatus())
        {
          Object[] extra = new Object[] { maxOwner.getString("status") };
          if (BidiUtils.isBidiEnabled())
          {
            extra[0] = BidiUtils.buildAndPush(maxOwner.getName(), "status", (String) extra[0], maxOwner.getUserInfo().getLangCode());
          }
          throw new MXApplicationException("plusglog", "relRecordNoAdd", extra);
        }
      }
    }
    catch (RemoteException re)
    {
      // Remote failures while checking the owner are rethrown as a system error that carries the
      // cause.
      throw new MXSystemException("system", "remote", re);
    }
  }

}
