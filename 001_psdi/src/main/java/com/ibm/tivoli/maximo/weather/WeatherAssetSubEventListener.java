/*
 * Keeps the object structure event and user subscriptions in line with weather asset subscription
 * records before they are saved. On save, it creates the event for the record's product code if it
 * is missing and then adds or reactivates the current user's subscription to it. When the record
 * is marked for deletion, it instead deletes the user's subscription to that product if the user
 * has any weather asset subscription rows left. All other listener callbacks do nothing.
 */
package com.ibm.tivoli.maximo.weather;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import psdi.iface.mic.MicUtil;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.event.EventListener;
import psdi.server.event.EventMessage;
import psdi.server.event.InternalEventListener;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class WeatherAssetSubEventListener implements EventListener, InternalEventListener {

	@Override
	public void eventAction(EventMessage em) throws MXException {

	}

	/**
	 * Accepting every event means preSaveEventAction runs for every record handed to this
	 * listener.
	 */
	@Override
	public boolean eventValidate(EventMessage em) throws MXException {
		return true;
	}

	@Override
	public void postCommitEventAction(EventMessage em) throws MXException {
	
	}
	
	/**
	 * Any failure here, including SQL and Maximo errors, is printed and not rethrown, so the
	 * delete goes ahead even if the subscription cleanup fails.
	 */
	private void removeUserSub(MboRemote mbo) throws MXException {
		UserInfo systemUserInfo = null;
		try {
			int count = 0;
			SecurityService secServ;
			
			secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
			systemUserInfo = secServ.getSystemUserInfo();
	
			Connection connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
			// Counts the user's rows for every product, not just this record's product.
			try (PreparedStatement s = connection.prepareStatement("select count(*) from weatherassetsub where ownerid=?")) {
				s.setString(1, mbo.getUserInfo().getPersonId());
				try (ResultSet rs = s.executeQuery()) {
					if(rs.next()) {
						count = rs.getInt(1); //finds the number of subscriptions for this user
					}
				}
			}
			
			//if the user has any subscription, the user subscription for this product is deleted
			String osName = MicUtil.getProperty("mxe.event.weatheralertosname");
			// Must use the same default object structure name as preSaveEventAction, or the delete
			// would look for a subscription that was never created.
			if (osName == null) {
				osName = "MXWEATHERALERT"; //default object name
			}
			String productCode = mbo.getString("productcode");
			
			if (count >= 1) {
				String where = "intobjectname=:1 and eventname=:2 and eventforuser=:3";
				SqlFormat sqf = new SqlFormat(mbo.getUserInfo(), where);
				sqf.setObject(1, "OSUSERSUBSCRIPTION", "INTOBJECTNAME", osName);
				sqf.setObject(2, "OSUSERSUBSCRIPTION", "EVENTNAME", productCode);
				sqf.setObject(3, "OSUSERSUBSCRIPTION", "EVENTFORUSER", mbo.getUserInfo().getPersonId());
				// The subscription set is opened through the record being saved, so deleteAll is
				// saved together with the record rather than on its own.
				MboSetRemote mboSet = mbo.getMboSet("$weathersubscription", "OSUSERSUBSCRIPTION", sqf.format());
				mboSet.deleteAll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (systemUserInfo != null) {
					MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	
	@Override
	public void preSaveEventAction(EventMessage em) throws MXException {
		try {
			// The cast assumes the listener is only registered for Mbo-based weather subscription
			// objects.
			Mbo mbo = (Mbo) em.getEventObject();
			
			if (mbo.toBeDeleted()) {
				removeUserSub(mbo);
			} else {
	            String osName = MicUtil.getProperty("mxe.event.weatheralertosname");
	            String messageTemplate = MicUtil.getProperty("mxe.event.weatheralerttemplate");
	            // The alert template has no default; if its property is unset, a newly created
	            // event gets a null template.
	            if (osName == null) {
	                osName = "MXWEATHERALERT"; //default object name
	            }
	            
	            String productCode = mbo.getString("productcode"); //the product code is used as the event name
	            
	            // Check and add the OSEVENT
	            String where1 = "intobjectname=:1 and eventname=:2";
	            SqlFormat sqf1 = new SqlFormat(mbo.getUserInfo(), where1);
	            sqf1.setObject(1, "OSEVENT", "INTOBJECTNAME", osName);
	            sqf1.setObject(2, "OSEVENT", "EVENTNAME", productCode);
	            MboSetRemote eventMboSet = mbo.getMboSet("$weatherevent", "OSEVENT", sqf1.format());
	        
	            // getMbo(0) returns null when no event exists yet for this object structure and
	            // product, which is the case that creates one.
	            MboRemote eventMbo = eventMboSet.getMbo(0);
	            if( eventMbo== null) {
	                eventMbo = eventMboSet.add();
	                eventMbo.setValue("eventname", productCode);
	                eventMbo.setValue("intobjectname", osName);
	                // The filter limits the event to records whose product code equals this one;
	                // it fires on add and update, never on delete.
	                eventMbo.setValue("eventfilter", ":productcode='" + productCode + "'");
	                eventMbo.setValue("onadd", true);
	                eventMbo.setValue("onupdate", true); 
	                eventMbo.setValue("ondelete", false);
	                eventMbo.setValue("msgtemplate", messageTemplate);
	            }
	            
	            // add or reactivate the user subscription 
	            String where = "intobjectname=:1 and eventname=:2 and eventforuser=:3";
	            SqlFormat sqf = new SqlFormat(mbo.getUserInfo(), where);
	            sqf.setObject(1, "OSUSERSUBSCRIPTION", "INTOBJECTNAME", osName);
	            sqf.setObject(2, "OSUSERSUBSCRIPTION", "EVENTNAME", productCode);
	            sqf.setObject(3, "OSUSERSUBSCRIPTION", "EVENTFORUSER", mbo.getUserInfo().getPersonId());
	            MboSetRemote mboSet = mbo.getMboSet("$weathersubscription", "OSUSERSUBSCRIPTION", sqf.format());
	            MboRemote subMbo = mboSet.getMbo(0);
	            // Reusing an existing row, even an inactive one, keeps one subscription per user,
	            // object structure and product.
	            if (subMbo == null) {
	                subMbo = mboSet.add();
	                subMbo.setValue("eventname", productCode);
	                subMbo.setValue("intobjectname", osName);
	                subMbo.setValue("eventforuser", mbo.getUserInfo().getPersonId());
	                // A null object ID makes the subscription cover the whole event rather than
	                // one record.
	                subMbo.setValueNull("objectid");
	                subMbo.setValue("usernotftype", mbo.getString("usernotftype"));
	                subMbo.setValue("active", true);
	            } else {
	                subMbo.setValue("active", true);
	            }
			}
			


        }
        catch (RemoteException e) {
            getLogger().error(e.getMessage(), e);
        }

	}

    protected MXLogger getLogger() {
        return MXLoggerFactory.getLogger("maximo.script");
    }
	

	@Override
	public void preSaveInternalEventAction(EventMessage em) throws MXException
    {
        getLogger().debug("ScriptMboEventListener postSaveInternalEventAction");
		
    }

	@Override
	public void postSaveInternalEventAction(EventMessage em) throws MXException
    {
		
	}

}
