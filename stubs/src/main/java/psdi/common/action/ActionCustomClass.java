/*
 * Stand-in for the maintenance host's interface of an action class (an ACTION row of type custom
 * class, run by workflow, escalations and the e-mail listener).
 */
package psdi.common.action;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface ActionCustomClass
{
	void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException;
}
