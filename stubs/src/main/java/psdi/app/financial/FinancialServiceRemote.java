/*
 * Stand-in for the maintenance host's financial service interface.
 */
package psdi.app.financial;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;

import psdi.security.UserInfo;
import psdi.server.AppServiceRemote;
import psdi.util.MXException;

public interface FinancialServiceRemote extends AppServiceRemote
{
	Vector<Object> getActiveFinancialPeriodInfo(UserInfo userInfo, Date date, String orgId) throws MXException, RemoteException;
}
