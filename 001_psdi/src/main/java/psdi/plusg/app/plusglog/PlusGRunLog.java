/*
 * A shift log variant for run logs: add runs the inherited shift log defaults first, then sets
 * isshiftlog to false.
 */
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGRunLog extends PlusGShiftLog implements PlusGRunLogRemote
{

    public PlusGRunLog(MboSet ms) throws RemoteException, MXException
    {
        super(ms);
    }

    public void add() throws MXException, RemoteException
    {
        super.add();
        setValue("isshiftlog", false);
    }

}
