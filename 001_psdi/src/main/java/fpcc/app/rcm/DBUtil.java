/*
 * Static helpers that open JDBC connections to three databases, plus a sequence reader. The URL,
 * user and password for each database come from server config properties under fpcc.mtn, fpcc.mis
 * and fpcc.rcm. The MTN and MIS connections go through DBConnect; the RCM one loads a driver class
 * by name and uses DriverManager. The caller owns each returned connection and closes it.
 * getSequence reads the next value of a named sequence on a connection the caller supplies.
 */
package fpcc.app.rcm;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import psdi.server.MXServer;
import psdi.util.DBConnect;

public class DBUtil{

    public DBUtil()
    {
    }

    public static Connection getMTNConnection()
        throws Exception
    {
        Connection conn = null;
        System.out.println("取得連線開始");
        try{
            MXServer mxserver = MXServer.getMXServer();
            Properties configData = mxserver.getConfig();
            String url = configData.getProperty("fpcc.mtn.db.url");
            String user = configData.getProperty("fpcc.mtn.db.user");
            String password = configData.getProperty("fpcc.mtn.db.password");
            conn = DBConnect.getConnection(url, user, password, null);
        }
        catch(RemoteException e){
           e.printStackTrace();
        }
        System.out.println("取得連線成功");
        return conn;
    }

    public static Connection getMISConnection()
            throws Exception
    {
        Connection conn = null;
        System.out.println("取得連線開始");
        try{
            MXServer mxserver = MXServer.getMXServer();
            Properties configData = mxserver.getConfig();
            String url = configData.getProperty("fpcc.mis.db.url");
            String user = configData.getProperty("fpcc.mis.db.user");
            String password = configData.getProperty("fpcc.mis.db.password");
            conn = DBConnect.getConnection(url, user, password, null);
        }
        catch(RemoteException e){
            e.printStackTrace();
        }
        System.out.println("取得連線成功");
        return conn;
    }
    
    public static Connection getRCMConnection()
            throws Exception
    {
    	Connection conn=null;
    	System.out.println("取得連線開始");
    	try
    	  {
    	    MXServer mxserver = MXServer.getMXServer();
    	    Properties configData = mxserver.getConfig();
    	    String url = configData.getProperty("fpcc.rcm.db.url");
    	    String user = configData.getProperty("fpcc.rcm.db.user");
    	    String password = configData.getProperty("fpcc.rcm.db.password");
    	    // The driver class is loaded by name so DriverManager can find it. Any exception here
    	    // or in connecting is printed, and null is returned.
    	    Class.forName("com.inet.tds.TdsDriver");
    	     
    	    conn=DriverManager.getConnection(url,user,password);
    	  }
    	  catch(Exception e){
    	     e.printStackTrace();
    	  }
    	
    	System.out.println("取得連線成功");
        return conn;
    }

    public static long getSequence(String Name, Connection conn)
    {
        long retVal = 0L;
        Statement stmt = null;
        ResultSet rs = null;
        // For Name SEQ_A the query is select SEQ_A.nextval from dual, and the first column of its
        // first row is returned.
        String sql = new String(new StringBuffer("select ").append(Name
        ).append(".nextval").append(" from dual"));
        try{
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);
            if(rs.next()){
                retVal = rs.getLong(1);
            }
        }
        catch(Exception e){}
        finally {
            // The statement and result set are closed here, but the connection stays open for the
            // caller.
            if (rs != null) try { rs.close(); } catch (SQLException ignore) {}
            if (stmt != null) try { stmt.close(); } catch (SQLException ignore) {}
        }
        return retVal;
    }


    
}
