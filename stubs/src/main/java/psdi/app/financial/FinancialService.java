/*
 * Stand-in for the maintenance host's financial service (lookup "FINANCIAL"): the open financial
 * period of an organization at a date (FINANCIALPERIODS: FINANCIALPERIOD, PERIODSTART, PERIODEND,
 * ORGID, CLOSEDATE).
 */
package psdi.app.financial;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FinancialService extends AppService implements FinancialServiceRemote
{
	public FinancialService(MXServer mxServer) throws RemoteException
	{
		super(mxServer);
	}

	/** { the period's name, its FINANCIALPERIODS record }; empty when no open period holds the date. */
	public Vector<Object> getActiveFinancialPeriodInfo(UserInfo userInfo, Date date, String orgId) throws MXException, RemoteException
	{
		MboSetRemote periods = getMboSet("FINANCIALPERIODS", userInfo);
		SqlFormat sqf = new SqlFormat(userInfo, "orgid = :1 and periodstart <= :2 and periodend >= :2 and closedate is null");
		sqf.setObject(1, "FINANCIALPERIODS", "ORGID", orgId);
		sqf.setTimestamp(2, date);
		periods.setWhere(sqf.format());
		Vector<Object> info = new Vector<Object>();
		MboRemote period = periods.getMbo(0);
		if (period != null)
		{
			info.add(period.getString("FINANCIALPERIOD"));
			info.add(period);
		}
		return info;
	}
}
