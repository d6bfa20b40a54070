/*
 * Parses a config set XML file against the bundled schema and returns the filled
 * IloConfigSetHandler as its configuration elements.
 */
package ilog.odm.dataproc.xml;

import ilog.odm.utils.FileUtils;
import ilog.odm.utils.SAXHelper;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;

import org.xml.sax.SAXException;

public class IloODMProfileHandler {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	private static final String CONFIG_SET_SCHEMA_FILE_NAME = "odm-config-set.xsd";

	/**
	 * Parses the config set at the given URL and returns its configuration
	 * elements.
	 */
	public static IloODMConfigElements getODMConfigurationType(URL configURL) throws IOException, SAXException {
		IloODMConfigHandler handler;
		try {
			// The handler's base is the root of the jar that contains configURL; if that cannot be
			// derived for any reason, the current working directory is used instead.
			URI rootJarURI = FileUtils.getRootJarURIFromJarURL(configURL);
			handler = new IloConfigSetHandler(rootJarURI.toURL());
		} catch (Exception exc) {
			handler = new IloConfigSetHandler(new File(".").getCanonicalFile());
		}

		// The schema is loaded as a resource next to the IloConfigSetHandler class, so it must sit
		// in the same package.
		SAXHelper.saxParseRecursive(handler, configURL, IloConfigSetHandler.class.getResource(
				CONFIG_SET_SCHEMA_FILE_NAME));
		return handler;
	}
}
