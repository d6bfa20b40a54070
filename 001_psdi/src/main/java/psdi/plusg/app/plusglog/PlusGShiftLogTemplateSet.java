/*
 * Set of shift-log templates whose only change is that each row is built as a
 * PlusGShiftLogTemplate, so that class's delete and team-copy rules apply.
 */
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGShiftLogTemplateSet extends MboSet implements  PlusGShiftLogTemplateSetRemote {
	
    public PlusGShiftLogTemplateSet(MboServerInterface ms) throws RemoteException {
          super(ms);
    }
    
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
          Mbo mbo = new PlusGShiftLogTemplate(ms);
        return mbo;
    }

}
