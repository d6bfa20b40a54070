package psdi.app.appsetup;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import psdi.app.signature.MaxGroup;
import psdi.dm.util.DMUtil;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.security.Profile;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXException;

/**
 * This class provides remote access using RMI.
 */
public class MaxAppsSet extends MboSet implements MaxAppsSetRemote {
	
	/**
	 * Two-level cache of reused OS records, keyed by OS name and then by option name. It is
	 * created on the first setReusedOs call and emptied after every commit.
	 */
	private Map<String, Map<String, MboRemote>> reusedOs = null; 
	
	/**
	 * Constructs the class
	 *
	 * @param ms
	 */
	public MaxAppsSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * Returns a MaxApps object
	 *
	 * @param ms
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new MaxApps(ms);
	}
	

	/**
	 * Cached preference where clause. Both empty and null count as not yet computed, so the null
	 * set after an app-adding commit forces a rebuild.
	 */
	private String userPrefWhere = "";
	public String getUserPrefWhere() {
		try {
			// Inside an MEA transaction no restriction applies and nothing is cached. An exception
			// from this check is ignored and the normal path runs.
			if (DMUtil.inMEATransaction()) {
				return "";
			}
		} catch (Exception ee) {}
		if (userPrefWhere != null && !userPrefWhere.equals("")) {
			return userPrefWhere;
		}
		String sql = "";
		try {
			HashSet apps = MXServer.getMXServer().getValidApps();
			// This marker in the valid apps means every application is allowed. The empty result
			// is not cached, so it is checked again on each call.
			if (apps.contains("FORINTERNALUSEONLY")) {
				//User is authorized to all applications so just return empty string
				return "";
			}
			// Example: valid apps A and B give "app in ('A','B') or apptype = 'OS'". The order
			// follows the set's iteration order.
			sql = "app in (";
			int xx = 0;
			Iterator i = apps.iterator();
			while (i.hasNext()) {
				String app = (String) i.next();
				if (xx > 0)
					sql += ",";
				sql += "'" + app + "'";
				xx++;
			}
			sql += ") or apptype = 'OS'";

		}
		catch (Exception e) {
			// Any failure yields a clause that matches no rows, and that clause is cached like a
			// normal one.
			sql = "1=2";
		}

		userPrefWhere = sql;

		return sql;
	}
	
	public void clearReusedOs() {
		if (reusedOs == null) {
			return;
		}
		reusedOs.clear();
	}
	
	public MboRemote getReusedOs(String osName, String optionName) {
		if (reusedOs == null) {
			return null;
		}
		Map<String, MboRemote> allOptions = reusedOs.get(osName);
		if (allOptions == null) {
			return null;
		} 
		return allOptions.get(optionName);
	}
	
	public void setReusedOs(String osName, String optionName, MboRemote mbo) {
		if (reusedOs == null) {
			reusedOs = new HashMap<String,Map<String,MboRemote>>();
		}
		Map<String, MboRemote> allOptions = reusedOs.get(osName);
		if (allOptions == null) {
			allOptions = new HashMap<String,MboRemote>();
			reusedOs.put(osName, allOptions);
		}
		allOptions.put(optionName, mbo);
	}

	@Override
	public void saveTransaction(MXTransaction txn) 
				throws MXException, RemoteException 
	{
		// Read before super.saveTransaction so it reflects the set's state before the save.
		boolean toBeSaved = toBeSaved();

		//This variable will hold all the new application being added to the system.
		//The list of application is to be added to the user profile. So that it does 
		//not require logging out and re-logging to see the added applications.
		appsToAddToUserProfile = new HashSet();

		//Collect applications that are being added
		if (toBeSaved) {
			MboRemote mbo = null;
			for (int xx=0; (mbo=getMbo(xx)) != null; xx++) {
				if (mbo.toBeAdded()) {
					appsToAddToUserProfile.add(mbo.getString("app"));
				}
			}
		}

		//Save the transactions in all the mbos
		super.saveTransaction(txn);

		MboRemote owner = getOwner();
		if (owner != null && owner instanceof MaxGroup) {
			//We are done. If this set is acting as a filter for a 
			//relationship then the apps are only being selected to be
			//added to a group. This does not mean that they are being added
			//to the system and hence we do not have to re-load the application
			//cache.
			return;
		}

		if (toBeSaved) {
			//Set the flag so that the application cache is reloaded 
			refreshCache = true;
		}
	}

	//Re-load the application if this flag is true
	boolean refreshCache = false;

	//This variable will hold all the new application being added to the system.
	//The list of application is to be added to the user profile. So that it does 
	//not require logging out and re-logging to see the added applications.
	HashSet appsToAddToUserProfile = new HashSet(); 

	/**
	 * After the commit the OS cache is always cleared. Only when this set had changes is the
	 * SIGNATURE cache reloaded (outside MEA), the where clause dropped and the new apps added to
	 * the current profile.
	 */
	public void fireEventsAfterDBCommit(MXTransaction txn) 
						throws MXException, RemoteException 
	{
		super.fireEventsAfterDBCommit(txn);
		
		//Reset the OS cache
		if (reusedOs != null) {
			reusedOs.clear();
		}

		if (refreshCache) {
			//New application was added. Reload the application cache.
			if (!DMUtil.inMEATransaction()) {
				((AppService) getMboServer()).getMXServer().reloadMaximoCache("SIGNATURE", true);
			}

			//Reset the where clause we store
			//for preferences. It will get
			//recomputed on the next call
			userPrefWhere = null;


			//If new apps were added then add them to the user profile as well.
			//This way the webclient will be up to date with the adds.
				Iterator i = appsToAddToUserProfile.iterator();
				Profile p = (Profile) getProfile();
				UserInfo ui = getUserInfo();
				while (i.hasNext()) {
					String app = (String) i.next();
					p.addApp(app,ui);
				}

		}
	}

}
