/*
 * Ties the plusgexatexstd field to this yes/no field: when this field is true, the other field is
 * required and editable; otherwise it is read-only and emptied. The flags are applied when the
 * field is constructed and again after every change.
 */
package psdi.plusg.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusGFldAssetPlusgExRegistered extends MboValueAdapter
{
  public PlusGFldAssetPlusgExRegistered(MboValue paramMboValue)
    throws MXException, RemoteException
  {
    super(paramMboValue);
    enableOrDisableRelatedField();
  }

  public void action()
    throws MXException, RemoteException
  {
    super.action();

    enableOrDisableRelatedField();
  }

  protected final void enableOrDisableRelatedField()
    throws MXException, RemoteException
  {
    MboRemote localMboRemote = getMboValue().getMbo();
    boolean bool = false;

    if ((!getMboValue().isNull()) && (getMboValue().getBoolean())) {
      bool = true;
    }
    localMboRemote.setFieldFlag("plusgexatexstd", REQUIRED, bool);

    localMboRemote.setFieldFlag("plusgexatexstd", READONLY, !bool);

    // The clear uses NOACCESSCHECK because the field has just been made read-only.
    if (!bool)
      localMboRemote.setValueNull("plusgexatexstd", NOACCESSCHECK);
  }
}
