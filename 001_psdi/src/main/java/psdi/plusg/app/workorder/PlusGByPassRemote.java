/*
 * Remote contract for the bypass work order record, adding to PlusGWORemote and PlusGIBasicMbo two
 * methods that return where-clause strings, two that take a MboSetRemote to copy from, one that
 * takes an int, and two that each return a MboRemote record.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGIBasicMbo;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusGByPassRemote extends PlusGWORemote, PlusGIBasicMbo
{
    public String getReviewApproveValidPeopleWhereClause() throws RemoteException, MXException;

    public String getReviewApproveWhereClause() throws RemoteException, MXException;

    public void copyReviwer(MboSetRemote mbosetremote) throws RemoteException, MXException;

    public void copyApprover(MboSetRemote mbosetremote) throws RemoteException, MXException;

    public void copyReviewActionGroup(int i) throws RemoteException, MXException;

    public MboRemote createTemplate() throws RemoteException, MXException;

    public MboRemote createFromTemplate() throws RemoteException, MXException;

}
