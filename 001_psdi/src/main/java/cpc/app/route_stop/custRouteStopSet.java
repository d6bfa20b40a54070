/*
 * Copies the selected records of another set into this route-stop set as new stops on a given
 * route. copycustwo reads the next free sequence once through getStopSequence, then calls
 * addRoutestopFromWo for each selected record. That method adds a row at the end and copies route,
 * location, location description and description onto it. Sequences run consecutively from the
 * starting value.
 */
package cpc.app.route_stop;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.route.PlusGRouteStopSet;
import psdi.plusg.app.route.PlusGRouteStopSetRemote;
import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class custRouteStopSet extends PlusGRouteStopSet implements PlusGRouteStopSetRemote {
	public custRouteStopSet(MboServerInterface mf) throws MXException, RemoteException{
		super(mf);
	}
	
	public void copycustwo(MboSetRemote custRouteStopSet, String route) throws RemoteException, MXException{

		Vector selectedMbos = custRouteStopSet.getSelection();
		MboRemote custRouteStop = null;
		System.out.println("custRouteStopSet  selectedMbos(size)==>"+selectedMbos.size());
		// The sequence is read once and then incremented locally, e.g. a route whose highest stop
		// is 20 gives the selected records 21, 22 and 23 in selection order.
		int StopSequence = getStopSequence(route);//记录停止顺序，使Route下的每个任务停止顺序根据前一个步骤顺序递增，以保持步骤顺序
		Enumeration e = selectedMbos.elements();
		while (e.hasMoreElements()){
			custRouteStop = (MboRemote)e.nextElement();
			addRoutestopFromWo(custRouteStop,route,StopSequence);
			StopSequence++;
		}
		
	}
	
	public MboRemote addRoutestopFromWo(MboRemote custRouteStop,String route,int StopSequence) throws MXException, RemoteException{
		MboRemote newcustRouteStop = addAtEnd();
		MboRemote owner = this.getOwner();
		System.out.println("custRouteStopSet addRoutestopFromWo owner ==>"+owner);
		System.out.println("custRouteStopSet addRoutestopFromWo location ==>"+newcustRouteStop.getString("LOCATION"));
		// If filling any field fails, the new row is deleted and dropped from the set before the
		// exception is rethrown, so a failed copy leaves no partial stop behind.
		try{
		
			newcustRouteStop.setValue("ROUTE", route,11L);
			System.out.println("route =>"+route);
			
			newcustRouteStop.setValue("LOCATION",custRouteStop.getString("LOCATION"),11L);
			System.out.println("LOCATION =>"+custRouteStop.getString("LOCATION"));
			
			// ASSETDESCRIPTION takes the description reached through the source's LOCATION
			// relationship.
			newcustRouteStop.setValue("ASSETDESCRIPTION",custRouteStop.getString("LOCATION.DESCRIPTION"),11L);
			System.out.println("ASSETDESCRIPTION =>"+custRouteStop.getString("LOCATION.DESCRIPTION"));
			
			newcustRouteStop.setValue("DESCRIPTION",custRouteStop.getString("DESCRIPTION"),11L);
			System.out.println("DESCRIPTION =>"+custRouteStop.getString("DESCRIPTION"));
			
			newcustRouteStop.setValue("STOPSEQUENCE",StopSequence,11L);
		}catch(MXException m){
			if(newcustRouteStop !=  null){
				newcustRouteStop.delete();
				newcustRouteStop.getThisMboSet().remove();
			}
			throw m;
		}catch(RemoteException r){
			if(newcustRouteStop !=  null){
				newcustRouteStop.delete();
				newcustRouteStop.getThisMboSet().remove();
			}
			throw r;
		}
		
		return newcustRouteStop;
		
	}
	
	/**
	 * 获取流程步骤的序号，在流程下增加任务时需要，默认最大步骤+1
	 * 
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 */
	public  int getStopSequence(String route) throws RemoteException,MXException{
		MXServer mxServer = MXServer.getMXServer();
		ConnectionKey conKey = mxServer.getSystemUserInfo().getConnectionKey();
		Connection con = mxServer.getDBManager().getConnection(conKey);
		int c=0;
		try{
			// max+1 is computed in SQL; a route with no stops yields NULL, which getInt returns as
			// 0, so the first stop gets sequence 0. Only rows already stored in the database are
			// counted.
			PreparedStatement stmt = con.prepareStatement("select max(stopsequence)+1 from route_stop where route = ?");
			stmt.setString(1, route);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				c = rs.getInt(1);
			}
			rs.close();
			stmt.close();
			con.commit();
		}catch(SQLException e){
			// SQL errors reach callers as an MXApplicationException that carries the driver's
			// message.
			throw new MXApplicationException(
					"SQLException caught",e.getMessage());
		}finally{
			// The connection is freed in finally, whether the query succeeds or throws.
			mxServer.getDBManager().freeConnection(conKey);
		}
		return c;
	}
	
	

}
