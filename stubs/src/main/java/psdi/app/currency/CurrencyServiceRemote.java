/*
 * Stand-in for the maintenance host's remote interface of its currency service.
 */
package psdi.app.currency;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.security.UserInfo;
import psdi.server.AppServiceRemote;
import psdi.util.MXException;

public interface CurrencyServiceRemote extends AppServiceRemote
{
	String getBaseCurrency1(String orgId, UserInfo userInfo) throws MXException, RemoteException;

	double getCurrencyExchangeRate(UserInfo userInfo, String fromCurrency, String toCurrency, Date date, String orgId)
			throws MXException, RemoteException;
}
