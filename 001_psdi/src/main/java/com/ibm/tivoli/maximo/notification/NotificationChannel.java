package com.ibm.tivoli.maximo.notification;

import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.ibm.json.java.JSONObject;

import psdi.iface.mic.MicUtil;
import psdi.iface.mos.OSEvent;
import psdi.iface.router.Router;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Tells a subscribed person of an object structure event on a record. A subscription that is
 * snoozed (its snooze time not yet reached, or its condition not yet met by the record) is
 * skipped. Otherwise the notification is recorded (OSUSERNOTIFICATION: event, structure, record,
 * person, time and message) and sent the way the subscription asks: e-mail to the person's primary
 * address (EMAIL), SMS or push notification through the subscription's end point (else the
 * person's default notification end point, USERNOTIFICATIONPOINT), silent: recorded only.
 *
 * The message is the subscription's template, else the event's: a text template resolved against
 * the record, a property template (the record as JSON with those properties), or, with no
 * template or "*", the record as JSON.
 */
public class NotificationChannel {

	public void notifyUser(OSEvent osEvent, OSEventInfo eventInfo, OSSubscriptionInfo subInfo)
			throws MXException, RemoteException {
		notify(osEvent.getOsName(), osEvent.getOsRootMbo(), eventInfo, subInfo);
	}

	/**
	 * Tells the event's subscribers of the record (and those of all records of the structure), the
	 * event's conditions unasked.
	 */
	public void notifyUser(String osName, MboRemote mbo, String eventName) throws MXException, RemoteException {
		String os = osName.toUpperCase();
		OSEventInfo eventInfo = OSEventCache.getInstance().getEventInfo(os, eventName);
		if (eventInfo == null) {
			String[] params = { eventName, os };
			throw new MXApplicationException("oslc", "invalidevent", params);
		}
		Map<String, Map<String, OSSubscriptionInfo>> map = OSSubscriptionCache.getInstance()
				.getListenersForResource(os, mbo.getUniqueIDValue());
		if (map == null || map.get(eventName) == null) {
			return;
		}
		for (OSSubscriptionInfo subInfo : map.get(eventName).values()) {
			notify(os, mbo, eventInfo, subInfo);
		}
	}

	private void notify(String osName, MboRemote mbo, OSEventInfo eventInfo, OSSubscriptionInfo subInfo)
			throws MXException, RemoteException {
		Date now = MXServer.getMXServer().getDate();
		if (subInfo.getSnoozeTill() != null && subInfo.getSnoozeTill().after(now)) {
			return;
		}
		String userCondition = subInfo.getUserCondition();
		if (userCondition != null && !userCondition.isEmpty() && !MicUtil.parseCondition(userCondition, mbo)) {
			return;
		}
		String message = getMessage(osName, mbo, eventInfo, subInfo);
		String personId = subInfo.getEventForUser();

		UserInfo sys = MXServer.getMXServer().getSystemUserInfo();
		MboSetRemote notfSet = MXServer.getMXServer().getMboSet("OSUSERNOTIFICATION", sys);
		try {
			MboRemote notf = notfSet.add();
			notf.setValue("eventname", eventInfo.getEventName(), 11L);
			notf.setValue("intobjectname", osName, 11L);
			notf.setValue("objectid", mbo.getUniqueIDValue(), 11L);
			notf.setValue("eventforuser", personId, 11L);
			notf.setValue("notificationtime", now, 11L);
			notf.setValue("eventmessage", message, 11L);
			notfSet.save();
		} finally {
			notfSet.close();
		}

		if (subInfo.isEmail()) {
			String address = getPrimaryEmail(personId);
			if (address != null) {
				String subject = OSEventCache.getInstance().getEventDesc(osName, eventInfo.getEventName(), null);
				MXServer.sendEMail(address, MicUtil.getProperty("mxe.adminEmail"),
						subject == null ? eventInfo.getEventName() : subject, message);
			}
		} else if (subInfo.isSMS() || subInfo.isPushNotification()) {
			String epName = subInfo.getEpName();
			if (epName == null || epName.isEmpty()) {
				epName = getDefaultEndPoint(personId);
			}
			if (epName == null) {
				String[] params = { personId };
				throw new MXApplicationException("oslc", "noendpointforuser", params);
			}
			Map<String, Object> metaData = new HashMap<String, Object>();
			metaData.put("USER", personId);
			metaData.put("EVENTNAME", eventInfo.getEventName());
			metaData.put("INTOBJECTNAME", osName);
			if (subInfo.getPushUriTemplate() != null) {
				SqlFormat sqf = new SqlFormat(mbo, subInfo.getPushUriTemplate());
				sqf.setIgnoreUnresolved(true);
				sqf.setNoSpaces(true);
				metaData.put("PUSHURI", sqf.resolveContent());
			}
			if (subInfo.getPushTag() != null) {
				metaData.put("PUSHTAG", subInfo.getPushTag());
			}
			if (subInfo.getPushTitle() != null) {
				metaData.put("PUSHTITLE", subInfo.getPushTitle());
			}
			Router.getHandler(epName).invoke(metaData, message.getBytes(StandardCharsets.UTF_8));
		}
	}

