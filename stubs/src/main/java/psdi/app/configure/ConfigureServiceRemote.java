/*
 * Stand-in for the maintenance host's database configuration service (CONFIGURE): the length of a
 * GL account attribute, from the account format of the user's organisation (GLCONFIGURE: the
 * segments' lengths and delimiters).
 */
package psdi.app.configure;

import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.server.AppServiceRemote;
import psdi.util.MXException;

public interface ConfigureServiceRemote extends AppServiceRemote
{
	int getGLMaxtypeLengthFromGLConfigure(UserInfo userInfo) throws MXException, RemoteException;
}
