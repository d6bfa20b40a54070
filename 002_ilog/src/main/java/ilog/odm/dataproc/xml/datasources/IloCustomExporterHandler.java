/*
 * Builds a scenario exporter from a customExporter XML element during SAX parsing. Nested arg
 * elements collect name/value pairs into a Properties object. When the closing customExporter tag
 * arrives, the class named by the javaClass attribute is loaded and checked against
 * IloScenarioExporter. It is then instantiated, wrapped through IloExecContext.decorateCustomCode,
 * and control passes back to the previous handler. getExporter returns a value only after that
 * closing tag has been processed without error.
 */
package ilog.odm.dataproc.xml.datasources;

import ilog.odm.datasvc.IloScenarioExporter;
import ilog.odm.utils.IloClassUtils;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloLogger;
import ilog.odm.utils.IloXmlParsingException;
import ilog.odms.utils.logging.IloExecContext;

import java.lang.reflect.Constructor;
import java.util.Properties;
import java.util.logging.Level;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloCustomExporterHandler extends IloDefaultRecursiveHandler
implements IloScenarioExporterHandler.ExporterHandler {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Read once from the opening element's javaClass attribute.
	 */
	private final String _javaClassName;
	private final Properties _initArgs = new Properties();
	
	/**
	 * Null until endElement has built the instance.
	 */
	private IloScenarioExporter _exporter;
	
	
	public IloCustomExporterHandler(
			IloDefaultRecursiveHandler previous,
			Attributes attrs) {
		super(previous);
		_javaClassName = attrs.getValue("javaClass");
	}

	public IloScenarioExporter getExporter() {
		return _exporter;
	}

	
	public void startElement(String namespaceURI, String localName,
			 String qName, 
			 Attributes attrs) throws SAXException {
		// Each arg adds one entry, and a repeated name overwrites the earlier value, so arg a=1
		// followed by arg a=2 leaves a=2.
		if("arg".equals(qName)) {
			String name = attrs.getValue("name");
			String value = attrs.getValue("value");
			_initArgs.setProperty(name, value);
		}
	}
	
	public void endElement(String namespaceURI, String localName,
			 String qName) throws SAXException {
		if("customExporter".equals(qName)) {
			Class clazz = null;
			try {
				clazz = IloClassUtils.forName(_javaClassName);
			} catch(Exception ex) {
				throw new IloXmlParsingException(
						this,
						ex.toString(),
						true);
			}
			if(!IloScenarioExporter.class.isAssignableFrom(clazz)) {
				throw new IloXmlParsingException(
						this,
						clazz + " doesn't implement IloScenarioExporter",
						true);
			}
			// A Properties constructor is preferred and is used even when no args were given.
			// Without one, any args make it an error. With no args, c stays null and the code
			// falls through to the public no-arg constructor below. Example: one arg and only a
			// no-arg constructor fails here.
			Constructor c = null;
			try {
			    c = clazz.getConstructor(new Class[]{Properties.class});				
			} catch(Exception ex) {
				if(_initArgs.size() > 0) {
					throw new IloXmlParsingException(
							this,
							"No constructor " + clazz.getName() + 
							"(java.util.Properties)",
							true);
				}
			}
			if(c != null) {
				try {
					Object result = c.newInstance(_initArgs);
					_exporter =  
					            IloExecContext.decorateCustomCode(
					                IloLogger.getDataServiceLogger(), 
					                Level.INFO, 
					                IloScenarioExporter.class, 
					                (IloScenarioExporter) result);
					// Returning here hands later events to the enclosing handler and skips the
					// no-arg path below.
					backToPreviousHandler();
					return;
				} catch(Exception ex) {
					throw new IloXmlParsingException(
							this,
							"Problem building the updater instance",
							true,
							ex);
				}
			}
			try {
				c = clazz.getConstructor(new Class[] {});
				Object result = c.newInstance(new Object[] {});
				_exporter =  
				            IloExecContext.decorateCustomCode(
				                IloLogger.getDataServiceLogger(), 
				                Level.INFO, 
				                IloScenarioExporter.class, 
				                (IloScenarioExporter) result);
				backToPreviousHandler();
				return;
			} catch(Exception ex) {
				throw new IloXmlParsingException(
						this,
						"No constructor without argument for " + clazz,
						true,
						ex);
			}
		}
	}
	
}
