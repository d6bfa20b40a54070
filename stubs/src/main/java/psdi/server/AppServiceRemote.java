/*
 * Stand-in for the maintenance host's remote application-service interface.
 */
package psdi.server;

public interface AppServiceRemote extends ServiceRemote
{
	/** The where clause stored under the name (a field's list criteria), or null. */
	String getCriteria(String name) throws psdi.util.MXException, java.rmi.RemoteException;
}
