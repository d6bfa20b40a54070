package ilog.odm.studio.rules.util.xml;

import java.io.IOException;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * No-op lifecycle defaults layered on DefaultHandler's SAX callbacks. Subclasses override only
 * what they need.
 */
public class IlrXmlHandlerBase extends DefaultHandler implements IlrXmlHandler {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private IlrXmlStorageManager storageManager;

	/**
	 * access the storage manager.
	 */
	public IlrXmlStorageManager getStorageManager() {
		return storageManager;
	}

	/**
	 * set the storage manager.
	 */
	public void setStorageManager(IlrXmlStorageManager sm) {
		storageManager = sm;
	}

	/**
	 * write an object.
	 */
	public void writeObject(IlrXmlWriter w, Object obj, IlrXmlStorageManager sm)
			throws IlrXmlWriteException, IOException {
	}

	/**
	 * reset any possible internal state.
	 */
	public void reset() {
	}

	/**
	 * called by the reader each time the handler is created.
	 */
	public void activate(IlrXmlHandler parent) throws SAXException {
	}

	/**
	 * called by the reader each time the handler is destroyed.
	 */
	public void deactivate(IlrXmlHandler parent) throws SAXException {
	}

	/**
	 * Called when a child document finished processing.
	 */
	public void childProcessed(IlrXmlHandler child) throws SAXException {
	}

	/**
	 * Called when an error occur at this handler or at one of its childs.
	 */
	public void childError(IlrXmlHandler child, SAXException exc) throws SAXException {
		// By default a child's failure is passed on to the caller unchanged.
		throw exc;
	}

	/**
	 * get current version.
	 */
	public String getVersion() {
		// Same default version string as IlrXmlObjectBase.getXmlVersion.
		return "1";
	}

	/**
	 * If the data object was created by the handler during parse, then it
	 * should be made available through this method.
	 */
	public Object getData() {
		// The base handler builds no object, so there is no data to return.
		return null;
	}

	// end of IlrXmlHandler interface
}