	private String getMessage(String osName, MboRemote mbo, OSEventInfo eventInfo, OSSubscriptionInfo subInfo)
			throws MXException, RemoteException {
		String template = subInfo.getMessageTemplate() != null ? subInfo.getMessageTemplate()
				: eventInfo.getMessageTemplate();
		MessageTemplateCache cache = MessageTemplateCache.getInstance();
		if (template == null || template.isEmpty() || template.equals("*")) {
			return cache.resolveMessagePerDefaultTemplate(mbo, osName).serialize();
		}
		MessageTemplateInfo info = cache.getMessageTemplate(template);
		if (info == null) {
			String[] params = { template };
			throw new MXApplicationException("oslc", "invalidmsgtemplate", params);
		}
		if (info.isTextMessage()) {
			return cache.resolveMessageTextTemplate(template, mbo, osName);
		}
		JSONObject jo = cache.resolveMessagePropTemplate(template, mbo, osName);
		return jo == null ? null : jo.serialize();
	}

	private String getPrimaryEmail(String personId) throws MXException, RemoteException {
		UserInfo sys = MXServer.getMXServer().getSystemUserInfo();
		MboSetRemote emails = MXServer.getMXServer().getMboSet("EMAIL", sys);
		try {
			SqlFormat sqf = new SqlFormat(sys, "personid=:1 and isprimary=1");
			sqf.setObject(1, "EMAIL", "PERSONID", personId);
			emails.setWhere(sqf.format());
			MboRemote email = emails.moveFirst();
			return email == null ? null : email.getString("emailaddress");
		} finally {
			emails.close();
		}
	}

	/** The person's default notification end point, else the first of the user's. */
	private String getDefaultEndPoint(String personId) throws MXException, RemoteException {
		UserInfo sys = MXServer.getMXServer().getSystemUserInfo();
		MboSetRemote users = MXServer.getMXServer().getMboSet("MAXUSER", sys);
		try {
			SqlFormat sqf = new SqlFormat(sys, "personid=:1");
			sqf.setObject(1, "MAXUSER", "PERSONID", personId);
			users.setWhere(sqf.format());
			for (MboRemote user = users.moveFirst(); user != null; user = users.moveNext()) {
				List<UserEndPointInfo> eps = OSUserEndPointCache.getInstance().getEndpointForUser(user.getString("userid"));
				if (eps == null || eps.isEmpty()) {
					continue;
				}
				for (UserEndPointInfo ep : eps) {
					if (ep.isDefault()) {
						return ep.getEndPointName();
					}
				}
				return eps.get(0).getEndPointName();
			}
			return null;
		} finally {
			users.close();
		}
	}
}
