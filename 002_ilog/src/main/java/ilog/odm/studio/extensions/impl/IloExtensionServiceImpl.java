/*
 * Loads the extension points from a URL at construction, then fills those points with extension
 * objects named in configuration or added directly. readExtensionConfig resolves each node's
 * extension class to its point and picks an implementation class per definition. It instantiates
 * that class with its no-argument constructor, lets configurable ones read their definition, and
 * registers the object on the point. Load and instantiation failures go through handleException
 * and are skipped, so one bad entry does not stop the rest. addExtension and removeExtension
 * instead throw when no point exists for the class.
 */
package ilog.odm.studio.extensions.impl;

import ilog.odm.config.extensions.IloExtensionConfiguration;
import ilog.odm.config.extensions.IloExtensionDefinition;
import ilog.odm.config.extensions.IloExtensionNode;
import ilog.odm.config.extensions.IloJavaExtensionDefinition;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.studio.IloStudioMessageCodes;
import ilog.odm.studio.extensions.IloConfigurableExtension;
import ilog.odm.studio.extensions.IloExtension;
import ilog.odm.studio.extensions.IloExtensionPoint;
import ilog.odm.studio.extensions.IloExtensionPointProvider;
import ilog.odm.studio.extensions.IloExtensionService;
import ilog.odm.utils.IloClassUtils;
import ilog.oplodm.util.IloOdmMessageCode;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;

public class IloExtensionServiceImpl implements IloExtensionService {

	public IloExtensionServiceImpl(IloApplicationContext ctx, URL pointsURL) {
		_applicationContext = ctx;
		// Reading errors are logged here rather than thrown, so construction still completes.
		initializeExtensionPoints(pointsURL);
	}

