/*
 * Stand-in for the maintenance host's inbound queue processor: a message taken from a queue is an
 * object structure message (XML) processed into the host like other inbound messages (MicSetIn).
 * The object structure is the root element's name without its verb (SyncMXWEATHER: MXWEATHER).
 */
package psdi.iface.jms;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Map;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import psdi.iface.mic.MicSetIn;
import psdi.iface.mic.MicUtil;
import psdi.iface.mic.StructureData;
import psdi.security.UserInfo;
import psdi.txn.MXTransaction;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

public class QueueToMaximoProcessor
{
	protected MXLogger integrationLogger = MicUtil.INTEGRATIONLOGGER;

	public void processMessage(Map<String, String> header, byte[] message, MXTransaction mxTransaction, UserInfo userInfo)
			throws MXException, RemoteException
	{
		Document doc;
		try
		{
			doc = new SAXBuilder().build(new ByteArrayInputStream(message));
		}
		catch (JDOMException | IOException e)
		{
			throw new MXApplicationException("iface", "invalidxml", new Object[] { e.getMessage() }, e);
		}
		String mos = doc.getRootElement().getName().replaceFirst("^(Sync|Create|Update|Delete|Publish)", "");
		new MicSetIn().processExternalData(new StructureData(doc), mos, userInfo);
	}
}
