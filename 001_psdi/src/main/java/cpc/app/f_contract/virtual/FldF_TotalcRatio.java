/*
 * Fills nine summary values on a contract each time this field is initialised, by querying
 * F_WNOTICE, F_CLOSING and F_PAYMENT directly over one JDBC connection. For each table it stores
 * the highest time or period number and the summed cost, and expresses that sum as a percentage of
 * TOTALCOST. The field itself holds the highest deduction notice time; the other values go to the
 * record's F_TOTALN, F_TOTALC and F_TOTALP fields.
 */
package cpc.app.f_contract.virtual;

import cpc.app.util.DBUtil;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * 合約扣款、結算及付款之累計次數、金額與比率(%)
 * 
 */
public class FldF_TotalcRatio extends MboValueAdapter
{
	public FldF_TotalcRatio(MboValue mbv)
	{
		super(mbv);
	}

	public void initValue() throws MXException, RemoteException
	{
		super.initValue();
		Connection conn = null;
		Statement statement = null;
		MboValue mbovalue = this.getMboValue();
		Mbo mbo = mbovalue.getMbo();
		try
		{
			conn = DBUtil.getMaximoConnection();
			statement = conn.createStatement();
			double c1 = 0, c2 = 0, c3 = 0;

			// All nine values are zeroed first, so a contract with no matching rows, or a value
			// not reached after a failure, shows 0 rather than an older figure.
			mbovalue.setValue(0, MboConstants.NOACCESSCHECK);
			mbo.setValue("F_TOTALNCOST", 0, MboConstants.NOACCESSCHECK);
			mbo.setValue("F_TOTALNRATIO", 0, MboConstants.NOACCESSCHECK);

			mbo.setValue("F_TOTALCTIME", 0, MboConstants.NOACCESSCHECK);
			mbo.setValue("F_TOTALCCOST", 0, MboConstants.NOACCESSCHECK);
			mbo.setValue("F_TOTALCRATIO", 0, MboConstants.NOACCESSCHECK);

			mbo.setValue("F_TOTALPPERIOD", 0, MboConstants.NOACCESSCHECK);
			mbo.setValue("F_TOTALPCOST", 0, MboConstants.NOACCESSCHECK);
			mbo.setValue("F_TOTALPRATIO", 0, MboConstants.NOACCESSCHECK);

			String contractnum = mbo.getString("CONTRACTNUM");
			Double totalcost = mbo.getDouble("TOTALCOST");
			// 扣款
			String sql1 = "select max(F_TIME) F_TIME from F_WNOTICE where F_CONTRACTNUM ='" + contractnum.replace("'", "''") + "' ";
			Vector vec = DBUtil.executeQuery2(conn, statement, sql1);
			// Only the first row of each aggregate result is read; an empty-string column value is
			// skipped, and the zero set above stays.
			if (vec.size() > 0)
			{
				Hashtable hash = (Hashtable) vec.get(0);
				if (!"".equals(hash.get("F_TIME")))
				{
					// The code expects the max to arrive as an Integer and the sums below as
					// BigDecimal.
					mbovalue.setValue(((Integer) hash.get("F_TIME")).intValue(), MboConstants.NOACCESSCHECK);
				}
			}
			sql1 = "select sum(F_WNOTICECOST) F_WNOTICECOST from F_WNOTICE where F_CONTRACTNUM ='" + contractnum.replace("'", "''") + "' ";
			vec = DBUtil.executeQuery2(conn, statement, sql1);
			if (vec.size() > 0)
			{
				Hashtable hash = (Hashtable) vec.get(0);
				if (!"".equals(hash.get("F_WNOTICECOST")))
				{
					c1 = ((BigDecimal) hash.get("F_WNOTICECOST")).doubleValue();
					mbo.setValue("F_TOTALNCOST", c1, MboConstants.NOACCESSCHECK);
				}
				// The totalcost > 0 guard leaves the ratio at 0 for a zero or negative total; for
				// example, notices summing 25000 on a total of 100000 give 25.
				if (totalcost > 0)
				{
					mbo.setValue("F_TOTALNRATIO", (c1 / totalcost) * 100, MboConstants.NOACCESSCHECK);
				}
			}
			// 結算
			sql1 = "select max(F_TIME) F_TIME from F_CLOSING where F_CONTRACTNUM ='" + contractnum.replace("'", "''") + "' ";
			// Closings follow the same pattern as deductions, filling F_TOTALCTIME, F_TOTALCCOST
			// and F_TOTALCRATIO.
			vec = DBUtil.executeQuery2(conn, statement, sql1);
			if (vec.size() > 0)
			{
				Hashtable hash = (Hashtable) vec.get(0);
				if (!"".equals(hash.get("F_TIME")))
				{
					mbo.setValue("F_TOTALCTIME", ((Integer) hash.get("F_TIME")).intValue(),
							MboConstants.NOACCESSCHECK);
				}
			}
			sql1 = "select sum(F_CLOSINGCOST) F_CLOSINGCOST from F_CLOSING where F_CONTRACTNUM ='" + contractnum.replace("'", "''") + "' ";
			vec = DBUtil.executeQuery2(conn, statement, sql1);
			if (vec.size() > 0)
			{
				Hashtable hash = (Hashtable) vec.get(0);
				if (!"".equals(hash.get("F_CLOSINGCOST")))
				{
					c2 = ((BigDecimal) hash.get("F_CLOSINGCOST")).doubleValue();
					mbo.setValue("F_TOTALCCOST", c2, MboConstants.NOACCESSCHECK);
				}
				// c2 stays 0 when the closing sum is empty, so the ratio is then written as 0.
				if (totalcost > 0)
				{
					mbo.setValue("F_TOTALCRATIO", (c2 / totalcost) * 100, MboConstants.NOACCESSCHECK);
				}
			}
			// 付款
			sql1 = "select max(F_PERIOD) F_PERIOD from F_PAYMENT where F_CONTRACTNUM ='" + contractnum.replace("'", "''") + "' ";
			// Payments count by F_PERIOD rather than F_TIME.
			vec = DBUtil.executeQuery2(conn, statement, sql1);
			if (vec.size() > 0)
			{
				Hashtable hash = (Hashtable) vec.get(0);
				if (!"".equals(hash.get("F_PERIOD")))
				{
					mbo.setValue("F_TOTALPPERIOD", ((Integer) hash.get("F_PERIOD")).intValue(),
							MboConstants.NOACCESSCHECK);
				}
			}
			sql1 = "select sum(F_PAYMENTCOST) F_PAYMENTCOST from F_PAYMENT where F_CONTRACTNUM ='" + contractnum.replace("'", "''") + "' ";
			vec = DBUtil.executeQuery2(conn, statement, sql1);
			if (vec.size() > 0)
			{
				Hashtable hash = (Hashtable) vec.get(0);
				if (!"".equals(hash.get("F_PAYMENTCOST")))
				{
					c3 = ((BigDecimal) hash.get("F_PAYMENTCOST")).doubleValue();
					mbo.setValue("F_TOTALPCOST", c3, MboConstants.NOACCESSCHECK);
				}
				if (totalcost > 0)
				{
					// For example, payments of 40000 on a total of 160000 give F_TOTALPRATIO 25.
					mbo.setValue("F_TOTALPRATIO", (c3 / totalcost) * 100, MboConstants.NOACCESSCHECK);
				}
			}
		}
		catch (RemoteException e)
		{
			// Remote and SQL errors are only printed, so the record still loads with the values
			// written up to that point.
			e.printStackTrace();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Both resources are closed in finally whether or not a query failed, each in its own
			// try so one close error does not skip the other.
			if (conn != null)
			{
				try
				{
					conn.close();
				}
				catch (SQLException e)
				{
					e.printStackTrace();
				}
			}
			if (statement != null)
			{
				try
				{
					statement.close();
				}
				catch (SQLException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
