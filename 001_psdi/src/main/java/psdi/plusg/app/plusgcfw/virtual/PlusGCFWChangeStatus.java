/*
 * Non-persistent row that PlusGCFWChangeStatusSet creates for each entry; it adds nothing to
 * NonPersistentMbo.
 */
package psdi.plusg.app.plusgcfw.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

public class PlusGCFWChangeStatus extends NonPersistentMbo implements NonPersistentMboRemote
{
public PlusGCFWChangeStatus(MboSet ms)
  throws MXException, RemoteException
{
  super(ms);
}
}
