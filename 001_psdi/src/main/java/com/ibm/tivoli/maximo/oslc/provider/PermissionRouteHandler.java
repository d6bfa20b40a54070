/*
 * Answers permission questions about the current user. The second path segment selects the check.
 * Each branch gets the user's Profile from the application service looked up as "MIC" and returns
 * the answer as a JSON object or array. listallowedapps combines Profile app authorization with
 * MAXAPPS lookups, both for descriptions and for apps cloned from the requested ones. workcenters
 * and allowedappoptions also read the signature cache and the object structure cache. The private
 * helpers fill a JSONObject passed in by the caller, so results can be written at the top level or
 * nested under a key.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import psdi.app.signature.MaxAppsInfo;
import psdi.app.signature.SigOptionInfo;
import psdi.app.signature.SignatureCache;
import psdi.app.signature.SignatureCacheFactory;
import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.Profile;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.Message;

public class PermissionRouteHandler extends AbstractRouteHandler {

	/**
	 * Queries MAXAPPS for the row whose app equals appName and returns its description, prefixed
	 * by gotoMsg and a space when gotoMsg is not null; for example gotoMsg "X" and description "Y"
	 * give "X Y". Returns null for a null or blank name or when no row matches. Each call opens
	 * its own MboSet and closes it before returning.
	 */
	public String getAppDescForApp(String appName, UserInfo userInfo, String gotoMsg) throws MXException, RemoteException {
		String desc = null;
		if ((appName != null) && (appName.trim().length() > 0)) {
			MboSetRemote appsSet = MXServer.getMXServer().getMboSet("MAXAPPS", userInfo);
			String where = "app=:1";
			SqlFormat sqlFormat = new SqlFormat(where);
			// The name is bound as a typed parameter against MAXAPPS.APP, and SqlFormat renders it
			// into the where text instead of the raw name being concatenated.
			sqlFormat.setObject(1, "MAXAPPS", "APP", appName);
			where = sqlFormat.format();
			appsSet.setWhere(where);
			appsSet.reset();
			MboRemote appMbo = appsSet.getMbo(0);
			if (appMbo != null) {
				desc = appMbo.getString("description");
				if (gotoMsg != null) {
					desc = gotoMsg + " " + desc;
				}
			}
			appsSet.close();
		}
		return desc;
	}
	
	@Override
	public OslcResourceResponse handleRequest(OslcRequest request)
			throws MXException, RemoteException {
		// A path with only the route segment has no permission type to dispatch on.
		if (resPath.size() == 1) {
			throw new MXApplicationException("oslc", "missingpermname");
		}
		String permType = resPath.get(1);
		if (permType.equalsIgnoreCase("listallowedapps")) {
			String apps = request.getQueryParam("apps");
			// With addgoto=true the prefix comes from the jspmessages group, localized to the
			// requesting user's locale, and is passed to every description lookup below.
			boolean addGoto = request.getBooleanQueryParam("addgoto", false);
			String gotoMsg = null;
			if (addGoto) {
				Message msg = MXServer.getMXServer().getMaxMessageCache().getMessage("jspmessages", "DetailmenuCaptionHYPERLINK", request.getUserInfo());
				msg.setLocale(request.getUserInfo().getLocale());
				gotoMsg = msg.getMessage();
			}
			// A missing apps parameter gives an empty array and so an empty JSON object. Names are
			// split on commas but not trimmed, so "A, B" checks " B".
			String[] appArray = (apps == null) ? new String[0] : apps.split(",");
			JSONObject jo = new JSONObject();
			Profile p = (Profile) ((AppService) MXServer.getMXServer().lookup("MIC")).getProfile(request.getUserInfo());
			for (String app : appArray) {
				// Names are upper-cased before the auth check and used as JSON keys; "abc" is
				// reported as "ABC".
				app = app.toUpperCase();
				boolean hasAppAuth = p.getAppAuth(app);
				if (hasAppAuth) {
					jo.put(app, getAppDescForApp(app, request.getUserInfo(), gotoMsg));
				}

				// Apps whose originalapp is this app are checked one by one. Each one the user may
				// open is added under its own name, even when the user lacks access to the
				// original app.
				MboSetRemote appsSet = MXServer.getMXServer().getMboSet("MAXAPPS", request.getUserInfo());
				String where = "originalapp=:1";
				SqlFormat sqlFormat = new SqlFormat(where);
				sqlFormat.setObject(1, "MAXAPPS", "APP", app);
				where = sqlFormat.format();
				appsSet.setWhere(where);
				appsSet.reset();
				MboRemote appMbo = appsSet.moveFirst();
				while(appMbo != null) {
					String clonedAppName = appMbo.getString("app");
					hasAppAuth = p.getAppAuth(clonedAppName);
					if (hasAppAuth) {
						jo.put(clonedAppName, getAppDescForApp(clonedAppName, request.getUserInfo(), gotoMsg));
					}
					appMbo = appsSet.moveNext();
				}
				appsSet.close();
			}
			return okJSONResponse(jo);
		} else if (permType.equalsIgnoreCase("appoption")) {
			String app = request.getQueryParam("app");
			String osName = request.getQueryParam("osname");
			// The app parameter wins. The osname parameter is consulted only when app is absent,
			// and resolves to the structure's auth app. An unknown structure leaves app null for
			// the option check.
			if ((app == null) && (osName != null)) {
				MosInfo mosInfo = ObjectStructureCache.getInstance().getMosInfo(osName.toUpperCase());
				app = (mosInfo == null) ? null : mosInfo.getAuthApp();
			}
			String option = request.getQueryParam("option");
			Profile p = (Profile) ((AppService) MXServer.getMXServer().lookup("MIC")).getProfile(request.getUserInfo());
			boolean hasOption = p.hasAppOption(app, option);
			JSONObject jo = new JSONObject();
			jo.put("appoption", hasOption);
			return okJSONResponse(jo);
		} else if (permType.equalsIgnoreCase("workcenters")) {
			JSONObject jo = new JSONObject();
			Profile p = (Profile) ((AppService) MXServer.getMXServer().lookup("MIC")).getProfile(request.getUserInfo());
			// The result maps each readable app, object structure and work center to its
			// description, plus an optional DEFAULT_APP entry.
			allWorkCenterSerializer(jo, p, request.getUserInfo());
			return okJSONResponse(jo);
		} else if (permType.equalsIgnoreCase("allowedappoptions")) {
			String app = request.getQueryParam("app");
			String osName = request.getQueryParam("osname");
			String workCenter = request.getQueryParam("workcenter");
			boolean adddesc = request.getBooleanQueryParam("adddesc", false);
			JSONObject jo = new JSONObject();
			Profile p = (Profile) ((AppService) MXServer.getMXServer().lookup("MIC")).getProfile(request.getUserInfo());
			// Only the first present parameter is used, in the order workcenter, app, osname. A
			// single name fills jo directly. A comma list nests one object per name, so app=A,B
			// gives {"A":{...},"B":{...}}. Workcenter and app keys keep the caller's case, while
			// osname keys are upper-cased.
			if (workCenter != null) {
				if (!workCenter.contains(",")) {
					workCenterOptionsSerializer(jo, p, workCenter, adddesc);
				} else {
					String[] workCenterNames = workCenter.split(",");
					for (String workCenterName : workCenterNames) {
						JSONObject appAuth = new JSONObject();
						workCenterOptionsSerializer(appAuth, p, workCenterName, adddesc);
						jo.put(workCenterName, appAuth);
					}
				}
			} else if (app != null) {
				if (!app.contains(",")) {
					appOptionsSerializer(jo, p, app);
				} else {
					String[] appNames = app.split(",");
					for (String appName : appNames) {
						JSONObject appAuth = new JSONObject();
						appOptionsSerializer(appAuth, p, appName);
						jo.put(appName, appAuth);
					}
				}
			} else if (osName != null) {
				if (!osName.contains(",")) {
					MosInfo mosInfo = ObjectStructureCache.getInstance().getMosInfo(osName.toUpperCase());
					// An unknown single object structure leaves the response as an empty object.
					if (mosInfo != null) {
						String authApp = mosInfo.getAuthApp();
						appOptionsSerializer(jo, p, authApp);
					}
				} else {
					String[] oss = osName.split(",");
					for (String os : oss) {
						MosInfo mosInfo = ObjectStructureCache.getInstance().getMosInfo(os.toUpperCase());
						JSONObject osAuth = new JSONObject();
						// An unknown structure in a list still gets an empty object under its key,
						// so the caller sees every requested name.
						if (mosInfo != null) {
							String authApp = mosInfo.getAuthApp();
							appOptionsSerializer(osAuth, p, authApp);
						}
						jo.put(os.toUpperCase(), osAuth);
					}
				}
			}
			return okJSONResponse(jo);
		} else if (permType.equalsIgnoreCase("checkosauthorized")) {
			Profile p = (Profile) ((AppService) MXServer.getMXServer().lookup("MIC")).getProfile(request.getUserInfo());
			String osNames = request.getQueryParam("osnames");
			JSONObject jo = new JSONObject();
			if (osNames != null) {
				String[] oss = osNames.split(",");
				for (String osName : oss) {
					osName = osName.toUpperCase();
					MosInfo mosInfo = ObjectStructureCache.getInstance().getMosInfo(osName.toUpperCase());
					// Structures without an auth app are reported as authorized. Unknown
					// structures get no entry at all.
					if (mosInfo != null) {
						String app = mosInfo.getAuthApp();
						if (app == null) {
							jo.put(osName, true);
						} else {
							jo.put(osName, p.getAppAuth(app));
						}
					}
				}
			}
			return okJSONResponse(jo);
		} else if (permType.equalsIgnoreCase("tolerance")) {
			String attribute = request.getQueryParam("attribute");
			String siteorg = request.getQueryParam("siteorg");
			Profile p = (Profile) ((AppService) MXServer.getMXServer().lookup("MIC")).getProfile(request.getUserInfo());
			// Returns the Profile's tolerance for the given attribute and site or org as a number
			// under "tolerance".
			double tol = p.getTolerance(attribute, siteorg);
			JSONObject jo = new JSONObject();
			jo.put("tolerance", tol);
			return okJSONResponse(jo);
		} else if (permType.equalsIgnoreCase("allglauth")) {
			String siteorg = request.getQueryParam("siteorg");
			Profile p = (Profile) ((AppService) MXServer.getMXServer().lookup("MIC")).getProfile(request.getUserInfo());
			boolean allgl = p.hasAllGLAuth(siteorg);
			JSONObject jo = new JSONObject();
			jo.put("allglauth", allgl);
			return okJSONResponse(jo);
		} else if (permType.equalsIgnoreCase("anyglauth")) {
			String siteorg = request.getQueryParam("siteorg");
			Profile p = (Profile) ((AppService) MXServer.getMXServer().lookup("MIC")).getProfile(request.getUserInfo());
			boolean anygl = p.hasAnyGLAuth(siteorg);
			JSONObject jo = new JSONObject();
			jo.put("anyglauth", anygl);
			return okJSONResponse(jo);
		} else if (permType.equalsIgnoreCase("orgs")) {
			Profile p = (Profile) ((AppService) MXServer.getMXServer().lookup("MIC")).getProfile(request.getUserInfo());
			// A TreeSet iterates in natural order, so this array and the two site/org arrays below
			// come out sorted.
			TreeSet<String> orgs = p.getOrgs();
			JSONArray ja = new JSONArray();
			for (String s : orgs) {
				ja.add(s);
			}
			return okJSONResponse(ja);
		} else if (permType.equalsIgnoreCase("readablesites")) {
			String app = request.getQueryParam("app");
			Profile p = (Profile) ((AppService) MXServer.getMXServer().lookup("MIC")).getProfile(request.getUserInfo());
			TreeSet<String> orgs = p.getReadableSites(app);
			JSONArray ja = new JSONArray();
			for (String s : orgs) {
				ja.add(s);
			}
			return okJSONResponse(ja);
		} else if (permType.equalsIgnoreCase("readableorgs")) {
			String app = request.getQueryParam("app");
			Profile p = (Profile) ((AppService) MXServer.getMXServer().lookup("MIC")).getProfile(request.getUserInfo());
			TreeSet<String> orgs = p.getReadableOrgs(app);
			JSONArray ja = new JSONArray();
			for (String s : orgs) {
				ja.add(s);
			}
			return okJSONResponse(ja);
		} else if (permType.equalsIgnoreCase("collections")) {
			Profile p = (Profile) ((AppService) MXServer.getMXServer().lookup("MIC")).getProfile(request.getUserInfo());
			// The array follows the Set's own iteration order.
			Set<String> collections = p.getCollections();
			JSONArray ja = new JSONArray();
			for (String s : collections) {
				ja.add(s);
			}
			return okJSONResponse(ja);
		} else if (permType.equalsIgnoreCase("laborauthflags")) {
			Profile p = (Profile) ((AppService) MXServer.getMXServer().lookup("MIC")).getProfile(request.getUserInfo());
			String orgid = request.getQueryParam("orgid");
			Map<String, Boolean> authFlags = p.getLaborAuthFlags(orgid);
			JSONObject jo = new JSONObject();
			// Each flag name from the Profile becomes a key with its boolean value.
			jo.putAll(authFlags);
			return okJSONResponse(jo);
		}
		// Any permission type not matched above yields null.
		return null;
	}

	/**
	 * Adds every option the user holds on app as name -> 1, for example {"READ":1}.
	 */
	private void appOptionsSerializer(JSONObject jo, Profile p, String app) throws RemoteException,
			MXException {
		Set<String> set = p.getAppOptions(app);
		for (String s : set) {
			jo.put(s, 1);
		}
	}

	/**
	 * Lists every MAXAPPS row of type APP, OS or WC on which the user holds READ, as app ->
	 * description. It then adds DEFAULT_APP when a start app can be resolved.
	 */
	private void allWorkCenterSerializer(JSONObject jo, Profile p, UserInfo userInfo) throws RemoteException, MXException {
		SignatureCache sigCache = (SignatureCache) SignatureCacheFactory.getInstance().getCache();
		Map<String, MaxAppsInfo> apps = sigCache.getMaxAppsCache();
		MboSetRemote appsSet = MXServer.getMXServer().getMboSet("MAXAPPS", userInfo);
		String where = "apptype in ('APP', 'OS', 'WC')";
		SqlFormat sqlFormat = new SqlFormat(where);
		where = sqlFormat.format();
		appsSet.setWhere(where);
		appsSet.reset();
		MboRemote line = null;
		// Rows are read by index until getMbo returns null, which ends the loop.
		for (int j = 0;; j++) {
			line = appsSet.getMbo(j);
			if (line == null) {
				break;
			}
			boolean hasOption = p.hasAppOption(line.getString("app"), "READ");
			if (hasOption) {
				jo.put(line.getString("app"), line.getString("description"));
			}
		}
		appsSet.close();
		String startApp = userInfo.getStartApp();
		// When the user has no start app of their own, a group start app is used only if there is
		// exactly one; two or more give no default.
		if (startApp == null) {
			Set<String> groupStartApps = p.getGroupStartApps();
			if (groupStartApps.size() == 1) {
				startApp = groupStartApps.iterator().next();
			}
		}
		// The default must be known to the signature cache as a WC or APP entry, and the user must
		// hold READ on it.
		MaxAppsInfo appInfo = startApp == null ? null : apps.get(startApp.toUpperCase());
		if (appInfo != null) {
			if (appInfo.getAppType().equals("WC") || appInfo.getAppType().equals("APP")) {
				boolean hasOption = p.hasAppOption(startApp, "READ");
				if (hasOption) {
					jo.put("DEFAULT_APP", startApp.toUpperCase());
				}
			}
		}

	}
	
	/**
	 * Writes the options the user holds on the work center, then one nested object per object
	 * structure the work center uses. Each nested object holds the options on that structure's
	 * auth app within this work center. With adddesc, values are descriptions where the signature
	 * cache has them, and 1 otherwise.
	 */
	private void workCenterOptionsSerializer(JSONObject jo, Profile p, String workCenter, boolean adddesc) throws RemoteException, MXException {		
		SignatureCache sigCache = (SignatureCache) SignatureCacheFactory.getInstance().getCache();
		Set<String> set = p.getAppOptions(workCenter);
		Map<String, SigOptionInfo> sigMap = sigCache.getSigoCache(workCenter.toUpperCase());
		for (String s : set) {
			// READ takes its description from the app-level signature entry rather than from the
			// option map.
			if(s.equals("READ")) {
				SigOptionInfo sigOptionInfo = sigCache.getSigoAppCache(workCenter.toUpperCase());
				if(sigOptionInfo != null && adddesc) {
					String desc = sigOptionInfo.getDescription();
					jo.put(s, desc);
				} else {
					jo.put(s, 1);
				}
			} else {
				getDescForSigOption(sigMap, s, jo, adddesc);
			}
		}
		
		MaxAppsInfo maxAppsInfo = sigCache.getMaxAppsCache(workCenter.toUpperCase());
		if (maxAppsInfo != null) {
			Set<String> osUsed = maxAppsInfo.getOsUsed();
			// With no structures recorded, only the work center's own options are returned.
			if (osUsed == null) {
				return;
			}
			for (String os : osUsed) {
				MosInfo mosInfo = ObjectStructureCache.getInstance().getMosInfo(os.toUpperCase());
				JSONObject osAuth = new JSONObject();
				if (mosInfo != null) {
					String authApp = mosInfo.getAuthApp();
					// object structures without an auth app are left out entirely
					if (authApp == null) {
						continue;
					}
					// The options are those the user holds on the auth app in the context of this
					// work center, not the work center's own options.
					Set<String> osSigSet = p.getAppOptionsForWorkCenter(authApp, workCenter);
					Map<String, SigOptionInfo> osSigMap = sigCache.getSigoCache(authApp);
					for (String osSig : osSigSet) {
						if(osSig.equals("READ")) {
							SigOptionInfo sigOptionInfo = sigCache.getSigoAppCache(authApp.toUpperCase());
							if(sigOptionInfo != null && adddesc) {
								String desc = sigOptionInfo.getDescription();
								osAuth.put(osSig, desc);
							} else {
								osAuth.put(osSig, 1);
							}
						} else {
							getDescForSigOption(osSigMap, osSig, osAuth, adddesc);
						}
					}
				}
				// An unknown structure still gets an empty object under its upper-cased name.
				jo.put(os.toUpperCase(), osAuth);
			}
		}
	}

	/**
	 * Puts sigOptionName -> 1 unless adddesc is set and the map holds an entry with a non-null
	 * description; in that case the description is put.
	 */
	private void getDescForSigOption(Map<String, SigOptionInfo> sigMap, String sigOptionName, JSONObject auth, boolean adddesc) {
		SigOptionInfo sigOptionInfo = null;
		if ((sigMap != null) && (sigMap.containsKey(sigOptionName))) {
			sigOptionInfo = sigMap.get(sigOptionName);
		}
		if((!adddesc) || (sigOptionInfo == null) || (sigOptionInfo.getDescription() == null) ) {
			auth.put(sigOptionName, 1);
		} else {
			String desc = sigOptionInfo.getDescription();
			auth.put(sigOptionName, desc);
		}
	}
}
