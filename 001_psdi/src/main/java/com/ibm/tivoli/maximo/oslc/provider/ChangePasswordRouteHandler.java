/*
 * Changes the calling user's password. It finds the MAXUSER row by login id with exact matching,
 * adds a row to its MYPROFILECHANGEPASSWORDS set, copies the old, new and confirmation passwords
 * and optional hint fields from the JSON body, and executes that non-persistent set. Field names
 * are plain in lean JSON and "spi:"-prefixed otherwise. Success is an empty OK and any failure
 * surfaces as an MXException; the user set is closed in finally.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONObject;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

public class ChangePasswordRouteHandler extends AbstractRouteHandler 
{
	public OslcResourceResponse handleRequest(OslcRequest request) throws MXException, RemoteException 
	{
		JSONObject jo = super.getRequestDataAsJSONObject();
		
		String loginId = request.getUserInfo().getLoginID();
		
		MboSetRemote mboSet = MXServer.getMXServer().getMboSet("MAXUSER", request.getUserInfo());
		try
		{
		
		mboSet.setQbeExactMatch(true);
		mboSet.setQbe("loginid",loginId);
		
		MboRemote userMbo = mboSet.moveFirst();
		
		MboRemote passChangeProfMbo = userMbo.getMboSet("MYPROFILECHANGEPASSWORDS").add(2);
		
   	 	passChangeProfMbo.setValue("passwordold", request.isLeanJSON() ? (String) jo.get("passwordold") : (String) jo.get("spi:passwordold"));
   	 	passChangeProfMbo.setValue("passwordinput", request.isLeanJSON() ? (String) jo.get("passwordinput") : (String) jo.get("spi:passwordinput"));
   	 	passChangeProfMbo.setValue("passwordcheck",  request.isLeanJSON() ? (String) jo.get("passwordcheck") : (String) jo.get("spi:passwordcheck"));
   	 	
   	 	// The hint question and answer are set only when the body carries them, so absent hints
   	 	// leave the row's values untouched.
   	 	if((request.isLeanJSON() && jo.containsKey("pwhintquestion")) || jo.containsKey("spi:pwhintquestion"))
   	 		passChangeProfMbo.setValue("pwhintquestion",  request.isLeanJSON() ? (String) jo.get("pwhintquestion") : (String) jo.get("spi:pwhintquestion"));
   	 	
   	 	if((request.isLeanJSON() && jo.containsKey("pwhintanswer")) || jo.containsKey("spi:pwhintanswer"))
   	 		passChangeProfMbo.setValue("pwhintanswer",  request.isLeanJSON() ? (String) jo.get("pwhintanswer") : (String) jo.get("spi:pwhintanswer"));
		
		// The cast relies on this relationship returning a NonPersistentMboSet; execute performs
		// the password change.
		NonPersistentMboSet npmset = (NonPersistentMboSet) passChangeProfMbo.getThisMboSet();
		
		npmset.execute();
		
		return okResponse(); // pass or fail is determined by MXException
		}
		finally
		{
			mboSet.close();
		}
	}
}
