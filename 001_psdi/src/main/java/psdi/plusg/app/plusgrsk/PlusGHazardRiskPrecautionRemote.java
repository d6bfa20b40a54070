/*
 * Remote interface exposing the precaution row's duplicate-key check to callers.
 */
package psdi.plusg.app.plusgrsk;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusGHazardRiskPrecautionRemote extends MboRemote {

	void validateKey() throws MXException, RemoteException;
	
}
