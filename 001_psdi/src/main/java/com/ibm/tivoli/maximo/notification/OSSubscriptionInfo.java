/*
 * Holds one subscriber's delivery settings for an object-structure event and works out, from the
 * notification type, which single channel flag applies. The constructor maps the type to its
 * internal NOTFTYPE value and sets at most one of the email, SMS, silent or push flags, while the
 * getters return the stored row values.
 */
package com.ibm.tivoli.maximo.notification;

import java.rmi.RemoteException;
import java.sql.Date;

import psdi.server.MXServer;
import psdi.util.MXException;

public class OSSubscriptionInfo {
	private String eventForUser;
	private String epName;
	private String pushUriTemplate;
	private String pushTag;
	private String pushTitle;
	private Date snoozeTill;
	private String userCondition ;
	private String msgTemplate ;
	private boolean email = false;
	private boolean sms = false;
	private boolean silent = false;
	private boolean pushNotification = false;
	private String userNotfType = null;
	private String userNotfInternalType = null;

	public OSSubscriptionInfo(String eventForUser, String epName,
			String pushUriTemplate, String pushTag, String pushTitle, Date snoozeTill, String userCondition,String msgTemplate,String userNotfType) {
		this.eventForUser = eventForUser;
		this.epName = epName;
		this.pushUriTemplate = pushUriTemplate;
		this.pushTag = pushTag;
		this.pushTitle = pushTitle;
		// An empty template name is stored as null so that getMessageTemplateInfo skips the
		// lookup.
		this.msgTemplate = msgTemplate != null && !msgTemplate.isEmpty() ? msgTemplate : null;
		this.userNotfType = userNotfType;
		this.snoozeTill = snoozeTill;
		this.userCondition = userCondition;
		// With no type, all four channel flags stay false.
		if (userNotfType != null) {
			try {
				userNotfInternalType = MXServer.getMXServer().getMaximoDD()
						.getTranslator()
						.toInternalString("NOTFTYPE", userNotfType);
			} catch (RemoteException | MXException e) {
				// If translation fails, the raw value is compared instead, so an internal value
				// given directly still sets a flag.
				userNotfInternalType = userNotfType;
			}
			// A match sets exactly one flag. An unrecognised value leaves all four false, while
			// getUserNotificationType still returns it.
			if (userNotfInternalType.equals("SMS"))
				sms = true;
			else if (userNotfInternalType.equals("EMAIL"))
				email = true;
			else if (userNotfInternalType.equals("SILENT"))
				silent = true;
			else if (userNotfInternalType.equals("PUSHNOTIFICATION"))
				pushNotification = true;
		}
	}

	public boolean isSilent() {
		return silent;
	}

	public String getUserNotificationType() {
		return userNotfType;
	}

	public boolean isEmail() {
		return email;
	}

	public boolean isSMS() {
		return sms;
	}

	public boolean isPushNotification() {
		return pushNotification;
	}
	
	public String getMessageTemplate() {
		return msgTemplate;
	}
	
	/**
	 * Returns null when no template is named; otherwise it returns whatever the template cache
	 * holds for that name.
	 */
	public MessageTemplateInfo getMessageTemplateInfo() {
		return msgTemplate==null?null:MessageTemplateCache.getInstance().getMessageTemplate(msgTemplate);
	}

	public Date getSnoozeTill() {
		return snoozeTill;
	}

	public String getUserCondition() {
		return userCondition;
	}

	public String getPushUriTemplate() {
		return pushUriTemplate;
	}

	public String getPushTag() {
		return pushTag;
	}
	
	public String getPushTitle() {
		return pushTitle;
	}

	public String getEventForUser() {
		return eventForUser;
	}

	public String getEpName() {
		return epName;
	}
}
