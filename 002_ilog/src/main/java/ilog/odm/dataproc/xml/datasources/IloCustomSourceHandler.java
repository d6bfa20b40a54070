/*
 * Turns a customSource XML element into a scenario updater and registers it with a composite
 * updater. Nested arg elements fill a Properties object. The closing customSource tag loads the
 * javaClass class and requires it to implement IloScenarioUpdater. It then instantiates the class
 * through a Properties or a no-arg constructor, wraps it through IloExecContext.decorateCustomCode
 * and adds it to the composite before handing control back to the previous handler.
 */
package ilog.odm.dataproc.xml.datasources;

import ilog.odm.dataproc.datasource.IloCompositeUpdater;
import ilog.odm.datasvc.IloScenarioUpdater;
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

public class IloCustomSourceHandler extends IloDefaultRecursiveHandler {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Shared with the caller, and each updater built here is appended to it, so several
	 * customSource elements under one composite add several updaters.
	 */
	private final IloCompositeUpdater _composite;
	private final String _javaClassName;
	private final Properties _initArgs = new Properties();
	
	public IloCustomSourceHandler(
			IloDefaultRecursiveHandler previous,
			Attributes attrs,
			IloCompositeUpdater composite) {
		super(previous);
		_composite = composite;
		_javaClassName = attrs.getValue("javaClass");
	}

	
	public void startElement(String namespaceURI, String localName,
			 String qName, 
			 Attributes attrs) throws SAXException {
		// Name/value pairs become constructor arguments, and a later arg with the same name
		// replaces the earlier one.
		if("arg".equals(qName)) {
			String name = attrs.getValue("name");
			String value = attrs.getValue("value");
			_initArgs.setProperty(name, value);
		}
	}
	
	public void endElement(String namespaceURI, String localName,
			 String qName) throws SAXException {
		if("customSource".equals(qName)) {
			Class clazz = null;
			try {
				clazz = IloClassUtils.forName(_javaClassName);
			} catch(Exception ex) {
				throw new IloXmlParsingException(
						this,
						ex.toString(),
						true);
			}
			if(!IloScenarioUpdater.class.isAssignableFrom(clazz)) {
				throw new IloXmlParsingException(
						this,
						clazz + " doesn't implement IloScenarioUpdater",
						true);
			}
			// A missing public Properties constructor is an error only when args were supplied.
			// With no args, c stays null and the no-arg constructor below is tried.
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
					Object updater = c.newInstance(_initArgs);
					_composite.addScenarioUpdater(
			                IloExecContext.decorateCustomCode(
			                    IloLogger.getDataServiceLogger(), 
			                    Level.INFO, 
			                    IloScenarioUpdater.class, 
			                    (IloScenarioUpdater) updater));
					backToPreviousHandler();
					return;
				} catch(Exception ex) {
					// Constructor.newInstance wraps the constructor's own exception in an
					// InvocationTargetException, so its cause is reported instead when that cause
					// is an Exception. An Error cause, or no cause, keeps the outer exception.
					Exception cause = ex.getCause() != null &&
					                  ex.getCause() instanceof Exception ?
					                  (Exception) ex.getCause() : ex;
					throw new IloXmlParsingException(
							this,
							"Problem building the updater instance",
							true,
							cause);
				}
			}
			// Reached only when there is no Properties constructor and no args were given. A
			// missing or failing no-arg constructor is reported as a parsing error.
			try {
				c = clazz.getConstructor(new Class[] {});
				Object updater = c.newInstance(new Object[] {});
				_composite.addScenarioUpdater(
		                IloExecContext.decorateCustomCode(
		                    IloLogger.getDataServiceLogger(), 
		                    Level.INFO, 
		                    IloScenarioUpdater.class, 
		                    (IloScenarioUpdater) updater));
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
