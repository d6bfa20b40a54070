/*
 * Remote contract of the MOC work order, extending the work order interface. It copies reviewer,
 * approver, authorizer, pre-action and post-action rows from a set the caller passes. It copies
 * pre, post and review action groups chosen by an integer group id. It can also build a template
 * from the record, or build a new record from one.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusGMOCRemote extends PlusGWORemote
{

  /**
   * Each copy method takes the source set as its argument, so the caller decides which rows are
   * offered for copying.
   */
  public void copyReviewersToMOC(MboSetRemote mscr) throws RemoteException,MXException;



  public void copyApproversToMOC(MboSetRemote mscapp) throws RemoteException,MXException;


  public void copyAuthorizersToMOC(MboSetRemote mscautho) throws RemoteException,MXException;
  
  public void copyPreActionsToMOC(MboSetRemote mscPreAction) throws RemoteException,MXException;
  
  public void copyPostActionsToMOC(MboSetRemote mscPostAction) throws RemoteException,MXException;

  public void copyPreStandardActionGroup(int groupId) throws RemoteException, MXException;
  
  public void copyPostStandardActionGroup(int groupId) throws RemoteException, MXException;

  public void copyReviewActionGroup(int groupId) throws RemoteException, MXException;
  
  /**
   * Both template methods return the created record as a MboRemote, so callers must cast it to
   * reach MOC-specific methods.
   */
  public MboRemote createTemplate() throws RemoteException, MXException;
  public MboRemote createFromTemplate() throws RemoteException, MXException;
}
