/*
 * Permanently removes tenants whose registration status maps to DELETE, other than tenant ids 0
 * and 2. remove reads those tenants on a system connection and deletes their directories. For each
 * tenant it clears queues and shared resource rows on that connection, then switches into the
 * tenant's context to drop interface tables and storage buckets and to delete its rows from every
 * tenant-scoped table. Back in context 2, it drops the tenant's extension views and deletes its
 * tenantreg row. Failures in queue, interface-table and bucket cleanup are logged or printed and
 * do not stop the removal.
 */
package psdi.util;

import com.ibm.tivoli.maximo.cos.COSApi;
import com.ibm.tivoli.maximo.dbmanage.SQLUtility;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import psdi.iface.mic.MicServiceRemote;
import psdi.iface.mic.MicUtil;
import psdi.security.ConnectionKey;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class TenantRemover {

	MXLogger					configLogger	= MXLoggerFactory.getLogger("maximo.service.CONFIGURE");
	/**
	 * Set at the start of remove and used in its finally block to free the system connection.
	 */
	DBManager dbm = null;
    UserInfo landlordUserInfo = null;
    
	/**
	 * ifaceTableEndPoint names the endpoint whose properties reach the interface tables, with null
	 * meaning the default; deleteImmediatly true ignores the revoke delay. Any exception,
	 * including one thrown by a helper, is wrapped in an MXSystemException, and tenants not yet
	 * processed are left in place.
	 */
	public void remove(String ifaceTableEndPoint, boolean deleteImmediatly) throws MXException{
		
		// Maps tenant id to tenant code for each tenant that passed the delay check; as a HashMap,
		// it does not keep the query order.
		Map<Integer, String> removedTenants = new HashMap<Integer, String>();
		ConnectionKey conKey = null;
		Connection con = null;
		Statement s = null;

		try {

			dbm = MXServer.getMXServer().getDBManager();
			conKey = dbm.getSystemConnectionKey();
			con = dbm.getConnection(conKey);

            s = con.createStatement();

			String deleteSql = null;
			// Only with Botc installed is the revoke date selected; otherwise column 3 is a
			// constant null, so both queries share one column layout.
			if (MXServer.isBotcInstalled()) {
				deleteSql = "select tr.tenantcode, tr.tenantid, tr.revokedate, ti.defaultdir, ti.docroot " +
                  "from tenantreg tr left outer join " +
                  "tenantroinfo ti on tr.tenantcode=ti.tenantcode " +
                  "where tr.status in (select value from synonymdomain where domainid='TENANTSTATUS' and maxvalue='DELETE') and " +
                  "tr.tenantid not in (0, 2)";
			}
			else {
				deleteSql = "select tr.tenantcode, tr.tenantid, null, ti.defaultdir, ti.docroot " +
                  "from tenantreg tr left outer join " +
                  "tenantroinfo ti on tr.tenantcode=ti.tenantcode " +
                  "where tr.status in (select value from synonymdomain where domainid='TENANTSTATUS' and maxvalue='DELETE') and " +
                  "tr.tenantid not in (0, 2)";
			}

	        ResultSet rs = s.executeQuery(deleteSql);

	        // Find the tenants to delete.
	        while (rs.next()) {
	            String tenantCode = rs.getString(1);
	            int id = rs.getInt(2);

	    		if (MXServer.isBotcInstalled()) {
	    			Date revokeDate = rs.getDate(3);

	    			// wasNull refers to the revoke date just read; a null revoke date or
	    			// deleteImmediatly means the tenant is deleted now.
	    			if (rs.wasNull() == false && deleteImmediatly == false) {
	    				String revokeWait = MXServer.getMXServer().getProperty("mxe.tenantremovedelay");
	    				// An unset or "0" delay also deletes now. Example: with a delay of "24"
	    				// and a revoke 10 hours ago, 10h elapsed is under 24h, so the tenant is
	    				// skipped this run. A non-numeric value makes Long.valueOf throw, and the
	    				// outer catch turns that into an MXSystemException.
	    				if (revokeWait != null && revokeWait.equals("0") == false) {
	    					long rev = revokeDate.getTime();
	    					long ct = System.currentTimeMillis();
	    					if ((ct - rev) < Long.valueOf(revokeWait)* 60 * 60 * 1000L) {
	    						continue;
	    					}
	    				}
	    			}
	    		}

	            String	defaultDir = rs.getString(4);

	            // Only an existing directory is passed to delete; a plain file path or a missing
	            // path is left alone.
	            if (rs.wasNull() == false){
		            File def = new File(defaultDir);
		            if (def.isDirectory()){
		            	def.delete();
		            }
	            }

	            String				rootDir = rs.getString(5);
	            if (rs.wasNull() == false){
		            File root = new File(rootDir);
		            if (root.isDirectory()){
		            	root.delete();
		            }
	            }
	            removedTenants.put(id, tenantCode);
	        }

			// System user info of the landlord, used to switch tenant contexts
			UserInfo landlordInfo = MXServer.getMXServer().getSystemUserInfo();

			// Starts at -1 so the tenantreg delete below runs only once a tenant id has been taken
			// from the map.
			Integer tenantID = -1;
			String	tenantCode = null;

			Iterator itr = removedTenants.keySet().iterator();
			while (itr.hasNext()) {
				tenantID = (Integer) itr.next();
				tenantCode = removedTenants.get(tenantID);

				// Both run on the system connection before the context switch, so they act even if
				// the tenant's own user info cannot be found.
				clearTenantQueues(tenantID, con, landlordInfo);
				cleanSystemResourceTables(tenantID, tenantCode, con);

				UserInfo tenantInfo = null;
				List<String>	tenantViews = null;
				try {

					// Switching into the tenant's context makes the SECURITY lookup return that
					// tenant's system user, whose connection key reaches the tenant's data.
					MXServer.setTenantContext(landlordInfo, tenantID);
					try {
						tenantInfo = ((SecurityService) MXServer.getMXServer().lookup("SECURITY")).getSystemUserInfo();
					}
					catch (Exception e) {
						e.printStackTrace();
						// continue still runs the finally block, which restores the context. It
						// skips the tenantreg delete, so this tenant's registration row stays for
						// a later run.
						continue;
					}

					Connection tenantCon = dbm.getConnection(tenantInfo.getConnectionKey());

					// Views are only looked up here; they are dropped in the finally block on the
					// system connection, after the context is back at 2.
					tenantViews = findTenantViews(tenantID, tenantCon);
					dropInterfaceTables( ifaceTableEndPoint, tenantID, tenantCon);
					if (MXServer.isBotcInstalled()) {
						deleteCOS(tenantID);
					}
					deleteTenantData(tenantID, tenantCode, tenantCon);

		            MXServer.getMXServer().unloadTenantCache();

				}
				finally {
					if (tenantInfo != null) {
						dbm.freeConnection(tenantInfo.getConnectionKey());
					}
		            // Restores context 2 even when this tenant failed, so the view drops, the
		            // registry delete and the next tenant all run under it.
		            MXServer.setTenantContext(landlordInfo, 2);

					if (tenantViews != null) {
						dropTenantViews(con, tenantID, tenantViews);
					}
				}
			// Delete the tenant record
			if (tenantID != -1) {
				 // Deleted and committed per tenant, so an exception on a later tenant leaves
				 // earlier removals in place; the TENANTREG cache is then reloaded for this code.
				 SQLUtility.doSql(con, "delete from tenantreg where tenantid = " + tenantID);
				 con.commit();

			     MXServer.getMXServer().reloadMaximoCache("TENANTREG", tenantCode, true);

			}
			}
		}
		catch (Exception e) {
			throw new MXSystemException("mt", "loadTenantRegFail", e);
		}
		finally {
			try {
				if( s != null )
					s.close();
			} catch (Exception ex) {}

			dbm.freeConnection(conKey);
		}
	}

	/**
	 * Deletes this tenant's rows from each table listed in maxtable, except the three user tables
	 * and storage types 2 and 4, committing after each table. The user tables go last, in the
	 * order person, maxusermt, maxuser.
	 */
	private void deleteTenantData(int toTenantid, String tenantCode, Connection con) throws Exception {

		Statement stmt = null;
		ResultSet rs = null;

		try {

			String criteriaSQL = "select tablename from maxtable where tablename not in ('MAXUSER', 'MAXUSERMT', 'PERSON') and storagetype not in (2, 4) order by tablename";

			stmt = con.createStatement();

			rs = stmt.executeQuery(criteriaSQL);
			while (rs.next()) {
				String tabName = rs.getString(1);
				SQLUtility.doSql(con, "delete from " +  tabName.toLowerCase() + " where tenantid = " + toTenantid);
				con.commit();
			}

			SQLUtility.doSql(con, "delete from person where tenantid = " + toTenantid);
			SQLUtility.doSql(con, "delete from maxusermt where tenantid = " + toTenantid);
			SQLUtility.doSql(con, "delete from maxuser where tenantid = " + toTenantid);
		}
		finally {
			if (rs != null){
				rs.close();
			}
			if (stmt != null){
				stmt.close();
			}
		
		}
	}

	/**
	 * Connects to the database named by the endpoint's DRIVER, URL, USERNAME and PASSWORD
	 * properties and drops each listed interface table plus the two inter-transaction tables. It
	 * returns without connecting when no interface tables are listed. A failed connection or drop
	 * is logged, not thrown, and stops the remaining drops in that call.
	 */
	private void	dropInterfaceTables(String ifaceTableEndPoint, int toTenantid, Connection con) throws Exception {

		PreparedStatement stmt = null;
		ResultSet rs = null;

		Set<String> allTables = getIfaceTbNames(toTenantid, con);
		if (allTables == null || allTables.isEmpty()) { 
			return;
		}

		// Default endpoint for the interface tables
		if (ifaceTableEndPoint == null) {
			ifaceTableEndPoint = "MXIFACETABLE";
		}

		String	driver = null;
		String	url = null;
		String	username = null;
		String	password = null;
		
		try {
			String criteriaSQL = "select property, value, password from maxendpointdtl where endpointname = ?";
			stmt = con.prepareStatement(criteriaSQL);
			stmt.setString(1, ifaceTableEndPoint);

			rs = stmt.executeQuery();
			while (rs.next()) {
				String propName = rs.getString(1);
				if (propName.equals("DRIVER")) {
					driver = rs.getString(2);
				}
				else if (propName.equals("URL")) {
					url = rs.getString(2);
				}
				else if (propName.equals("USERNAME")) {
					username = rs.getString(2);
				}
				else if (propName.equals("PASSWORD")) {
					// The password comes from the encrypted password column and is decrypted with
					// the server cipher; the other properties come from the value column.
					byte[] encryptedValue = rs.getBytes(3);
					if (rs.wasNull() == false) {
						password =  MXServer.getMXServer().getMXCipher().decData(encryptedValue);
					}
					else {
						password = null;
					}
				}
			}
		}
		finally {
			if (rs != null){
				rs.close();
			}
			if (stmt != null){
				stmt.close();
			}

		}
		Connection conn = null;
		try {
			conn = MicUtil.getRemoteConnection(driver, url, username, password);

			Iterator itr = allTables.iterator();
			while (itr.hasNext()){

				String tableName = (String) itr.next();

				SQLUtility.doSql(conn, "drop table " +  tableName);
			}

			SQLUtility.doSql(conn, "drop table mxin_inter_trans");
			SQLUtility.doSql(conn, "drop table mxout_inter_trans");

			conn.commit();
		}
		catch (Exception me) {
			configLogger.error("Error Deleting interface tables:" + me.getMessage(), me);
		}
		finally {
			try {
				conn.close();
			} catch (Exception ex) {
			}
		}

	}

	/**
	 * Deletes the data of every queue whose maxqueue row carries this tenant id through the MIC
	 * service, acting as the given user; errors are logged so removal continues.
	 */
	private void clearTenantQueues(int toTenantid, Connection con, UserInfo userInfo) throws Exception {

		Statement stmt = null;
		ResultSet rs = null;

		try {
			
			MicServiceRemote micService = (MicServiceRemote) MXServer.getMXServer().lookup("MIC");

			String criteriaSQL = "select queuename from maxqueue where tenantid = " + toTenantid;
			stmt = con.createStatement();

			rs = stmt.executeQuery(criteriaSQL);
			while (rs.next()) {
				String queueName = rs.getString(1);

				micService.deleteQueueData(queueName, null, 0, userInfo);
			}
		}
		catch (Exception me) {
			configLogger.error("Error Cleaning queues:" + me.getMessage(), me);
		}
		finally {
			if (rs != null){
				rs.close();
			}
			if (stmt != null){
				stmt.close();
			}

		}
	}

	/**
	 * Matches rows by tenant code with single quotes doubled, so O'Neil becomes O''Neil, and hands
	 * the tenant's queues back to code '00'. The staging delete finds subscriptions through
	 * tenantreg, so it must run before remove deletes that row.
	 */
	private void cleanSystemResourceTables(int toTenantid, String tenantCode, Connection con) throws Exception {

		String escapedCode = StringUtility.singleToDoubleQuotes(tenantCode);

		// Delete the tenant status
		SQLUtility.doSql(con, "delete from tenantstatus where tenantcode = '" + escapedCode + "'");

		// Delete tenant RO info
		SQLUtility.doSql(con, "delete from tenantroinfo where tenantcode = '" + escapedCode + "'");

		// release tenant queues.
		SQLUtility.doSql(con, "update maxqueue set tenantcode = '00' where tenantcode = '" + escapedCode + "'");

		// Delete tenant staging records
		if (MXServer.isBotcInstalled()) {
			SQLUtility.doSql(con, "delete from tenantstaging where subscriptionid in (select subscriptionid from tenantreg where tenantid = " + toTenantid + ")");
		}
		con.commit();

	}

	/**
	 * Returns the distinct object names that have extended attributes. With none, it returns null
	 * rather than an empty list, and remove then skips dropTenantViews.
	 */
	private List<String> findTenantViews(int toTenantid, Connection con)	throws Exception {

		List<String> tenantViews = null;

		Statement stmt = null;
		ResultSet rs = null;
		
		try {
			String criteriaSQL = "select distinct objectname from maxattribute where extended = 1";

			stmt = con.createStatement();

			rs = stmt.executeQuery(criteriaSQL);

		    while (rs.next()) {
		      String tbname = rs.getString(1);
		      if (tenantViews == null) {
		    	  tenantViews = new ArrayList<String>();
		      }
			  tenantViews.add(tbname);
		    }
		}
		finally {
			if (rs != null){
				rs.close();
			}
			if (stmt != null){
				stmt.close();
			}

		}
		return tenantViews;
	}

	private void dropTenantViews(Connection con, int toTenantid, List<String> tenantViews) throws Exception{

		 for (int i = 0; i < tenantViews.size(); i++) {

			 String tbname = tenantViews.get(i);
			 // A view name is the object name plus EXT_ plus the tenant id, so ASSET with tenant
			 // 15 gives ASSETEXT_15. A failed drop is ignored, so views that do not exist are
			 // skipped.
			 String viewName = tbname + "EXT_" + toTenantid;

			 try {
				SQLUtility.doSql(con, "drop view " + viewName);
			 }
			 catch (Exception e) {

			 }
			 con.commit();
		 }
	}

	/**
	 * Collects interface table names from both inbound and outbound definitions. Null names are
	 * skipped, and the set holds each name once.
	 */
	private Set<String> getIfaceTbNames(int toTenantid, Connection con) throws Exception {

		Set<String>		allTables = new HashSet<String>();

		Statement stmt = null;
		ResultSet rs = null;
		
		try {
			String criteriaSQL = "select ifacetbname from maxifacein union select ifacetbname from maxifaceout";

			stmt = con.createStatement();

			rs = stmt.executeQuery(criteriaSQL);

		    while (rs.next()) {
		      String tbname = rs.getString(1);
		      if (tbname == null ) {
		    	  continue;
		      }
			  allTables.add(tbname);
		    }
		}
		finally {
			if (rs != null){
				rs.close();
			}
			if (stmt != null){
				stmt.close();
			}

		}
		return allTables;
	}

	/**
	 * Bucket names come from mxe.cosimgbucketname and mxe.cosbucketname, defaulting to maximg and
	 * maxdoc. When multi-tenancy is enabled, -tenantId is appended, giving maximg-15 for tenant
	 * 15. Any Throwable is printed and swallowed so removal continues.
	 */
	private void deleteCOS(int tenantId) throws Exception {

		try {

			COSApi cosAPI = new COSApi();
			String bucketName = MicUtil.getProperty("mxe.cosimgbucketname");
			if (bucketName == null) {
				bucketName = "maximg";
			}
			
			if (MXServer.isMTEnabled()) {
				bucketName = bucketName + "-" + tenantId;
			}

			if (cosAPI.doesBucketExist(bucketName)) {
				cosAPI.deleteBucket(bucketName);
			}
			
			String attchbucketName = MicUtil.getProperty("mxe.cosbucketname");
			if (attchbucketName == null) {
				attchbucketName = "maxdoc";
			}
			
			if (MXServer.isMTEnabled()) {
				attchbucketName = attchbucketName + "-" + tenantId;
			}

			if (cosAPI.doesBucketExist(attchbucketName)) {
				cosAPI.deleteBucket(attchbucketName);
			}
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
