/*
 * Ties plusgexatexstd to this yes/no field. Its flags are set once when the field object is built
 * and again after every change.
 */
package psdi.plusg.app.location;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusGFldLocationsPlusgExRegistered extends MboValueAdapter {
    public PlusGFldLocationsPlusgExRegistered(MboValue mbovalue) throws MXException, RemoteException
    {
        super(mbovalue);
        enableOrDisableRelatedField();
    }

    public void action() throws MXException, RemoteException
    {
        super.action();
        enableOrDisableRelatedField();
    }

    protected final void enableOrDisableRelatedField() throws MXException, RemoteException
    {
        MboRemote mbo = getMboValue().getMbo();
        boolean bEnable = false;
        // A null value counts as no. In that case plusgexatexstd becomes optional and read-only,
        // and it is cleared without access checks so no stale standard remains.
        if(!getMboValue().isNull() && getMboValue().getBoolean())
            bEnable = true;
        mbo.setFieldFlag("plusgexatexstd", REQUIRED, bEnable);
        mbo.setFieldFlag("plusgexatexstd", READONLY, !bEnable);
        if(!bEnable)
            mbo.setValueNull("plusgexatexstd", NOACCESSCHECK);
    }
}
