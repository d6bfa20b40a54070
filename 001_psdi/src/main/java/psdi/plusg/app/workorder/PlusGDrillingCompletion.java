/*
 * Work order subtype that, when added, sets its woclass to the external value of the internal
 * WOCLASS value PLUSGDRL.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGDrillingCompletion extends PlusGWO implements PlusGDrillingCompletionRemote
{
    public PlusGDrillingCompletion(MboSet ms)
        throws RemoteException, MXException
    {
        super(ms);
    }

    public void add()
        throws MXException, RemoteException
    {
        super.add();
        // The class is set after super.add(), so it overrides whatever default the parent
        // assigned.
        setValue("woclass", getTranslator().toExternalDefaultValue("WOCLASS", "PLUSGDRL", this));
    }
}
