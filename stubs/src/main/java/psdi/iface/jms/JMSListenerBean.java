/*
 * Stand-in for the maintenance host's message-driven bean of its JMS queues. The container (here
 * the caller) sets the bean's environment (setEnvironment: MESSAGEPROCESSOR, the processor's class,
 * default QueueToMaximoProcessor; ERRORQUEUE, "1" when the bean reads an error queue), creates it
 * (ejbCreate) and hands it each message (onMessage). A message that fails is kept in the
 * integration service's queue of the message's queue name and "_ERR" (processError).
 */
package psdi.iface.jms;

import java.util.HashMap;
import java.util.Map;

import javax.ejb.CreateException;

import psdi.iface.mic.MicService;
import psdi.iface.mic.MicUtil;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;

public abstract class JMSListenerBean
{
	private Map<String, String> environment = new HashMap<String, String>();
	protected QueueToMaximoProcessor messageProcessorInstance;
	protected boolean errorQueue;
	protected MXTransaction mxtrans;

	public void setEnvironment(Map<String, String> environment)
	{
		this.environment = environment;
	}

	public void ejbCreate() throws CreateException
	{
		String processor = environment.get("MESSAGEPROCESSOR");
		try
		{
			messageProcessorInstance = processor == null ? new QueueToMaximoProcessor()
					: (QueueToMaximoProcessor) Class.forName(processor).getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException | ClassCastException e)
		{
			throw new CreateException("no message processor " + processor + ": " + e.getMessage());
		}
		errorQueue = "1".equals(environment.get("ERRORQUEUE"));
	}

	/** The container's call for each message of the queue. */
	public void onMessage(JMSData data) throws Exception
	{
		processMessage(data);
	}

	protected void processMessage(JMSData data) throws Exception
	{
		try
		{
			messageProcessorInstance.processMessage(data.getMessageProperties(), data.getMessageBody(), mxtrans, getUserInfo());
		}
		catch (Exception e)
		{
			processError(data, e);
		}
	}

	/** Logs the failure and keeps the message in the queue's error queue (the integration service's "<queue>_ERR"). */
	protected void processError(JMSData data, Exception e) throws Exception
	{
		MicUtil.INTEGRATIONLOGGER.error(e.getMessage(), e);
		String queue = data.getMessageProperties() == null ? null : data.getMessageProperties().get("destjndiname");
		MicService mic = (MicService) MXServer.getMXServer().lookup("MIC");
		mic.getQueue((queue == null ? "JMS" : queue) + "_ERR").add(data);
	}

	@Deprecated
	protected abstract UserInfo getUserInfo();
}
