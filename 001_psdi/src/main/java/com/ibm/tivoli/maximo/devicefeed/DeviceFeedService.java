/*
 * Resolves the mapper row for a device, either from an explicit org, type and id or from the last
 * segment of an OSLC resource path. consumeFeed runs either the named script or a DeviceFeedMapper
 * class to turn raw feed bytes into JSON. It then finds the asset from the assetnum and siteid in
 * that JSON and hands the JSON to the MIC service as a Merge on the row's object structure. The
 * user info given at construction serves for both the asset lookup and the merge.
 */
package com.ibm.tivoli.maximo.devicefeed;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.script.ScriptCache;
import com.ibm.tivoli.maximo.script.ScriptDriverFactory;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import psdi.iface.mic.MicService;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

//Maps a device feed through its configured class or script and merges the result into the asset
public class DeviceFeedService {

	private DeviceFeedInfo dfi;

	private UserInfo userInfo = null;
	
	

	public DeviceFeedService(String deviceOrg, String deviceType, String deviceId,UserInfo userInfo) {
		this.dfi = DeviceFeedCache.getInstance().getDeviceFeedInfo(deviceOrg, deviceType, deviceId);
		this.userInfo = userInfo;
	}
	
	public DeviceFeedService(OslcRequest request) {
		List<String> list = request.getResourcePath();
		// For a last segment of dev:ORG1:PUMP:P7, the first token is skipped, giving org ORG1,
		// type PUMP and id P7. Fewer than four tokens throws NoSuchElementException.
		String dId = list.get(list.size()-1);
		//id has the form <prefix>:deviceorg:devicetype:deviceid
		StringTokenizer strtk = new StringTokenizer(dId,":");
		strtk.nextToken(); 
		String deviceOrg = strtk.nextToken();
		String deviceType = strtk.nextToken();
		String deviceId = strtk.nextToken();
		userInfo = request.getUserInfo();
		this.dfi = DeviceFeedCache.getInstance().getDeviceFeedInfo(deviceOrg, deviceType, deviceId);
	}
	
	public void consumeFeed(byte[] feedData) throws RemoteException,MXException {
    	if (dfi == null) {
    		throw new MXApplicationException("iface","invalidfeed");
    	}
    	// An inactive mapping drops the feed without an error.
    	if (!dfi.isActive()){
    		return;
    	}		
		String classOrScript = dfi.getMapperImpl();
		byte[] data = feedData;
		if (dfi.isScript()) {
			ScriptCache.getInstance().getScriptInfo(classOrScript);
			// Scripts receive the feed as UTF-8 text under feeddata and must leave the mapped text
			// under mappedData, which is read back as UTF-8 bytes.
			Map<String,Object> context = new HashMap<String,Object>();
			context.put("scriptName", classOrScript);
			try {
				context.put("feeddata",new String(feedData,"utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				throw new MXApplicationException("iface","invalidfeed");
			}
			ScriptDriverFactory.getInstance().getScriptDriver(classOrScript).runScript(classOrScript, context);
			String mappedDataAsString = (String)context.get("mappedData");
			try {
				data = mappedDataAsString.getBytes("utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			DeviceFeedMapper mapper = null;
			try {
				// Any failure to load, cast or instantiate the class becomes an iface
				// mapperclassloaderr error.
				mapper = (DeviceFeedMapper) Class.forName(classOrScript).newInstance();
			} catch (Exception e) {
				e.printStackTrace();
				throw new MXApplicationException("iface","mapperclassloaderr");
			} 
			if (mapper != null) {
				data = mapper.mapFeed(feedData);
			}
		}
		JSONObject jo = OslcUtils.bytesToJSONObject(data);
		Mbo assetMbo = (Mbo)loadAsset(jo);
		try {
			MicService micService = (MicService)MXServer.getMXServer().lookup("MIC");
			micService.processOSLCAsJSON(OslcUtils.bytesToJSONObject(data), dfi.getOSName(), "Merge", userInfo, null, assetMbo, "leanjson");
		} finally {
			// The asset's set is closed here. When no asset matched, loadAsset has already closed
			// it.
			if (assetMbo != null) {
				assetMbo.getThisMboSet().close();
			}
		}
		
	}
	
	protected MboRemote loadAsset(JSONObject jo) throws RemoteException, MXException {
		String assetnum = (String)jo.get("assetnum");
		String siteid = (String)jo.get("siteid");
		//lookup the asset
		MboSetRemote msr = MXServer.getMXServer().getMboSet("asset", userInfo);
		// The equals prefix makes each condition an exact match.
		msr.setQbe("assetnum","="+assetnum);
		msr.setQbe("siteid","="+siteid);
		MboRemote asset = msr.moveFirst();
		if (asset == null) {
			msr.close();
		}
		return asset;
	}
}
