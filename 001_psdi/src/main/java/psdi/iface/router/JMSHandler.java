/*
 * Publishes one outbound integration message to a JMS destination found by JNDI name, using
 * endpoint properties. invoke first lets the base handler transform the payload, then builds an
 * optional JNDI environment and gathers message properties from an optional exit class, selected
 * metadata entries and the JMSPROPS list. It wraps the payload as text or bytes and sends it in a
 * producer transaction. An exit that is a JMSResponseExit hears of success or failure, and a send
 * returns no response bytes.
 */
package psdi.iface.router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import psdi.iface.jms.JMSData;
import psdi.iface.jms.JMSProducer;
import psdi.iface.mic.MaxEndPointInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class JMSHandler extends BaseRouterHandler {
	/**
	 * Property names this handler accepts, filled once by the static block. USERNAME and PASSWORD
	 * feed the JNDI environment, while PROVIDERUSER and PROVIDERPASSWORD go to the producer.
	 */
	private static List<RouterPropsInfo> props = new ArrayList<RouterPropsInfo>(9);
	public static final String JMSEXIT = "JMSEXIT";
	public static final String CONFACTORYJNDINAME = "CONFACTORYJNDINAME";
	public static final String DESTJNDINAME = "DESTJNDINAME";
	public static final String INITIALCNTXFACTORY = "CONTEXTFACTORY";
	public static final String PROVIDERURL = "PROVIDERURL";
	public static final String ISCOMPRESS = "ISCOMPRESS";
	public static final String ISTEXT = "ISTEXT";
	public static final String DESTINATIONTYPE = "DESTINATIONTYPE";
	public static final String PROVIDERUSER = "PROVIDERUSER";
	public static final String PROVIDERPASSWORD = "PROVIDERPASSWORD";
	public static final String JMSPROPS = "JMSPROPS";
	/**
	 * Charset for text messages. An "encoding" metadata entry overwrites it, and the new value
	 * stays on this instance for later calls.
	 */
	protected String textEncoding = "UTF-8";

	static {
		props.add(new RouterPropsInfo("JMSEXIT"));
		props.add(new RouterPropsInfo("CONFACTORYJNDINAME"));
		props.add(new RouterPropsInfo("DESTJNDINAME"));
		props.add(new RouterPropsInfo("CONTEXTFACTORY"));
		props.add(new RouterPropsInfo("PROVIDERURL"));
		props.add(new RouterPropsInfo("ISCOMPRESS"));
		props.add(new RouterPropsInfo("ISTEXT"));
		props.add(new RouterPropsInfo("DESTINATIONTYPE"));
		props.add(new RouterPropsInfo("USERNAME"));
		props.add(new RouterPropsInfo("PASSWORD", true));
		props.add(new RouterPropsInfo("JMSPROPS"));
		props.add(new RouterPropsInfo("PROVIDERUSER"));
		props.add(new RouterPropsInfo("PROVIDERPASSWORD", true));
	}

	public JMSHandler(MaxEndPointInfo endPointInfo) {
		super(endPointInfo);
	}

	public JMSHandler() {
	}

	public byte[] invoke(Map<String, ?> metaData, byte[] data) throws MXException {
		try {
			data = super.invoke(metaData, data);
			// Fails only when there is neither caller metadata nor endpoint property values to
			// configure the send.
			if ((metaData == null) && (this.endPointPropVals == null)) {
				throw new MXApplicationException("iface", "noendpointprops");
			}
			this.metaData = metaData;
			if (metaData != null) {
				// Removes any JMSMessageID entry from the caller's own map before the exit and the
				// property copy below see it.
				metaData.remove("JMSMessageID");
			}
			Properties env = null;
			// A JNDI environment is built only when both the context factory and the provider URL
			// are set; otherwise env stays null for the producer. Credentials are added only as a
			// pair.
			if ((getIniConFactory() != null) && (getProviderUrl() != null)) {
				env = new Properties();
				env.setProperty("java.naming.factory.initial", getIniConFactory());
				env.setProperty("java.naming.provider.url", getProviderUrl());
				String userid = getUsername();
				String password = getPassword();
				if ((userid != null) && (password != null)) {
					env.put("java.naming.security.credentials", password);
					env.put("java.naming.security.principal", userid);
				}
			}
			String exitClass = getJMSExit();
			Map<String, String> msgProps = null;
			JMSExit exit = null;
			if (exitClass != null) {
				// The exit class is loaded and created on every call. A failure here, or a class
				// that is not a JMSExit, reaches the outer catch and becomes could_not_send.
				exit = (JMSExit) Class.forName(exitClass).newInstance();
				msgProps = exit.getMessageProperties(metaData, data);
			}
			// Each listed metadata key is copied over anything the exit put in msgProps under the
			// same name.
			if ((metaData != null) && (!metaData.isEmpty())) {
				if (msgProps == null) {
					msgProps = new HashMap();
				}
				if (metaData.containsKey("INTERFACE")) {
					msgProps.put("INTERFACE", (String) metaData.get("INTERFACE"));
				}
				if (metaData.containsKey("SENDER")) {
					msgProps.put("SENDER", (String) metaData.get("SENDER"));
				}
				if (metaData.containsKey("destination")) {
					msgProps.put("destination", (String) metaData.get("destination"));
				}
				if (metaData.containsKey("interfacetype")) {
					msgProps.put("interfacetype", (String) metaData.get("interfacetype"));
				}
				if (metaData.containsKey("destjndiname")) {
					msgProps.put("destjndiname", (String) metaData.get("destjndiname"));
				}
				if (metaData.containsKey("MEAMessageID")) {
					msgProps.put("MEAMessageID", (String) metaData.get("MEAMessageID"));
				}
				if ((metaData.containsKey("encoding")) && (metaData.get("encoding") != null)) {
					this.textEncoding = ((String) metaData.get("encoding"));
					msgProps.put("encoding", this.textEncoding);
				}
			}
			// JMSPROPS entries are "name:value" pairs applied last, so they override both sources
			// above. Entries whose colon is missing or first are skipped. "Priority: 4" gives
			// Priority=4, "flag:" gives flag with an empty value, and "a:b:c" keeps only a=b.
			Set<String> headerSet = getHeadersToCopy();
			for (String header : headerSet) {
				if (header.indexOf(':') > 0) {
					StringTokenizer strtk = new StringTokenizer(header, ":");
					if (msgProps == null) {
						msgProps = new HashMap();
					}
					msgProps.put(strtk.nextToken().trim(), strtk.hasMoreTokens() ? strtk.nextToken().trim() : "");
				}
			}
			JMSData jmsdata = null;
			// Text mode decodes the bytes with the current textEncoding; byte mode passes the
			// compress flag instead.
			if (isText()) {
				jmsdata = new JMSData(new String(data, this.textEncoding), msgProps);
			} else {
				jmsdata = new JMSData(data, msgProps, isCompress());
			}
			JMSProducer producer = null;
			try {
				producer = new JMSProducer(getDestinationName(), getConFactoryName(), 0, env, getProviderUsername(),
						getProviderPassword());

				producer.sendMessage(jmsdata, false);
				producer.commitTx();
				// The response exit is told of success only after the commit.
				if ((exit instanceof JMSResponseExit)) {
					((JMSResponseExit) exit).responseOk(metaData, data);
				}
				return null;
			} catch (Exception e) {
				// On a send failure the exit is told first, and then the transaction is rolled
				// back if the producer exists. MXExceptions pass through, and any other error is
				// wrapped as could_not_send.
				if ((exit instanceof JMSResponseExit)) {
					((JMSResponseExit) exit).responseError(metaData, data, e);
				}
				if (producer != null) {
					producer.rollbackTx();
				}
				if ((e instanceof MXException)) {
					throw ((MXException) e);
				}
				throw new MXSystemException("iface", "could_not_send", e);
			} finally {
				if (producer != null) {
					producer.close();
				}
			}
		} catch (Exception e) {
			// Covers setup failures such as an unknown charset or exit class, using the same
			// rethrow-or-wrap rule.
			if ((e instanceof MXException)) {
				throw ((MXException) e);
			}
			throw new MXSystemException("iface", "could_not_send", e);
		}
	}

	/**
	 * Splits JMSPROPS on commas without trimming the tokens. A null or blank value gives an empty
	 * set.
	 */
	private Set<String> getHeadersToCopy() {
		String headers = getPropertyValue("JMSPROPS");

		Set<String> set = new HashSet();
		if ((headers != null) && (headers.trim().length() > 0)) {
			StringTokenizer strtk = new StringTokenizer(headers, ",");
			while (strtk.hasMoreTokens()) {
				set.add(strtk.nextToken());
			}
		}
		return set;
	}

	public List<RouterPropsInfo> getProperties() {
		return props;
	}

	public String getJMSExit() {
		return getPropertyValue("JMSEXIT");
	}

	public String getConFactoryName() {
		return getPropertyValue("CONFACTORYJNDINAME");
	}

	public String getDestinationName() {
		return getPropertyValue("DESTJNDINAME");
	}

	public String getIniConFactory() {
		return getPropertyValue("CONTEXTFACTORY");
	}

	public String getProviderUrl() {
		return getPropertyValue("PROVIDERURL");
	}

	public boolean isCompress() throws Exception {
		return getBooleanPropertyValue("ISCOMPRESS");
	}

	public String getDestinationType() {
		return getPropertyValue("DESTINATIONTYPE");
	}

	public String getUsername() {
		return getPropertyValue("USERNAME");
	}

	private String getPassword() {
		return getPropertyValue("PASSWORD");
	}

	public String getProviderUsername() {
		return getPropertyValue("PROVIDERUSER");
	}

	public String getProviderPassword() {
		return getPropertyValue("PROVIDERPASSWORD");
	}

	public boolean isText() {
		return getBooleanPropertyValue("ISTEXT");
	}
}
