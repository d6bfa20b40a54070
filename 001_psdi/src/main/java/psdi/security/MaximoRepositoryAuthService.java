package psdi.security;

import java.rmi.RemoteException;

import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * <p>
 * The MaximoRepositoryAuthService class allows clients running within the 
 * maximo application server to validate login accounts from the maximo repository.
 *<p>
 */
public class MaximoRepositoryAuthService implements MaximoRepositoryAuthServiceRemote {

	private static MaximoRepositoryAuthService _instance = null;
	
	/**
	 * Returns the one instance, creating it on the first call.
	 */
	public static MaximoRepositoryAuthService startService(){
		if(null == _instance){
			_instance = new MaximoRepositoryAuthService();
		}
		
		return _instance;
	}
	
	@Override
	public  void checkPassword(String loginID, String enteredPassword) throws RemoteException {
		try
		{
			// A failure here reaches the caller as a RemoteException that carries only the message
			// text. The MXException is not attached as its cause.
			SecurityService secServ = (SecurityService)MXServer.getMXServer().lookup("SECURITY");
			secServ.validateRepositotyUser(loginID, enteredPassword, false);
		}
		catch (MXException e)
		{
			throw new RemoteException(e.getLocalizedMessage());
		}
		
	}
	
	@Override
	public void isValidUser(String loginID) throws RemoteException {
		try
		{
			SecurityService secServ = (SecurityService)MXServer.getMXServer().lookup("SECURITY");
			// null password: only the user is validated, no password matching
			secServ.validateRepositotyUser(loginID, null, true);
		}
		catch (MXException me)
		{
			throw new RemoteException(me.getMessage());
		}
		
	}

	
}
