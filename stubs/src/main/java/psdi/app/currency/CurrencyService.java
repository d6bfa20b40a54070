/*
 * Stand-in for the maintenance host's currency service (MXServer.lookup("CURRENCY")): an
 * organisation's base currency (ORGANIZATION.BASECURRENCY1) and the exchange rates of EXCHANGE (the
 * latest rate from one currency to another in effect at the date; 1 from a currency to itself).
 */
package psdi.app.currency;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CurrencyService extends AppService implements CurrencyServiceRemote
{
	public CurrencyService(MXServer server) throws RemoteException
	{
		super(server);
	}

	public String getBaseCurrency1(String orgId, UserInfo userInfo) throws MXException, RemoteException
	{
		MboSetRemote orgs = getMboSet("ORGANIZATION", userInfo);
		SqlFormat sqf = new SqlFormat(userInfo, "orgid = :1");
		sqf.setObject(1, "ORGANIZATION", "ORGID", orgId);
		orgs.setWhere(sqf.format());
		return orgs.isEmpty() ? null : orgs.getMbo(0).getString("basecurrency1");
	}

	public double getCurrencyExchangeRate(UserInfo userInfo, String fromCurrency, String toCurrency, Date date, String orgId)
			throws MXException, RemoteException
	{
		if (fromCurrency == null || fromCurrency.equals(toCurrency))
			return 1;
		MboSetRemote rates = getMboSet("EXCHANGE", userInfo);
		SqlFormat sqf = new SqlFormat(userInfo, "currencycode = :1 and currencycodeto = :2 and orgid = :3 and enterdate <= :4");
		sqf.setObject(1, "EXCHANGE", "CURRENCYCODE", fromCurrency);
		sqf.setObject(2, "EXCHANGE", "CURRENCYCODETO", toCurrency);
		sqf.setObject(3, "EXCHANGE", "ORGID", orgId);
		sqf.setTimestamp(4, date);
		rates.setWhere(sqf.format());
		rates.setOrderBy("enterdate desc");
		if (rates.isEmpty())
			throw new MXApplicationException("currency", "noexchangerate", new Object[] { fromCurrency, toCurrency });
		return rates.getMbo(0).getDouble("exchangerate");
	}
}
