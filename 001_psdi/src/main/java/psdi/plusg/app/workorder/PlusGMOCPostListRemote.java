/*
 * Remote record type for post-list tasks; it exposes setAttributesNull so remote callers can clear
 * the standard-action fields.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusGMOCPostListRemote extends MboRemote
{
  public void setAttributesNull()
    throws MXException, RemoteException;
}
