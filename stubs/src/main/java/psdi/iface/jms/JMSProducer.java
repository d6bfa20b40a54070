/*
 * Stand-in for the maintenance host's JMS producer: looks the connection factory and the
 * destination up in JNDI (with the environment given, else the default one) and sends through the
 * JMS API in a transacted session; the JMS provider is whatever JNDI hands back.
 */
package psdi.iface.jms;

import java.util.Map;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import jakarta.jms.BytesMessage;
import jakarta.jms.Connection;
import jakarta.jms.ConnectionFactory;
import jakarta.jms.Destination;
import jakarta.jms.JMSException;
import jakarta.jms.Message;
import jakarta.jms.MessageProducer;
import jakarta.jms.Session;

public class JMSProducer
{
	private final Connection connection;
	private final Session session;
	private final MessageProducer producer;

	public JMSProducer(String destinationName, String connectionFactoryName, int deliveryMode, Properties env,
			String user, String password) throws NamingException, JMSException
	{
		InitialContext ctx = env == null ? new InitialContext() : new InitialContext(env);
		ConnectionFactory factory = (ConnectionFactory) ctx.lookup(connectionFactoryName);
		Destination destination = (Destination) ctx.lookup(destinationName);
		connection = user == null ? factory.createConnection() : factory.createConnection(user, password);
		session = connection.createSession(true, Session.SESSION_TRANSACTED);
		producer = session.createProducer(destination);
	}

	public void sendMessage(JMSData data, boolean persistent) throws JMSException
	{
		Message message;
		if (data.getText() != null)
			message = session.createTextMessage(data.getText());
		else
		{
			BytesMessage bytes = session.createBytesMessage();
			bytes.writeBytes(data.getBytes());
			message = bytes;
		}
		if (data.getMessageProperties() != null)
			for (Map.Entry<String, String> p : data.getMessageProperties().entrySet())
				message.setStringProperty(p.getKey(), p.getValue());
		producer.send(message);
	}

	public void commitTx() throws JMSException
	{
		session.commit();
	}

	public void rollbackTx() throws JMSException
	{
		session.rollback();
	}

	public void close() throws JMSException
	{
		connection.close();
	}
}
