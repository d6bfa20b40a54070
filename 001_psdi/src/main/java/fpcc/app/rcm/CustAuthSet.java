/*
 * Builds an in-memory set of RCM task rows for the owning record's location. setup reads LOCATION
 * from the owner. In the MIS database it finds that location's meters whose f_metersys is RCM. For
 * each meter's f_point it queries the V_All_RCM view by tag number and adds one record per result
 * row. Both connections come from fpcc.app.util.DBUtil and are closed in finally. SQL and
 * unexpected errors become RemoteException, while MXException and RemoteException pass through as
 * they are.
 */
package fpcc.app.rcm;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.custapp.NonPersistentCustomMboSet;
import psdi.util.MXException;

public class CustAuthSet extends NonPersistentCustomMboSet
{

	private static final long serialVersionUID = -826638007504074029L;

	public CustAuthSet(MboServerInterface mboServer)
        throws RemoteException
    {
        super(mboServer);
    }

    public void init() throws MXException, RemoteException
    {
        super.init();
    }

    /**
     * The owner must have a LOCATION field. The method returns the set's first record once every
     * row has been added.
     */
    public MboRemote setup() throws RemoteException, MXException
    {
        //從Parent Location,Asset 取得 Location Field.
        String lonum = this.getOwner().getString("LOCATION");
        System.out.println("Location Number: " + lonum);
        
        //從Location取得RCM
        Connection conmis = null;
        Connection con = null;
        try{
        	conmis = fpcc.app.util.DBUtil.getMISConnection();
        	//從LocationMeter Table取出MeterName
        	con = fpcc.app.util.DBUtil.getRCMConnection();
        	// Joins locationmeter to meter on metername and keeps only RCM meters at this
        	// location. A location with two RCM meters yields two f_point values and so two view
        	// queries.
        	PreparedStatement stmtmis = conmis.prepareStatement("SELECT * FROM maximo.locationmeter l,maximo.meter m where l.metername = m.metername AND m.f_metersys='RCM' and l.location=?");
            stmtmis.setString(1, lonum);
            ResultSet rsmax = stmtmis.executeQuery();
        	while(rsmax.next()){
        		String f_point = rsmax.getString("f_point");
        		System.out.println("F_Point Number:" + f_point);
        		//Meter對照RCM,取出資訊
        		PreparedStatement stmt = con.prepareStatement("select * from V_All_RCM where Tagnumber=?");
	            stmt.setString(1,f_point );
	            ResultSet rs = stmt.executeQuery();
	            while(rs.next())
	            {
	            	// NOACCESSCHECK lets rows be appended to this set without the normal access
	            	// checks.
	            	MboRemote mbo = addAtEnd(MboConstants.NOACCESSCHECK);
	                
	            	// Each view column is copied as a string into the field of the same name in
	            	// upper case.
	            	mbo.setValue("ASSETGROUP", rs.getString("AssetGroup"));
	            	mbo.setValue("FMNAME", rs.getString("FMName"));
	            	mbo.setValue("TASKDESCRIPTION", rs.getString("TaskDescription"));
	            	mbo.setValue("FREQUENCY", rs.getString("Frequency"));
	            	mbo.setValue("ANNUALFACTOR", rs.getString("AnnualFactor"));
	            	mbo.setValue("POC", rs.getString("POC"));
	            	mbo.setValue("ANNPOC", rs.getString("AnnPOC"));
	            	mbo.setValue("TASKTYPE", rs.getString("TaskType"));
	            	mbo.setValue("RWCODE", rs.getString("RWCode"));
	            }
	            // The per-meter statement is closed after its rows are read, so statements do not
	            // build up across meters.
	            stmt.close();
        	}
        	
            stmtmis.close();
        }catch(SQLException e){
          e.printStackTrace();
          // SQL errors are wrapped so callers see a RemoteException with the cause attached.
          throw new RemoteException("Unable to load RCM data", e);
        }catch(MXException e){
          // These two are rethrown first so the generic Exception catch below does not wrap them a
          // second time.
          throw e;
        }catch(RemoteException e){
          throw e;
        }catch(Exception e){
          e.printStackTrace();
          throw new RemoteException("Unable to load RCM data", e);
        }finally{
          // Each connection is closed in its own try, so a failure closing one still lets the
          // other close.
          if(conmis!=null)
            try{
              conmis.close();
            }catch(SQLException e){
              e.printStackTrace();
            }
          if(con!=null)
            try{
              con.close();
            }catch(SQLException e){
              e.printStackTrace();
            }
        }
        
        return getMbo(0);
        
    }
    
}
