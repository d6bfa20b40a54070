/*
 * Calls an external SOAP web service for an outbound integration and checks its reply before
 * handing it back. invoke first asks getSoapAction to find the SOAP action and the schema resource
 * listed in operation_mapping.xml, using the request body's root element. It sets that action as
 * the SOAPACTION header and lets the parent handler send the request. The reply is then validated
 * against that schema with SchemaValidator and searched for a mimosa:status element whose
 * attributes decide whether the call succeeded. Each failure along the way is logged and turned
 * into an MXApplicationException.
 */
package psdi.plusg.iface.router;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import psdi.iface.mic.MaxEndPointInfo;
import psdi.iface.mic.MicUtil;
import psdi.iface.router.WebServiceHandler;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGWebServiceHandler extends WebServiceHandler {

	/**
	 * Keys of the map built by getSoapAction: the SOAP action text, and the classpath path of the
	 * schema used to validate the reply.
	 */
	public static enum REQUEST_INFORMATION {
		SOAP_ACTION, SCHEMA_FILE
	}

	public PlusGWebServiceHandler() {
		super();
	}

	public PlusGWebServiceHandler(MaxEndPointInfo info) {
		super(info);
	}

	/**
	 * Returns the response bytes unchanged when the schema check passes and the first status
	 * element is not marked as failed; headers and body go to the parent as given, except that
	 * SOAPACTION is added or replaced.
	 */
	@Override
	public byte[] invoke(Map<String, ?> headers, byte[] body) throws MXException {

		final String classname = this.getClass().getName();

		MicUtil.INTEGRATIONLOGGER.debug("[PLUSG] " + classname + " : Starting webservice invocation procedures");

		Set<? extends Map.Entry<String, ?>> setVal = headers.entrySet();

		Map<String, String> strHeaders = new HashMap<String, String>();

		// Each header value is cast to String, so a header with a non-String value fails here with
		// a ClassCastException before anything is sent.
		for (Map.Entry<String, ?> entry : setVal) {
			strHeaders.put(entry.getKey(), (String) entry.getValue());
		}

		MicUtil.INTEGRATIONLOGGER.debug("[PLUSG] " + classname + " : Retrieving SOAP Action Information");

		/**
		 * GET THE SOAP ACTION INFORMATION FROM THE BODY
		 */
		Map<REQUEST_INFORMATION, String> requestInformation = this.getSoapAction(body);

		if (requestInformation != null) {
			// Replaces any SOAPACTION entry already in the headers; the key match is exact, so a
			// header spelled with different case stays alongside it.
			strHeaders.put("SOAPACTION", requestInformation.get(REQUEST_INFORMATION.SOAP_ACTION));
		}

		MicUtil.INTEGRATIONLOGGER.debug("[PLUSG] " + classname + " : SOAP Action information retrieved");
		MicUtil.INTEGRATIONLOGGER.debug("[PLUSG] " + classname + " : Calling webservice");

		/**
		 * CALL THE WS
		 */

		byte[] response = super.invoke(strHeaders, body);

		MicUtil.INTEGRATIONLOGGER.debug("[PLUSG] " + classname + " : Webservice called");

		try {

			String strResp = new String(response, "UTF-8");

			MicUtil.INTEGRATIONLOGGER.debug("[PLUSG] " + classname + " : Webservice Response: " + strResp);

		} catch (UnsupportedEncodingException e1) {

			MicUtil.INTEGRATIONLOGGER.error("[PLUSG] " + classname + " : Error while printing MAXIMO XML on logger");
			MicUtil.INTEGRATIONLOGGER.debug("[PLUSG] : ", e1);

		}

		/**
		 * VALIDATE THE RESPONSE AGAINST THE SCHEMA
		 */
		MicUtil.INTEGRATIONLOGGER.debug("[PLUSG] " + classname + " : Validating response against schema");

		/**
		 * GET SCHEMA FILE LOCATION FROM THE JAR FILE
		 */
		URL schemaURL = this.getClass().getClassLoader().getResource(requestInformation.get(REQUEST_INFORMATION.SCHEMA_FILE));

		/**
		 * CHECK IF THE URL FORMAT IS CORRECT TO VALIDATE
		 * IT SHOULD'VE BEEN "file://" or "http://" or "https://"
		 * 
		 * IF THE URL IS IN A JAR FILE WILL RETURN "wsjar://"
		 */

		String strSchemaURL = schemaURL.toString();

		// A resource inside a jar can come back with a wsjar prefix; dropping the first two
		// characters turns, for example, wsjar:file:/x.jar!/a.xsd into jar:file:/x.jar!/a.xsd, a
		// protocol java.net.URL handles, so the schema factory can open it.
		if (strSchemaURL.startsWith("wsjar")) {

			try {

				schemaURL = new URL(strSchemaURL.substring(2));

			} catch (MalformedURLException e) {

				MicUtil.INTEGRATIONLOGGER.error("[PLUSG] " + classname + " : Malformed URL Exception");
				MicUtil.INTEGRATIONLOGGER.error("[PLUSG] " + classname + " : Message: \n" + e.getMessage());
				MicUtil.INTEGRATIONLOGGER.error("[PLUSG] " + classname + " : Stacktrace: \n", e);

				throw new MXApplicationException("plusgsystem", "errorValidateIncoming");
			}
		}

		try {

			// The response is decoded as UTF-8 and checked against the schema; a validation error
			// arrives as a SAXException and stops the call with errorValidateIncoming before the
			// status is read.
			SchemaValidator.validateXML(new String(response, "UTF-8"), schemaURL);

		} catch (UnsupportedEncodingException e) {

			MicUtil.INTEGRATIONLOGGER.error("[PLUSG] " + classname + " : Encoding error");
			MicUtil.INTEGRATIONLOGGER.error("[PLUSG] " + classname + " : Message: \n" + e.getMessage());
			MicUtil.INTEGRATIONLOGGER.error("[PLUSG] " + classname + " : Stacktrace: \n", e);

			throw new MXApplicationException("plusgsystem", "invalidEncoding");

		} catch (SAXException e) {

			MicUtil.INTEGRATIONLOGGER.error("[PLUSG] " + classname + " : SAX Exception");
			MicUtil.INTEGRATIONLOGGER.error("[PLUSG] " + classname + " : Message: \n" + e.getMessage());
			MicUtil.INTEGRATIONLOGGER.error("[PLUSG] " + classname + " : Stacktrace: \n", e);

			throw new MXApplicationException("plusgsystem", "errorValidateIncoming");

		} catch (IOException e) {

			MicUtil.INTEGRATIONLOGGER.error("[PLUSG] " + classname + " : Input/Output Exception");
			MicUtil.INTEGRATIONLOGGER.error("[PLUSG] " + classname + " : Message: \n" + e.getMessage());
			MicUtil.INTEGRATIONLOGGER.error("[PLUSG] " + classname + " : Stacktrace: \n", e);

			throw new MXApplicationException("plusgsystem", "errorValidateIncoming");

		}

		MicUtil.INTEGRATIONLOGGER.debug("[PLUSG] " + classname + " : Response validated");

		// This parse reads the raw bytes again rather than the decoded string, so the XML parser
		// takes the encoding from the document itself.
		InputSource responseXML = new InputSource(new ByteArrayInputStream(response));

		MicUtil.INTEGRATIONLOGGER.debug("[PLUSG] " + classname + " : Parsing response message");

		/**
		 * PARSE THE RESPONSE
		 */
		XPath xPathStatus = XPathFactory.newInstance().newXPath();

		// The mimosa prefix in the status expression resolves only through this namespace context;
		// without it the expression cannot be evaluated.
		xPathStatus.setNamespaceContext(new PlusGMaximoNamespaceContext());

		Object nodeList = null;

		try {

			// Matches status elements at any depth; only the first one in document order is
			// inspected below.
			nodeList = xPathStatus.compile("//mimosa:status").evaluate(responseXML, XPathConstants.NODESET);

		} catch (XPathExpressionException e) {

			MicUtil.INTEGRATIONLOGGER.debug("[PLUSG] : " + e);
			throw new MXApplicationException("plusgwebservice", "errorProcessingResponse");

		}

		if (nodeList != null) {

			NodeList parsedNodes = (NodeList) nodeList;

			// A reply without any status element is treated as incomplete rather than as a
			// success.
			if (parsedNodes.getLength() == 0) {

				throw new MXApplicationException("plusgwebservice", "responseMessageIncomplete");
			}

			Node attrSuccess = parsedNodes.item(0).getAttributes().getNamedItem("success");

			if (attrSuccess == null) {

				throw new MXApplicationException("plusgwebservice", "responseMessageIncomplete");
			}

			String success = attrSuccess.getNodeValue();

			// Only the exact value false marks a failure; any other value lets the response
			// through.
			if (success.equals("false")) {

				Node attrErrorCode = parsedNodes.item(0).getAttributes().getNamedItem("message_code");

				if (attrErrorCode == null) {

					throw new MXApplicationException("plusgwebservice", "responseMessageIncomplete");
				}

				String errorCode = attrErrorCode.getNodeValue();

				MXApplicationException appException = null;

				// STAT_ERR_INPUT and STAT_ERR_TECH map to fixed message keys; any other code is
				// used directly as the key in the plusgwebservice group, so a code X becomes
				// message plusgwebservice/X.
				if (errorCode.equals("STAT_ERR_INPUT")) {

					appException = new MXApplicationException("plusgwebservice", "inputError");

				} else if (errorCode.equals("STAT_ERR_TECH")) {

					appException = new MXApplicationException("plusgwebservice", "techError");

				} else {

					appException = new MXApplicationException("plusgwebservice", errorCode);

				}

				MicUtil.INTEGRATIONLOGGER
						.debug("[PLUSG] " + classname + " : External system response: " + appException.getDisplayMessage());

				throw appException;

			}
		}

		MicUtil.INTEGRATIONLOGGER.debug("[PLUSG] " + classname + " : Response message parsed");
		MicUtil.INTEGRATIONLOGGER.debug("[PLUSG] " + classname + " : Finished webservice invocation procedures");

		return response;
	}

	/**
	 * BASED ON THE ROOT ELEMENT OF THE REQUEST BODY LOOKS UP THE OPERATION MAPPING
	 * 
	 * @param body
	 *            - THE REQUEST BODY
	 * @return THE SOAP ACTION AND THE SCHEMA FILE LOCATION
	 * @throws MXException
	 */
	public Map<REQUEST_INFORMATION, String> getSoapAction(byte[] body) throws MXException {

		HashMap<REQUEST_INFORMATION, String> requestInformation = new HashMap<REQUEST_INFORMATION, String>();

		try {

			String strBody = null;
			Document doc = null;
			Object nodeList = null;
			Node node = null;

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

			// REJECT DOCTYPE DECLARATIONS SO NO EXTERNAL ENTITIES ARE RESOLVED
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

			DocumentBuilder builder = null;

			builder = dbf.newDocumentBuilder();

			// The body is decoded as UTF-8 and parsed from a character stream, so an encoding
			// declared in the XML prolog is not used to read the bytes.
			strBody = new String(body, "UTF-8");

			doc = builder.parse(new InputSource(new StringReader(strBody)));

			node = doc.getDocumentElement();

			String nodeName = node.getNodeName();

			// Drops any namespace prefix, so ns:CreateOrder becomes CreateOrder; with no colon,
			// indexOf gives -1 and the whole name is kept.
			nodeName = nodeName.substring(nodeName.indexOf(":") + 1, nodeName.length());

			// The mapping file is read from the classpath again on every call; each element in it
			// is named after a request root element, holds the SOAP action as its text and carries
			// the schema path in its schema attribute.
			InputSource xmlBasedSoapActionMapping = new InputSource(
					this.getClass().getClassLoader().getResourceAsStream("psdi/plusg/iface/router/operation_mapping.xml"));

			// The name is searched at any depth and the first match wins, so duplicate names in
			// the mapping resolve to the earliest one in the file.
			nodeList = XPathFactory.newInstance().newXPath().compile("//" + nodeName).evaluate(xmlBasedSoapActionMapping,
					XPathConstants.NODESET);

			/**
			 * ADD THE SOAP ACTION
			 */
			requestInformation.put(REQUEST_INFORMATION.SOAP_ACTION, ((NodeList) nodeList).item(0).getTextContent());

			/**
			 * ADD THE SCHEMA FILE LOCATION
			 */
			requestInformation.put(REQUEST_INFORMATION.SCHEMA_FILE,
					((NodeList) nodeList).item(0).getAttributes().getNamedItem("schema").getNodeValue());

		} catch (Exception e) {

			// Any failure here, including a root name with no mapping element (item(0) then
			// returns null) or a missing schema attribute, ends as errorChangingSOAPAction, so the
			// method either returns both entries or throws.
			MicUtil.INTEGRATIONLOGGER.debug("[PLUSG] : " + e);
			throw new MXApplicationException("plusgwebservice", "errorChangingSOAPAction");
		}

		return requestInformation;

	}
}
