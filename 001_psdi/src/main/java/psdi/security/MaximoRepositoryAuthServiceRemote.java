package psdi.security;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * <p>
 * The MaximoRepositoryAuthServiceRemote interface contains methods allowing clients 
 * to validate against the maximo repository.
 * </p>
 */
public interface MaximoRepositoryAuthServiceRemote extends Remote 
{
	
	/**
	 * <p>
	 * Validates the user's login id and password against the maximo repository.
	 * </p>
	 * @param loginID
	 * @param enteredPassword
	 * @throws RemoteException
	 */
	public  void checkPassword(String loginID, String enteredPassword) throws RemoteException ;
    /**
	 * <p>
	 * Checks that the user is valid in the maximo repository.
	 * </p>
	 * @param loginID the maximo user's login id string
	 * @throws RemoteException if the user is not valid
	 */
    public void isValidUser(String loginID) throws RemoteException;
}
