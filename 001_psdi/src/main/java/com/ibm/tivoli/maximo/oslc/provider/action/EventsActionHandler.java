/*
 * Lists the structure's events that apply to the current resource, each annotated with the current
 * user's subscription state. It loads osevent rows for the upper-cased structure name, drops any
 * row whose applyto condition is false for the resource, and builds one JSON object per remaining
 * event. Subscription and snooze flags come from the subscription cache, keyed by structure name,
 * resource ID, event name and person ID. The latest notification time comes from a direct SQL max
 * over osusernotification.
 */
package com.ibm.tivoli.maximo.oslc.provider.action;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.notification.OSSubscriptionCache;
import com.ibm.tivoli.maximo.notification.OSSubscriptionInfo;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;
import com.ibm.tivoli.maximo.oslc.provider.RESTActionHandler;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import psdi.iface.mic.MicUtil;
import psdi.iface.mos.ConversionUtil;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * For a given Os name, returns a list of events that can be subscribed for
 * notifications on the given Os and it's resource
 */
public class EventsActionHandler extends RESTActionHandler {

	@Override
	public OslcResourceResponse action(OslcRequest request, byte[] actionData)
			throws MXException, RemoteException {
		MboSetRemote mboSet = MXServer.getMXServer().getMboSet("osevent",
				mbo.getUserInfo());
		mboSet.setQbe("intobjectname", "=" + osName.toUpperCase());
		return serializeEvents(mboSet, mbo);
	}

	@Override
	public boolean isGET(){
		return true;
	}
	
	private OslcResourceResponse serializeEvents(MboSetRemote mboSet, MboRemote eventMbo)
			throws RemoteException, MXException {

		// Inside this method, mbo is the current event row and eventMbo is the resource the events
		// are listed for.
		MboRemote mbo = mboSet.moveFirst();

		JSONArray ja = new JSONArray();

		while (mbo != null) {

			String applyToCond = mbo.getString("applyto");
			// A null or empty applyto means the event applies to every resource.
			if (applyToCond != null && !applyToCond.equals("")) {
				boolean isApplyTo = MicUtil.parseCondition(applyToCond, eventMbo);
				if (!isApplyTo) {
					mbo = mboSet.moveNext();
					// The cursor must advance before continuing, or the loop would test the same
					// row again forever.
					continue;
				}
			}

			JSONObject jo = new JSONObject();
			String eventName = mbo.getString("eventname");
			jo.put("eventname", eventName);
			jo.put("oseventid", mbo.getUniqueIDValue());
			jo.put("description", mbo.getString("description"));
			jo.put("description_longdescription",
					mbo.getString("description_longdescription"));

			// Defaults are set first so every entry carries all three flags, even when the user
			// has no subscription.
			jo.put("subscribed", false);
			jo.put("snoozed", false);
			jo.put("snoozeable", false);

			Map<String, Map<String, OSSubscriptionInfo>> map = OSSubscriptionCache
					.getInstance().getListenersForResource(osName,
							eventMbo.getUniqueIDValue());
			
			if (map != null && map.size() > 0) {
				Map<String, OSSubscriptionInfo> userSubs = map.get(eventName);
				if (userSubs != null && userSubs.containsKey(eventMbo.getUserInfo().getPersonId())) {
					OSSubscriptionInfo osSubInfo = userSubs
							.get(eventMbo.getUserInfo().getPersonId());
							
					jo.put("subscribed", true);
					long currTime = MXServer.getMXServer().getDate().getTime();
					// A user condition counts as snoozed and takes precedence over a snooze time.
					// Otherwise a snooze time counts only while it is later than the current
					// server time, and the server time is sent with it so the two can be compared.
					if (osSubInfo.getUserCondition() != null) {
						jo.put("snoozed", true);
						jo.put("usercondition", osSubInfo.getUserCondition());
					} else if (osSubInfo.getSnoozeTill() != null && 
								(osSubInfo.getSnoozeTill().getTime() > currTime)) {
						jo.put("snoozed", true);
						jo.put("snoozetime", ConversionUtil.dateToString(osSubInfo.getSnoozeTill()));
						jo.put("servertime", ConversionUtil.dateToString(MXServer.getMXServer().getDate()));
					}

					if (osSubInfo.getUserNotificationType() != null) {
						jo.put("usernotftype", osSubInfo.getUserNotificationType());
					}
				}

			}

			Date mostRecentNotf = getMostRecentNotificationTime(mbo.getString("eventname"),
						mbo.getUserInfo(),
						eventMbo.getUniqueIDValue(),
						osName);
			
			if (mostRecentNotf != null) {
				jo.put("mostrecentnotification",  ConversionUtil.dateToString(mostRecentNotf)); 
				// Snoozeable is worked out only for subscribed events; unsubscribed events keep
				// false.
				if ((Boolean) jo.get("subscribed")) {
					// for subscribed notification, lets determine if user can snooze it if they need to
					int snoozeableMins = MicUtil.getIntegerProperty("mxe.notification.snoozeable",5);
					long currTime = MXServer.getMXServer().getDate().getTime();
					long notfTime = mostRecentNotf.getTime();
					
					// This gives elapsed whole minutes, truncated. With the default limit of 5, a
					// notification 4 min 59 s old gives 4 and is snoozeable, while one exactly 5
					// minutes old gives 5 and is not.
					long diffMinutes = (currTime - notfTime)/(60*1000);
					
					jo.put("snoozeable", (diffMinutes < snoozeableMins));
					
				}
				
			}

			
			ja.add(jo);

			mbo = mboSet.moveNext();

		}

		// The event set is released once all its rows have been read.
		mboSet.cleanup();
		
		return new OslcResourceResponse(ja);

	}

	/**
	 * Returns the latest notificationtime for this event, person, resource and upper-cased
	 * structure name, or null when there is none. SQL errors are rethrown as an
	 * MXApplicationException.
	 */
	private Date getMostRecentNotificationTime(String eventName,UserInfo userInfo, long objectId, String osName) throws MXException, RemoteException{
	
		Connection conn = MXServer.getMXServer().getDBManager().getConnection(userInfo.getConnectionKey());
		try (PreparedStatement ps = conn
					.prepareStatement("select max(notificationtime) from osusernotification where eventname=? and " +
							"eventforuser=? and objectid=? and intobjectname=?")) {
			ps.setString(1, eventName);
			ps.setString(2, userInfo.getPersonId());
			ps.setLong(3, objectId);
			ps.setString(4, osName.toUpperCase());
			try (ResultSet rs = ps.executeQuery()) {
				// An aggregate query yields a single row even with no matches; that case gives a
				// null timestamp, which is handled below.
				if (!rs.next()) {
					return null;
				}

				java.sql.Timestamp ts = rs.getTimestamp(1);
				// java.sql.Date keeps the full millisecond value of the timestamp.
				return ts == null ? null : new Date(ts.getTime());
			}

		} catch (SQLException sqe) {
			throw new MXApplicationException("system", "sql", sqe);
		} finally {
			// The connection is freed by its key on every path, including SQL failures.
			MXServer.getMXServer().getDBManager().freeConnection(userInfo.getConnectionKey());
		}
	}
	
}