	private void initializeExtensionPoints(URL pointsURL) {
		try {
			InputStream is = pointsURL.openStream();
			try {
			// The services handed to the reader resolve resource strings and classes; createEditor
			// yields null, so no point editors are built by this service.
			_pointProvider.readExtensionPoints(is, new IloExtensionPointProvider.ExtensionServices() {

				public String getString(String key) {
					return IloOdmResourceProvider.getResourceProvider().getString(key);
				}

				public Class loadClass(String classname) throws Exception {
					return IloClassUtils.forName(classname);
				}
				
				public Object createEditor(IloExtensionPoint extensionPoint, Element pointElt) throws Exception { 
					return null; 
				}
			});
			} finally {
				// The inner finally closes the stream even when reading fails; the outer catch
				// also covers a failure to open it.
				is.close();
			}
		} catch (Exception e) {
			handleException(IloStudioMessageCodes.CIVOC0076W_EXTENSION_POINT_INITIALIZATION_ERROR,
							pointsURL.getPath(),
							e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see ilog.odm.studio.extensions.IloExtensionService#getExtensions(java.lang.Class)
	 */
	public <T extends IloExtension> List<T> getExtensions(Class<T> extensionClass) {
		IloExtensionPoint<T> ext = _pointProvider.getExtensionPoint(extensionClass);
		// A class with no registered point yields a fresh empty list rather than null.
		return ext != null ? ext.getExtensions() : new ArrayList<T>();
	}

	/* (non-Javadoc)
	 * @see ilog.odm.studio.extensions.IloExtensionService#readExtensionConfig(ilog.odm.config.extensions.IloExtensionConfiguration)
	 */
	@SuppressWarnings("unchecked")
	public void readExtensionConfig(IloExtensionConfiguration config) {
		for (IloExtensionNode node : config.getExtensionNodes()) {
			Class<? extends IloExtension> extClass;
			// Goes through the overridable loadClass, so a subclass changes resolution for both
			// node classes and implementation classes.
			try { extClass = loadClass(node.getExtensionClass()); }
			catch (Exception exc) {
				handleException(IloStudioMessageCodes.CIVOC0075W_EXTENSION_POINT_CLASS_ERROR,
								node.getExtensionClass(),
								exc.getMessage(), exc);
				continue;
			}
			IloExtensionPoint point = _pointProvider.getExtensionPoint(extClass);
			// A node whose class has no point is reported with an empty message and no exception,
			// and its definitions are skipped.
			if (point == null) {
				handleException(IloStudioMessageCodes.CIVOC0074W_EXTENSION_POINT_NOT_RECOGNIZED_ERROR,
								node.getExtensionClass(),
								"",
								null);
				continue;
			}
			String classname = null;
			for (IloExtensionDefinition def : node.getExtensions()) {
				try {
					// A Java definition may name its own implementation class; when it names none,
					// or the definition is of another kind, the point's default extension class is
					// used.
					if (def instanceof IloJavaExtensionDefinition) {
						classname = ((IloJavaExtensionDefinition) def).getImplementationClass();
						if (classname == null) {
							classname = point.getExtensionClassname();
						}
					} else {
						classname = point.getExtensionClassname();
					}
					Class<? extends IloExtension> impClass = loadClass(classname);
					// Needs a public no-argument constructor; a failure here or in
					// readConfiguration drops only this definition, reported with the class name
					// that was tried.
					IloExtension extension = impClass.newInstance();
					if (extension instanceof IloConfigurableExtension) {
						((IloConfigurableExtension<IloExtensionDefinition>)extension).readConfiguration(def);
					}
					point.addExtension(extension);
				} catch (Exception exc) {
					handleException(IloStudioMessageCodes.CIVOC0073W_EXTENSION_INITIALIZATION_ERROR,
									classname,
									exc.getMessage(), exc);
				}
			}
		}
	}

	public IloApplicationContext getApplicationContext() {
		return _applicationContext;
	}

	/* (non-Javadoc)
	 * @see ilog.odm.service.IloStudioService#initialize()
	 */
	public void initialize() throws Exception {
		System.out.println("Extension service initialized");
	}

	/* (non-Javadoc)
	 * @see ilog.odm.service.IloStudioService#dispose()
	 */
	public void dispose() {
	}

	/* (non-Javadoc)
	 * @see ilog.odm.studio.extensions.IloExtensionService#addExtension(java.lang.Class, ilog.odm.studio.extensions.IloExtension)
	 */
	@SuppressWarnings("unchecked")
	public <T extends IloExtension> void addExtension(Class<T> extensionClass, T extension) {
	    IloExtensionPoint<T> point = _pointProvider.getExtensionPoint(extensionClass);
		if (point != null) {
			point.addExtension(extension);
		} else {
			// Unlike readExtensionConfig, an unknown extension class is treated as a caller error
			// here and raises IllegalArgumentException instead of being logged.
			throw new IllegalArgumentException("No extension point defined for class " + extensionClass.getName());
		}
	}

	public <T extends IloExtension> boolean removeExtension(Class<T> extensionClass, T extension) {
	    IloExtensionPoint<T> point = _pointProvider.getExtensionPoint(extensionClass);
		if (point != null) {
			return point.removeExtension(extension);
		} else {
			throw new IllegalArgumentException("No extension point defined for class " + extensionClass.getName());
		}
	}
	
	protected Class loadClass(String classname) throws Exception {
		return IloClassUtils.forName(classname);
	}

	private void handleException(IloOdmMessageCode code, String name,
								 String msg,
								 Exception error) {
		// Each problem is logged twice: through the message code, with the exception when there is
		// one, and at SEVERE on the class logger.
		if (error != null) {
			code.log(error, name, msg);
		} else {
			code.log(name, msg);
		}
		// The logged text is msg when present, else the exception's toString, else a fixed
		// placeholder.
		logger.log(Level.SEVERE, msg!=null? msg : error==null? "NPE" : error.toString(), error);
	}

	private IloApplicationContext _applicationContext;
	/**
	 * Created per service instance, so each service keeps its own extension points and registered
	 * extensions.
	 */
	private final IloExtensionPointProvider _pointProvider = new IloExtensionPointProvider();
	private static Logger logger = Logger.getLogger(IloExtensionServiceImpl.class.getName());

}
