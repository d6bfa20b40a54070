package ilog.odm.dataproc.persist.iomanagers;

import ilog.odm.scenario.data.IloVersionInfo;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXmlWriter;
import ilog.odm.utils.SAXHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Contains static methods for reading and writing the file 'version.xml'
 */
public class IloVersionInfoIOManager {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Root element of version.xml. Each property is an empty child element carrying name and value
	 * attributes.
	 */
	public final static String VERSION_TAG = "version";

	public final static String PROPERTY_TAG = "property";
	public final static String NAME_TAG = "name";
	public final static String VALUE_TAG = "value";

	/**
	 * Loads version information
	 * 
	 * @param inputStream
	 *            the stream.
	 * @param baseURI
	 *            the URI to resolve relative URIs.
	 * @return the version infos.
	 * @throws IOException
	 */
	static public IloVersionInfo load(InputStream inputStream, String baseURI)
			throws IOException {
		// Any SAX error is rethrown as an IOException that keeps only its message, so callers deal
		// with a single exception type.
		Reader reader = new Reader();
		try {
			SAXHelper.saxParseRecursive(reader, inputStream, baseURI);
		} catch (SAXException e) {
			throw new IOException(e.getMessage());
		}
		return reader.getVersionInfo();
	}

	/**
	 * Saves version information
	 * 
	 * @param versionInfo
	 *            version information to be saved.
	 * @param outputStream
	 *            an output stream.
	 * @throws IOException
	 */
	static public void save(IloVersionInfo versionInfo, OutputStream outputStream)
			throws IOException {
		Writer writer = new Writer(versionInfo, outputStream);
		writer.write();
	}

	/**
	 * Defines an internal SAX handler to read the version information.
	 */
	static private class Reader extends IloDefaultRecursiveHandler {

		private final IloVersionInfo _versionInfo = new IloVersionInfo();

		/**
		 * Builds a reader.
		 */
		public Reader() {
			// null because this handler starts the chain and has no previous handler to return to.
			super(null);
		}

		/**
		 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
		 *      java.lang.String, java.lang.String, org.xml.sax.Attributes)
		 */
		@Override
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes attrs) throws SAXException {
			// Only property elements are read; the root and any other element are ignored. An
			// absent name or value attribute is passed on as null.
			if (PROPERTY_TAG.equals(qName)) {
				_versionInfo.set(attrs.getValue(NAME_TAG),
						attrs.getValue(VALUE_TAG));
			}
		}

		/**
		 * Returns the read version information.
		 * 
		 * @return the Version information.
		 */
		public IloVersionInfo getVersionInfo() {
			return _versionInfo;
		}

	}

	/**
	 * Defines a class to write the version information.
	 */
	static private class Writer extends IloXmlWriter {

		private final IloVersionInfo _versionInfo;

		public Writer(IloVersionInfo versionInfo, OutputStream ostream) {
			super(ostream);
			_versionInfo = versionInfo;
		}

		@Override
		public void writeDocument() {
			writeStartTag(VERSION_TAG);
			// Properties are written in whatever order the keys iterator yields them.
			Iterator<String> iter = _versionInfo.keys();
			while (iter.hasNext()) {
				String property = iter.next();
				writeStartTagWithAttribute(PROPERTY_TAG);
				writeAttribute(NAME_TAG, property);
				writeAttribute(VALUE_TAG, _versionInfo.get(property));
				writeEndTagWithOutContent();
			}
			writeEndTag(VERSION_TAG);
		}
	}

}
