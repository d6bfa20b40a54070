/*
 * Reads the children of an oplFiles XML element and turns them into an IloOplFileCollection. For
 * each recognised child tag, startElement creates an IloURLLocatedItemHandler, passing this
 * handler as its previous one; that child gathers URLs until its own end tag. When the oplFiles
 * end tag arrives, endElement copies the gathered URLs into a new collection and returns control
 * to the handler before this one. getOplFileCollection gives nothing useful until that end tag has
 * been processed.
 */
package ilog.odm.dataproc.xml;

import ilog.odm.scenario.template.IloOplFileCollection;
import ilog.odm.utils.IloDefaultRecursiveHandler;

import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 *
 * parsing OPL files handler
 *
 * 
 */

public class IloOplFileCollectionHandler extends IloDefaultRecursiveHandler {
	
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	
	public final static String OPL_FILES_TAG = "oplFiles";
	
	public final static String OPL_MODEL_TAG = "oplModelFile";
	public final static String OPL_SUBMODEL_TAG = "oplSubModelFile";
	
	public final static String OPL_MAPPING_DAT_FILE_TAG = "mappingDatFile";
	public final static String OPL_COMPLEMENTARY_DAT_FILE_TAG = "complementaryDatFile";
	public final static String OPL_SETTINGS_FILE_TAG = "settingsFile";
	
	
	/**
	 * Stays null until makeoplFiles runs on the oplFiles end tag.
	 */
	private IloOplFileCollection _oplFileCollection; /// Data structure holding all the information

	// holding child handlers locating OPL files in the Scenario
	private IloURLLocatedItemHandler _oplModelHandler;
	private IloURLLocatedItemHandler _oplMappingDatFileHandler;
	private IloURLLocatedItemHandler _oplComplementaryDatFileHandlerCollection;
	private IloURLLocatedItemHandler _oplSettingsFileHandlerCollection;
	/**
	 * Stays null when no oplSubModelFile element appears, and is reset to null once its URLs are
	 * copied.
	 */
	private IloURLLocatedItemHandler _oplSubModelsFileHandlerCollection; // could be null	

	

	/**
	 * Constructor
	 * 
	 * @param previous Previous handler on the stack of handlers
	 */
	public IloOplFileCollectionHandler(final IloDefaultRecursiveHandler previous) {
		super(previous);
	}

	/**
	 *
	 * Start of an XML Element
	 */
	public void startElement(final String namespaceURI, final String localName, final String qName,
			final Attributes attrs) throws SAXException {
		// A repeated tag replaces the earlier handler, so only the URLs of the last such element
		// are kept, while several url, link or javaLocation children inside one element all
		// accumulate.
		if (qName.equals(OPL_MODEL_TAG)) {
			_oplModelHandler = new IloURLLocatedItemHandler(this, qName);
		} else if (qName.equals(OPL_SUBMODEL_TAG)) {
			_oplSubModelsFileHandlerCollection = new IloURLLocatedItemHandler(this, qName);
		} else if (qName.equals(OPL_MAPPING_DAT_FILE_TAG)) {
			_oplMappingDatFileHandler = new IloURLLocatedItemHandler(this, qName);
		} else if (qName.equals(OPL_COMPLEMENTARY_DAT_FILE_TAG)) {
			_oplComplementaryDatFileHandlerCollection = new IloURLLocatedItemHandler(this, qName);
		} else if (qName.equals(OPL_SETTINGS_FILE_TAG)) {
			_oplSettingsFileHandlerCollection = new IloURLLocatedItemHandler(this, qName);
		} 
	}

	// -----------------------------------------------------------------

	/**
	 *
	 * End of an XML element
	 */
	public void endElement(final String namespaceURI, final String localName, final String qName)
			throws SAXException {
		// End tags of child elements are consumed by their own handlers, so only the oplFiles end
		// tag is acted on here.
		if (qName.equals(OPL_FILES_TAG)) {
			makeoplFiles();
			backToPreviousHandler(); // Done here
		} 
	}
	
	private void makeoplFiles() {
		_oplFileCollection = new IloOplFileCollection();
		
		// The model and mapping-dat elements are dereferenced without null checks, and
		// getFirstURLLocation reads index 0, so each must have appeared and held at least one URL.
		_oplFileCollection.setOplModelURL(_oplModelHandler.getFirstURLLocation().getURL());
		_oplFileCollection.setMappingDatFile(_oplMappingDatFileHandler.getFirstURLLocation().getURL());
		
		// The three optional groups each add every collected URL in document order.
		if (_oplSubModelsFileHandlerCollection != null)
		{
			Iterator it = _oplSubModelsFileHandlerCollection.urlLocations();
			IloURLLocation urlLoc;
			while (it.hasNext()) 
			{
				urlLoc = (IloURLLocation)it.next();
				_oplFileCollection.addSubModelFile(urlLoc.getURL());
			}
			// Only the optional handlers are cleared; the model and mapping-dat handlers keep
			// their values.
			_oplSubModelsFileHandlerCollection = null;
		}
		
		if (_oplComplementaryDatFileHandlerCollection != null)
		{
			Iterator it = _oplComplementaryDatFileHandlerCollection.urlLocations();
			IloURLLocation urlLoc;
			while (it.hasNext()) 
			{
				urlLoc = (IloURLLocation)it.next();
				_oplFileCollection.addDatFile(urlLoc.getURL());
			}
			_oplComplementaryDatFileHandlerCollection = null;
		}
		
		if (_oplSettingsFileHandlerCollection != null)
		{
			Iterator it = _oplSettingsFileHandlerCollection.urlLocations();
			IloURLLocation urlLoc;
			while (it.hasNext()) 
			{
				urlLoc = (IloURLLocation)it.next();
				_oplFileCollection.addSettingFileURL(urlLoc.getURL());
			}
			_oplSettingsFileHandlerCollection = null;
		}
		
		
		
		
	}

	

	// -----------------------------------------------------------------

	public IloOplFileCollection getOplFileCollection() {
		// Returns null if the oplFiles end tag was never reached.
		return _oplFileCollection;
	}


	
	
}
