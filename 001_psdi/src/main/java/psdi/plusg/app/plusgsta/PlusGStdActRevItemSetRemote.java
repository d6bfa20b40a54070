/*
 * Remote interface through which callers get the next revision item number from a revision item
 * set.
 */
package psdi.plusg.app.plusgsta;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusGStdActRevItemSetRemote extends MboSetRemote {

	Long getReadingNumberValue() throws java.rmi.RemoteException, MXException;
}
