package psdi.plusg.app.common.strategy;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Source and target lists share length and order. Any method may return null, as every one on the
 * ticket strategy can.
 */
public interface PlusGIRecKeyStrategy {

	/**
	 * Provides the field names that will act as source for Reckey
	 *
	 * @return array of Strings containing the source field names
	 */
	public String[] getSourceFields();

	/**
	 * Provides the field names that will act as target for Reckey
	 *
	 * @return array of Strings containing the target field names
	 */
	public String[] getTargetFields();

	/**
	 * Provides the applications that will act as child for Reckey
	 *
	 * @return array of Strings containing the child applications
	 */
	public String[] getAppLink(MboRemote mbo) throws RemoteException, MXException;

}
