/*
 * Message-driven listener that passes each JMS notification message to the configured message
 * processor under one fixed user identity. On creation it waits for the integration service to
 * finish starting. It then fixes an instance ID and a user info object that every message reuses.
 * For each message it sets up per-queue thread logging, marks error-queue messages as redelivered,
 * processes and commits the message, and clears the integration and logger contexts in a finally
 * block.
 */
package com.ibm.tivoli.maximo.notification;

import com.ibm.tivoli.maximo.log.LogInfo;
import com.ibm.tivoli.maximo.log.MaxLoggerContext;
import com.ibm.tivoli.maximo.log.ThreadLoggerCache;

import java.util.Map;

import javax.ejb.CreateException;

import psdi.iface.jms.JMSData;
import psdi.iface.jms.JMSListenerBean;
import psdi.iface.jms.MaxQueueCache;
import psdi.iface.jms.MessageUtil;
import psdi.iface.mic.IntegrationContext;
import psdi.iface.mic.MicService;
import psdi.iface.util.SecurityUtil;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.util.Resolver;

public class JMSNotificationProcessor extends JMSListenerBean {

	private UserInfo mdbUserInfo = null;
	private String instanceId = null;

	/**
	 * Waits for the integration service to finish starting before setting up
	 * the instance id and the user info.
	 */
	@Override
	public void ejbCreate() throws CreateException {

		try {
			super.ejbCreate();
			int i = 0;
			// Polls up to 24 times, five seconds apart, which is about two minutes. If the loop
			// ends without breaking, i is 24 and creation fails.
			for (i = 0; i < 24; i++) {
				try {
					if (MicService.getMicServiceInitDone()) {
						break;
					}
					Thread.sleep(5000);
				} catch (Exception t) {
					t.printStackTrace();
					i++;
					Thread.sleep(5000);
				}
			}
			if (i >= 24) {
				throw new RuntimeException(Resolver.getResolver().getMessage("iface", "queuestartuperror").getMessage());
			}
			instanceId = MessageUtil.generateUniqueID();
            mdbUserInfo = SecurityUtil.getNewUserInfo();
		} catch (Exception ex) {
			// Any failure, including the startup timeout, is reported as a CreateException with
			// the original message appended.
			throw new CreateException("Failed to find environment value. " + ex.getMessage());
		}
	}

	private void setThreadLogging(UserInfo userInfo, JMSData data) {
		Map<String, String> msgProperties = data.getMessageProperties();
		String queueName = msgProperties.get("destjndiname");
		// The queue's normalized name selects a logger keyed as MDBMIF.<name>. When none is
		// configured, no logging context is created.
		String normalizedQueueName = MaxQueueCache.getInstance().getQueueConfig(queueName).getNormalizedName();
		LogInfo logInfo = ThreadLoggerCache.getInstance().getLogInfo("MDBMIF" + "." + normalizedQueueName); 
		if (logInfo != null) {
			MaxLoggerContext.createCurrentContext(logInfo, "" + instanceId, userInfo);
		}
	}
	
	/**
	 * Override to do some custom work when handling messages.	 
	 */
	@Override
	protected void processMessage(JMSData data) throws Exception {
		Map<String, String> msgProperties = null;

		try {

			msgProperties = data.getMessageProperties();
			UserInfo userInfo = getUserInfo(msgProperties);

			setThreadLogging(userInfo, data);
			// Messages read from the error queue are flagged as redelivered before processing.
			if (errorQueue) {
				msgProperties.put("redelivered", "true");
			}

			messageProcessorInstance.processMessage(msgProperties, data.getMessageBody(), null, userInfo);

			afterProcess(data);

		} catch (Exception ex) {
			// Failures go to the base error handling. If that also fails, the stack trace is
			// printed and the exception is not rethrown.
			try {
				super.processError(data, ex);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			// Clears both thread contexts so that the next message on this thread starts without
			// them.
			if (IntegrationContext.getCurrentContext() != null) {
				IntegrationContext.destroyCurrentContext();
			}
			MaxLoggerContext.destroyCurrentContext();
		}
	}

	/**
	 * Plugin point for after processing work.
	 * @param data - the JMSData object passed in to processMessage.
	 * @throws Exception
	 */
	protected void afterProcess(JMSData data) throws Exception {
		// Commits only when a transaction exists.
		if (mxtrans != null)
			mxtrans.commit();
	}

	@Override
	@Deprecated
	protected UserInfo getUserInfo() {
		return mdbUserInfo;
	}

	/**
	 * Ignores the message properties and returns the shared user info. Subclasses may override it
	 * to pick a user for each message.
	 */
	protected UserInfo getUserInfo(Map<String, String> msgProperties) throws MXException {
		return mdbUserInfo;
	}

}
