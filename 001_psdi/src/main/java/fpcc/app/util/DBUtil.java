/*
 * Static helpers that hand out JDBC connections and run raw SQL for Maximo customisations.
 * Maximo's own pool is reached through MXServer's DB manager by ConnectionKey, and a connection
 * borrowed that way goes back through freeMaximoConnection with the same key. The other databases
 * are opened from url, user and password entries in the MXServer configuration, and nothing here
 * closes those connections. The query helpers work on a Statement or Connection owned by the
 * caller, and getEOSItem looks up an item record through a Maximo MboSet.
 */
package fpcc.app.util;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.DBConnect;
import psdi.util.MXException;

public class DBUtil {
	
	/**
	 * Borrows a connection under the system user's ConnectionKey. On any failure it prints the
	 * stack trace and returns null, so callers must check for null. Pair it with the no-argument
	 * freeMaximoConnection, which frees by that same key.
	 */
	public static Connection getMaximoConnection(){
		Connection con = null;
		try {
			MXServer server = MXServer.getMXServer();
			con = getMaximoConnection(server.getSystemUserInfo().getConnectionKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return con;
    }
    
    /**
     * Borrows a connection from MXServer's DB manager under conKey. The same key must be passed to
     * freeMaximoConnection(conKey) to return it, and a lookup that throws yields null.
     */
    public static Connection getMaximoConnection(ConnectionKey conKey){
		Connection con = null;
		try {
			MXServer server = MXServer.getMXServer();
			con = server.getDBManager().getConnection(conKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return con;
    }
    
    /**
     * Returns the connection taken by the no-argument getMaximoConnection, because both resolve
     * the system user's key.
     */
    public static void freeMaximoConnection(){
		try {
			MXServer server = MXServer.getMXServer();
			freeMaximoConnection(server.getSystemUserInfo().getConnectionKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Errors while freeing are printed and not rethrown.
     */
    public static void freeMaximoConnection(ConnectionKey conKey){
		try {
			MXServer server = MXServer.getMXServer();
			server.getDBManager().freeConnection(conKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Opens the MIS database from the fpcc.mis.db.* properties. Any exception is discarded without
     * logging and null is returned. The caller owns the returned connection.
     */
    public static Connection getMISConnection(){
    	Connection con = null;
        try {
        	MXServer mxserver = MXServer.getMXServer();
            Properties configData = mxserver.getConfig();
            
            String url = configData.getProperty("fpcc.mis.db.url");
            String user = configData.getProperty("fpcc.mis.db.user");
            String password = configData.getProperty("fpcc.mis.db.password");
            
            con = DBConnect.getConnection(url, user, password, null);
            
        } catch (Exception e) {
        }
        return con;
    }

    /**
     * Same pattern as getMISConnection, reading the fpcc.mtn.db.* keys, and it also returns null
     * on any failure.
     */
    public static Connection getMTNConnection(){
    	Connection con = null;
        try {
        	MXServer mxserver = MXServer.getMXServer();
            Properties configData = mxserver.getConfig();
            
            String url = configData.getProperty("fpcc.mtn.db.url");
            String user = configData.getProperty("fpcc.mtn.db.user");
            String password = configData.getProperty("fpcc.mtn.db.password");
            
            con = DBConnect.getConnection(url, user, password, null);
            
        } catch (Exception e) {
        }
        return con;
    }
    
    /**
     * Same pattern, for the fpcc.rbi.db.* keys.
     */
    public static Connection getRBIConnection(){
    	Connection con = null;
        try {
        	MXServer mxserver = MXServer.getMXServer();
            Properties configData = mxserver.getConfig();
            
            String url = configData.getProperty("fpcc.rbi.db.url");
            String user = configData.getProperty("fpcc.rbi.db.user");
            String password = configData.getProperty("fpcc.rbi.db.password");
            
            con = DBConnect.getConnection(url, user, password, null);
            
        } catch (Exception e) {
        }
        return con;
    }

    
    /**
     * Same pattern, for the fpcc.workpermit.db.* keys.
     */
    public static Connection getWorkPermitConnection(){
    	Connection con = null;
        try {
        	MXServer mxserver = MXServer.getMXServer();
            Properties configData = mxserver.getConfig();
            
            String url = configData.getProperty("fpcc.workpermit.db.url");
            String user = configData.getProperty("fpcc.workpermit.db.user");
            String password = configData.getProperty("fpcc.workpermit.db.password");
            
            con = DBConnect.getConnection(url, user, password, null);
            
        } catch (Exception e) {
        }
        return con;
    }

    /**
     * Same pattern, for the fpcc.misinv.db.* keys.
     */
    public static Connection getMISINVConnection(){
    	Connection con = null;
        try {
        	MXServer mxserver = MXServer.getMXServer();
            Properties configData = mxserver.getConfig();
            
            String url = configData.getProperty("fpcc.misinv.db.url");
            String user = configData.getProperty("fpcc.misinv.db.user");
            String password = configData.getProperty("fpcc.misinv.db.password");
            
            con = DBConnect.getConnection(url, user, password, null);
            
        } catch (Exception e) {
        }
        return con;
    }

    public static Connection getMISINV2Connection(){
    	Connection con = null;
        try {
        	MXServer mxserver = MXServer.getMXServer();
            Properties configData = mxserver.getConfig();
            
            // The URL comes from fpcc.misinv.db.url, the key getMISINVConnection also reads, so
            // both reach the same database. Only the user and password come from the fpcc.misinv2
            // keys.
            String url = configData.getProperty("fpcc.misinv.db.url");
            String user = configData.getProperty("fpcc.misinv2.db.user");
            String password = configData.getProperty("fpcc.misinv2.db.password");
            
            con = DBConnect.getConnection(url, user, password, null);
            
        } catch (Exception e) {
        }
        return con;
    }

    /**
     * Opens the RCM database through DriverManager instead of DBConnect. Although the method
     * declares Exception, failures are caught and printed, and null is returned. The console
     * messages are printed before and after the attempt whatever its outcome.
     */
    public static Connection getRCMConnection() throws Exception {

        Connection conn = null;

        System.out.println( "取得連線開始" );
        try {	
        	MXServer mxserver = MXServer.getMXServer();
            Properties configData = mxserver.getConfig();

            String url = configData.getProperty("fpcc.rcm.db.url");
            String user = configData.getProperty("fpcc.rcm.db.user");
            String password = configData.getProperty("fpcc.rcm.db.password");

			// Loading the driver class lets it register with DriverManager before getConnection
			// looks for a driver that accepts the URL.
			Class.forName("com.inet.tds.TdsDriver");
			conn = java.sql.DriverManager.getConnection(url, user, password);

        }catch( Exception e ){
        	e.printStackTrace();
        }
        
        System.out.println( "取得連線成功" );
        return conn ;
    }
	
    /**
     * Same as getRCMConnection, but it reads the fpcc.unnormal.db.* keys.
     */
    public static Connection getUnnormalConnection() throws Exception {

        Connection conn = null;

        System.out.println( "取得連線開始" );
        try {	
        	MXServer mxserver = MXServer.getMXServer();
            Properties configData = mxserver.getConfig();

            String url = configData.getProperty("fpcc.unnormal.db.url");
            String user = configData.getProperty("fpcc.unnormal.db.user");
            String password = configData.getProperty("fpcc.unnormal.db.password");

			Class.forName("com.inet.tds.TdsDriver");
			conn = java.sql.DriverManager.getConnection(url, user, password);

        }catch( Exception e ){
        	e.printStackTrace();
        }
        
        System.out.println( "取得連線成功" );
        return conn ;
    }
    
    /**
     * Runs a "sequence.nextval from dual" query on con and returns the value as a long. Every
     * failure returns 0, including a bad sequence name or a null con, so 0 cannot be told apart
     * from an error. con itself stays open.
     */
    public static long getSequenceNextVal( Connection con, String sequence ){
    	long seq = 0;

		Statement stmt = null;
		ResultSet rs = null;

		String sql = new String( new StringBuffer("select ").append(sequence).append(".nextval from dual") );
		try {
			stmt = con.createStatement();
			rs = stmt.executeQuery(sql);
			if( rs.next() ) seq = rs.getLong(1);
		}
		catch ( Exception e ) { }
		finally {
			if ( rs != null ) { try { rs.close();  } catch( SQLException e ) { } }
			if ( stmt != null ) { try { stmt.close(); } catch( SQLException e ) { } }
		}

		return seq;
    }
    
    /**
     * Runs a SELECT on the caller's statement and returns one Hashtable per row, keyed by column
     * name and kept in result order. A null conn or statement gives an empty Vector instead of an
     * exception. Each row is a Hashtable, so when two columns share a name only the later value is
     * kept. SQL errors are printed and rethrown, and the statement is left for the caller.
     */
    public static Vector executeQuery2(Connection conn, Statement statement, String query)  throws SQLException {
        ResultSet resultSet;
        ResultSetMetaData metaData;
        Hashtable cols;
        Vector rows = new Vector();
        int i;
        // Check to see if we have a database to execute the query.
        if (conn == null || statement == null)
        {
            System.err.println ("There is no database to execute the query.");
            return rows;
        }
        try
        {
            System.out.println("DBUtil executeQuery2 query ==> " + query );
            resultSet = statement.executeQuery( query );
            metaData = resultSet.getMetaData();
            // Each row becomes a column-name -> value table; null values are stored as ""
            while ( resultSet.next() )
            {
                cols = new Hashtable();
                // JDBC numbers columns from 1, so the loop runs from 1 to getColumnCount()
                // inclusive.
                for (i=1; i < (metaData.getColumnCount())+1; i++)
                {
            		if( resultSet.getObject(i) != null )
            		    cols.put( metaData.getColumnName(i), resultSet.getObject(i) );
            		else
            		    cols.put( metaData.getColumnName(i), "" );
                }
                rows.add(cols);
            }
        }
        catch (SQLException ex)
        {
            System.err.println(ex.getMessage());
            throw ex;
        }
        return rows;
    }
    
    /**
     * Despite its name, this runs executeUpdate and returns the affected row count. A null conn or
     * statement returns 0, the same value as an update that matched no rows.
     */
    public static int executeQuery(Connection conn, Statement statement, String query) throws SQLException {
		if (conn == null || statement == null) {
			System.err.println ("There is no database to execute the query.");
			return 0;
		}
		try {
			System.out.println("DBUtil executeQuery query ==> " + query );
			return statement.executeUpdate( query );
		}
		catch (SQLException ex) {
			System.err.println(ex.getMessage());
			throw ex;
		}
    }
    
    /**
     * Like getSequenceNextVal, but it returns an int and lets SQLException through, closing the
     * result set and statement in finally blocks. If several rows come back the last one wins, and
     * with no rows the result is 0.
     */
    public static int getNextSeq(Connection conn, String seqName) throws SQLException {
		int seq = 0;
		
		Statement statement = conn.createStatement();
		try {
			ResultSet rs  = statement.executeQuery("select "+seqName+".nextval from dual");
			try {
				while(rs.next()){
				    seq = rs.getInt(1);
				}
			} finally {
				rs.close();
			}
		} finally {
			statement.close();
		}
    	return seq;
    }

	/**
	 * Finds an item by ITEMNUM starting from mbo. Service type SERVICEITEM searches ITEM through
	 * $F_ITEM, and any other type, null included, searches F_SELFITEM through $F_SELFITEM. It
	 * returns null for a null or empty item number or when nothing matches, and otherwise the
	 * first record of the set.
	 */
	public static MboRemote getEOSItem(MboRemote mbo, String fServiceType, String fEosItemNum) throws MXException, RemoteException {
		MboRemote eOSItem=null;
		if(fEosItemNum==null||"".equals(fEosItemNum)){
			return eOSItem;
		}
		
		String objectName="F_SELFITEM";
		String relationshipName="$F_SELFITEM";
		if("SERVICEITEM".equals(fServiceType)){
			objectName="ITEM";
			relationshipName="$F_ITEM";
		}
		
		// Quotes are doubled so the item number stays inside the SQL string literal
		MboSetRemote itemSet=mbo.getMboSet(relationshipName, objectName, "ITEMNUM='"+fEosItemNum.replace("'", "''")+"'");
		
		if(!itemSet.isEmpty()){
			eOSItem=itemSet.getMbo(0);
		}
				
		return eOSItem;		
	}
}
