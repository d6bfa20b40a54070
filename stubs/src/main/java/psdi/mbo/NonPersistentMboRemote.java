/*
 * Stand-in for the maintenance host's remote interface of a record that is not stored.
 */
package psdi.mbo;

public interface NonPersistentMboRemote extends MboRemote
{
	void validate() throws psdi.util.MXException, java.rmi.RemoteException;
}
