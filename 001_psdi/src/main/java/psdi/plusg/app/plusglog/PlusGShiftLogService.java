/*
 * Application service for shift logs. Both constructors defer to AppService, and log entries cast
 * their server to AppService to read the server date.
 */
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;

import psdi.server.AppService;
import psdi.server.MXServer;

public class PlusGShiftLogService extends AppService implements PlusGShiftLogServiceRemote
{
	public PlusGShiftLogService() throws RemoteException
	{
		
	}
	
	public PlusGShiftLogService(MXServer mxserver1) throws RemoteException
	{
		super(mxserver1);
		
	}
}
