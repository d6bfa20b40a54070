package psdi.iface.router;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import jakarta.jms.Connection;
import jakarta.jms.MessageConsumer;
import jakarta.jms.Session;
import jakarta.jms.TextMessage;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/** Each handler is made as the router makes it: from its endpoint's rows and the handler cache. */
class RouterHandlersTest
{
	static void endpoint(String name, String handler, String handlerClass, String... props) throws Exception
	{
		MXServer server = MXServer.getMXServer();
		MboSetRemote handlers = server.getMboSet("MAXHANDLER", server.getSystemUserInfo());
		MboRemote h = handlers.add();
		h.setValue("handlername", handler);
		h.setValue("handlerclassname", handlerClass);
		MboSetRemote endpoints = server.getMboSet("MAXENDPOINT", server.getSystemUserInfo());
		MboRemote e = endpoints.add();
		e.setValue("endpointname", name);
		e.setValue("handlername", handler);
		MboSetRemote details = server.getMboSet("MAXENDPOINTDTL", server.getSystemUserInfo());
		for (int i = 0; i < props.length; i += 2)
		{
			MboRemote d = details.add();
			d.setValue("endpointname", name);
			d.setValue("property", props[i]);
			d.setValue("value", props[i + 1]);
		}
		handlers.save();
		endpoints.save();
		details.save();
		server.reloadMaximoCache("ROUTER", true);
	}

	@Test
	void twilioPostsTheMessageAsAFormWithBasicAuthentication() throws Exception
	{
		Map<String, String> seen = new HashMap<String, String>();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			seen.put("method", exchange.getRequestMethod());
			seen.put("path", exchange.getRequestURI().getPath());
			seen.put("auth", exchange.getRequestHeaders().getFirst("Authorization"));
			seen.put("type", exchange.getRequestHeaders().getFirst("Content-Type"));
			seen.put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] reply = "{\"status\":\"queued\"}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(201, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		http.start();
		try
		{
			endpoint("SMSTEST", "TWILIO", TwilioHandler.class.getName(), "TWILIO_BASEURL",
					"http://127.0.0.1:" + http.getAddress().getPort() + "/2010-04-01", "ACCOUNT_SID", "AC123",
					"AUTH_TOKEN", "secret", "FROM_PHONE", "+15550001");
			TwilioHandler sms = (TwilioHandler) Router.getHandler("SMSTEST");
			sms.setTo("+15550002");
			byte[] reply = sms.invoke(new HashMap<String, Object>(), "Pump 12 down & leaking".getBytes(StandardCharsets.UTF_8));

			assertEquals("{\"status\":\"queued\"}", new String(reply, StandardCharsets.UTF_8));
			assertEquals("POST", seen.get("method"));
			assertEquals("/2010-04-01/Accounts/AC123/Messages.json", seen.get("path"));
			assertEquals("Basic " + Base64.getEncoder().encodeToString("AC123:secret".getBytes()), seen.get("auth"));
			assertEquals("application/x-www-form-urlencoded", seen.get("type"));
			assertEquals("To=%2B15550002&From=%2B15550001&Body=Pump+12+down+%26+leaking", seen.get("body"));
		}
		finally
		{
			http.stop(0);
		}
	}

	@Test
	void jmsSendsTheTextWithTheEndpointsMessageProperties() throws Exception
	{
		String url = "vm://routertest?broker.persistent=false&broker.useJmx=false";
		endpoint("JMSTEST", "JMSQ", JMSHandler.class.getName(), "CONTEXTFACTORY",
				"org.apache.activemq.jndi.ActiveMQInitialContextFactory", "PROVIDERURL", url, "CONFACTORYJNDINAME",
				"ConnectionFactory", "DESTJNDINAME", "dynamicQueues/MXOUT", "ISTEXT", "1", "JMSPROPS", "priority: high,bad,tag:");
		// the consumer's connection keeps the in-memory broker up while the handler sends
		Connection connection = new ActiveMQConnectionFactory(url).createConnection();
		try
		{
			connection.start();
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			MessageConsumer consumer = session.createConsumer(session.createQueue("MXOUT"));
			Map<String, Object> meta = new HashMap<String, Object>();
			meta.put("INTERFACE", "MXWOInterface");
			byte[] reply = Router.getHandler("JMSTEST").invoke(meta, "<wo>1001</wo>".getBytes(StandardCharsets.UTF_8));

			assertEquals(null, reply);
			TextMessage message = (TextMessage) consumer.receive(5000);
			assertEquals("<wo>1001</wo>", message.getText());
			assertEquals("MXWOInterface", message.getStringProperty("INTERFACE"));
			assertEquals("high", message.getStringProperty("priority"));
			assertEquals("", message.getStringProperty("tag"));
		}
		finally
		{
			connection.close();
		}
	}

	@Test
	void sshRunsTheMessageAsACommandOnTheHost() throws Exception
	{
		SshServer sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		sshd.setPort(0);
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(Files.createTempFile("hostkey", ".ser")));
		sshd.setPasswordAuthenticator((user, password, session) -> user.equals("mxint") && password.equals("pw"));
		sshd.setCommandFactory(new ProcessShellCommandFactory());
		sshd.start();
		try
		{
			endpoint("SSHTEST", "SSHRUN", SSHHandler.class.getName(), "HOST", "127.0.0.1", "PORTNO",
					Integer.toString(sshd.getPort()), "USERNAME", "mxint", "PASSWORD", "pw", "CONNTIMEOUT", "10",
					"CMDTIMEOUT", "10");
			byte[] reply = Router.getHandler("SSHTEST").invoke(new HashMap<String, Object>(),
					"echo pump-12".getBytes(StandardCharsets.UTF_8));
			assertEquals("pump-12\n", new String(reply, StandardCharsets.UTF_8));
		}
		finally
		{
			sshd.stop();
		}
	}

	@Test
	void sshGivesUpAfterTheLastRetryOfARefusedConnection() throws Exception
	{
		int port;
		try (ServerSocket socket = new ServerSocket(0))
		{
			port = socket.getLocalPort();
		}
		endpoint("SSHDOWN", "SSHDOWN", SSHHandler.class.getName(), "HOST", "127.0.0.1", "PORTNO",
				Integer.toString(port), "USERNAME", "mxint", "PASSWORD", "pw", "MAXRETRY", "1", "CONNTIMEOUT", "5");
		long start = System.currentTimeMillis();
		MXException e = assertThrows(MXException.class, () -> Router.getHandler("SSHDOWN").invoke(null, "true".getBytes()));
		assertEquals("SSHError", e.getErrorKey());
		assertTrue(System.currentTimeMillis() - start < 5000);
	}
}
