/*
 * Remote interface that gives a filter's type as an integer code.
 */
package psdi.app.bim.project;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface BIMFilterRemote extends MboRemote {

    int getFilterType() throws MXException, RemoteException;

}
