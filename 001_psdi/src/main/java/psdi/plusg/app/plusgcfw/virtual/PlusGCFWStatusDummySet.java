/*
 * Non-persistent set whose only override makes every new row a PlusGCFWStatusDummy; the rest comes
 * from NonPersistentMboSet.
 */
package psdi.plusg.app.plusgcfw.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

public class PlusGCFWStatusDummySet extends NonPersistentMboSet
{
public PlusGCFWStatusDummySet(MboServerInterface ms)
  throws MXException, RemoteException
{super(ms);}
  
/**
 * This is the factory hook the set calls for each row it creates.
 */
@Override
protected Mbo getMboInstance(MboSet newMboSet) throws MXException, RemoteException 
{
	return new PlusGCFWStatusDummy(newMboSet);
}
}
