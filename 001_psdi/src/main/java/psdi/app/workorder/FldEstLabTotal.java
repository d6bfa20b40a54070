/*
 * Hooks a field up to the base value adapter without overriding any behavior; only a constructor
 * is defined.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldEstLabTotal extends MboValueAdapter
{
        public FldEstLabTotal(MboValue mbv) throws MXException, RemoteException
        {
            super(mbv);
        }

}
