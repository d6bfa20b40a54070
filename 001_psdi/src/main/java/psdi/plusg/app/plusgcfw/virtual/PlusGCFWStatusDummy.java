/*
 * Plain non-persistent row with no fields or logic of its own, built by PlusGCFWStatusDummySet.
 */
package psdi.plusg.app.plusgcfw.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

public class PlusGCFWStatusDummy extends NonPersistentMbo
{
public PlusGCFWStatusDummy(MboSet ms)
  throws MXException, RemoteException
{
  super(ms);
}
}
