/*
 * Computes a KPI's trend as the slope of a least-squares line through its latest history values.
 * getKPITrend reads the KPI's history rows newest first over a connection taken under the system
 * user. It keeps up to batchSize rows that have both a value and a date, then fits those values
 * against their position in that list. The finally block frees the connection and closes the
 * statement whether the query succeeds or fails.
 */
package com.ibm.tivoli.maximo.trend;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.math3.stat.regression.SimpleRegression;

import psdi.iface.mic.MicUtil;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Default Trend Analyzer uses the apache SimpleRegression feature to apply the trend method.
 * The regression uses the position of each history record as x, not its date.
 */
public class DefaultTrendProvider extends BaseTrendProvider {

	@Override
	public double getKPITrend(String kpiname, int batchSize) throws MXException {
		SimpleRegression regression = new SimpleRegression();
		
		PreparedStatement s=null;
		UserInfo systemUserInfo=null;
		List<Date> xlist=new ArrayList<Date>();
		List<Double> ylist=new ArrayList<Double>();
		try{
			SecurityService secServ=(SecurityService)MXServer.getMXServer().lookup("SECURITY");
			systemUserInfo=secServ.getSystemUserInfo();
			
			Connection connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
			s=connection.prepareStatement("select kh.kpivalue, kh.recordedon from kpimain k, kpihistory kh where k.kpimainid = kh.kpimainid and k.kpiname=? order by recordedon desc");
			s.setString(1, kpiname);
			
			ResultSet rs=s.executeQuery();
			Double kpivalue=null;
			Date date=null;
			
			Long startdate=null;
			// i counts only kept rows; because the check follows the increment, a batchSize of
			// zero or less still keeps one row.
			for (int i=0; rs.next();){
			 kpivalue=rs.getDouble(1);
			 if(rs.wasNull()) kpivalue=null;
			 date=rs.getDate(2); 
			 // Rows without a value or a recordedon date are skipped and do not count toward batchSize.
			 if(kpivalue == null || date == null) continue;
			 if(startdate == null)
			 {
				startdate = date.getTime();
			 }
			 xlist.add(date);
			 double y = kpivalue;
			 ylist.add(y);
			 i++;
			 if(i >= batchSize) break;
			}
			double slope=0;
			// With two or fewer points the slope stays 0, so at least three kept rows are needed
			// for a fit.
			if(xlist.size() > 2)
			{
				for(int i=xlist.size()-1;i > -1; i--)
				{
				  // Index 0 is the newest row, so x grows into the past and a KPI rising over time
				  // gives a negative slope: values 30, 20, 10 newest first give points (0,30),
				  // (1,20), (2,10) and a slope of -10.
				  double x= Double.valueOf(i);
				  regression.addData(x, ylist.get(i)); // x,y
				}
				slope=regression.getSlope();
			}

			return slope;
		}catch(Exception e){
			// MXExceptions pass through unchanged; SQL and other failures are wrapped as the
			// trend/invalidprovider application error.
			if(e instanceof MXException) throw (MXException)e;
			else 
				throw new MXApplicationException("trend", "invalidprovider", e);
		}finally {
			// The connection is freed only if the system user was obtained, since its key is
			// needed to release it.
			if(systemUserInfo !=null){
				try {
					MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
				} catch (RemoteException e) {
					MicUtil.INTEGRATIONLOGGER.error(e.getMessage(),e);
				}
			}
			try{
				if(s!=null) s.close();
			}catch(Exception e){
				MicUtil.INTEGRATIONLOGGER.error(e);
			}
		}
			
		
	}

}
