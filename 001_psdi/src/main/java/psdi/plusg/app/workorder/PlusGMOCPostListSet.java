/*
 * Set of post-list tasks. Its add checks come from PlusGMOCCommonSet, and getMboInstance makes
 * each row a PlusGMOCPostList.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGMOCPostListSet extends PlusGMOCCommonSet implements PlusGMOCPostListSetRemote
{
  public PlusGMOCPostListSet(MboServerInterface msi)
    throws RemoteException
  {
    super(msi);
  }

  protected Mbo getMboInstance(MboSet set)
    throws MXException, RemoteException
  {
    return new PlusGMOCPostList(set);
  }
}
