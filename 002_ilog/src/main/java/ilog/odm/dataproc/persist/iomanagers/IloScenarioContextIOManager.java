/*
 * Reads and writes a tree of workspace folders and scenario links as XML. Writing is recursive:
 * each folder becomes a folder element holding a name and a children element with its children,
 * and each scenario link becomes a scenarioctx element holding its name and smartId. Reading uses
 * linked SAX handlers, one ImportHandler per folder level. Each ImportHandler creates its folder
 * when the children element opens and starts a nested ImportHandler for an inner folder, or a
 * ScenarioCtxHandler for a scenarioctx. These create items through the supplied factory and return
 * to the previous handler at their closing tag. The outermost handler's first recorded item is
 * returned.
 */
package ilog.odm.dataproc.persist.iomanagers;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloLegacyScenarioHelper;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloLogger;
import ilog.odm.utils.IloXmlWriter;
import ilog.odm.utils.SAXHelper;
import ilog.odms.utils.xml.IloXmlUtils;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * utility classes for reading/writing objects of types IloScenarioLink and IloWorkspaceFolder.
 *
 */
public class IloScenarioContextIOManager {
  
  /**
   * Within this class the logger only traces entry to and exit from
   * writeScenarioContextCollection.
   */
  private static Logger LOG = IloLogger.getDataServiceLogger();


  /**
   * Reads a workspace item collection.
   * @param parent paste readed items here; must not be null
   * @param factory creates the folders and scenarios that are read
   * @param collectionFile where to read the collection
   * @return returns the first workspace item readed
   * @throws IOException if an IO error happens during the operation
   * @throws IloDataException if an item cannot be created
   */
  public static IloWorkspaceItem readScenarioContextCollection(
    IloWorkspaceFolder parent,
    IloWorkspaceItemFactory factory, 
    URL collectionFile) throws IOException, IloDataException {

    IloWorkspaceItem importedItem =
      readScenarioContextFile(parent, factory, collectionFile);
    return importedItem;
  }

  /**
   * SAX exceptions are unwrapped. A wrapped IOException or IloDataException, such as a factory
   * failure raised inside a handler, is rethrown as itself. Any other wrapped cause becomes a
   * SystemException IloDataException, and a SAXException without a cause becomes a
   * RuntimeException.
   */
  private static IloWorkspaceItem readScenarioContextFile(IloWorkspaceFolder parent,
    IloWorkspaceItemFactory factory, 
    URL collectionFile) throws IOException, IloDataException {

    ImportHandler baseHandler =
      new ImportHandler(parent, factory,  null);
    try {
      SAXHelper.saxParseRecursive(baseHandler, collectionFile);
    } catch (SAXException e0) {
      if (e0.getException() instanceof IOException) {
        throw (IOException) e0.getException();
      } else if (e0.getException() instanceof IloDataException) {
        throw (IloDataException) e0.getException();
      } else if (e0.getException() != null) {
        throw new IloDataException("ilog.odm.datasvc.SystemException", e0);
      } else {
        throw new RuntimeException(e0);
      }
    }

    IloWorkspaceItem importedItem = baseHandler.getImportedItem();

    return importedItem;
  }

  /**
   * Handles one folder level. _root is the parent given for this level. _currentFolder stays null
   * until this level's folder is created at the children tag, or until a scenarioctx makes it fall
   * back to _root. _name collects the folder's name text.
   */
  private static class ImportHandler extends IloDefaultRecursiveHandler {
    private final ImportHandler _previous;
    private final IloWorkspaceItemFactory _factory;
    private final IloWorkspaceFolder _root;
    private final CharArrayWriter _name = new CharArrayWriter();
    private IloWorkspaceFolder _currentFolder;
    private IloWorkspaceItem _result;
    private boolean _inName = false;

    public ImportHandler(IloWorkspaceFolder root,
      IloWorkspaceItemFactory factory,  
      ImportHandler previous ) {
      super(previous);
      _previous = previous;
      _factory = factory;
      _root = root;
      // A root is required because items are created under it until _currentFolder is set.
      if(_root ==null){
        throw new IllegalArgumentException("parent can't be null");
      }
    }

    /**
     * Creates the scenario in this level's folder, or in the root if that folder does not exist
     * yet.
     */
    private   IloScenarioLink createChildScenario(String name, String uuid) throws IloDataException{
      return _factory.createChildScenario(_currentFolder == null ? _root : _currentFolder, name,uuid);
    }
    
    private   IloWorkspaceFolder createChildFolder( String name) throws IloDataException {
      return _factory.createChildFolder( _currentFolder == null ? _root : _currentFolder,  name );
    }
  

    /**
     * Only the first item reported to this handler is kept, so it becomes the imported item.
     */
    private void onItemCreated(IloWorkspaceItem item) {
      if (_result == null) {
        _result = item;
      }
    }
    
    

    /* (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {

      // The folder is created from the name text gathered so far, so a folder's name element must
      // come before its children element, which is the order the writer uses.
      if (qName.equals(NAME_TAG)) {
        _inName = true;
       
      }else if (qName.equals(CHILDREN_TAG)) {
        // For example, <folder><name>A</name><children> creates folder A under the root, and items
        // inside children go into A.
        try {
          _currentFolder = createChildFolder(_name.toString());
        } catch (IloDataException ex) {
          throw new SAXException(ex);
        }
        onItemCreated(_currentFolder);
      }else if (qName.equals(CTX_TAG)) {
        // A scenarioctx outside any children element puts the scenario directly into the root.
        if (_currentFolder == null) {
          _currentFolder = _root;
        }
        new ScenarioCtxHandler(this);
      } else if (qName.equals(FOLDER_TAG) && _currentFolder != null) {
        new ImportHandler(_currentFolder,  _factory, this);
      }
    }

    /* (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
     */
    public void characters(char[] ch, int start, int length)
      throws SAXException {
      // Only text inside name elements is kept; whitespace between other elements is ignored.
      if (_inName) {
        _name.write(ch, start, length);
      }
      
    }

    /* (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    public void endElement(String uri, String localName, String qName)
      throws SAXException {

      if (qName.equals(NAME_TAG)) {
        _inName = false;
      } else  if (qName.equals(FOLDER_TAG) && _previous != null) {
        backToPreviousHandler();
      }
    }

    public IloWorkspaceItem getImportedItem() {
      return _result;
    }

  }
  
  /**
   * Gathers the name and smartId text of one scenarioctx element. At the closing tag it creates
   * the scenario through the enclosing folder handler and hands control back.
   */
  private static class ScenarioCtxHandler extends IloDefaultRecursiveHandler {
    private final ImportHandler _folderHandler;
    private final CharArrayWriter _uuid;
    private final CharArrayWriter _name;
    private IloScenarioLink _result;
    private boolean _inName;
    private boolean _inUUID;
    private CharArrayWriter _firstInputModifID;
    private boolean _inFirstInputModifID;

    

    public ScenarioCtxHandler(ImportHandler previous) {
      super(previous);
      _folderHandler = previous;

      _result = null;
      _name = new CharArrayWriter();
      _inName = false;
      
      _uuid = new CharArrayWriter();
      _inUUID = false;
      
      _inFirstInputModifID = false;
    }

    /* (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {

      
      if (qName.equals(NAME_TAG)) {
        _inName = true;
      } else if(qName.equals(UUID_TAG)){
        _inUUID = true;
      } else if(qName.equals(FIRSTIMODIFID_TAG)){
        _firstInputModifID = new CharArrayWriter();
        _inFirstInputModifID = true;
      }
    }

    /* (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
     */
    public void characters(char[] ch, int start, int length)
      throws SAXException {
      
      if( _inUUID ){
        _uuid.write(ch, start, length);
      }else if (_inName) {
        _name.write(ch, start, length);
     
      }else  if (_inFirstInputModifID ) {
          _firstInputModifID.write(ch, start, length);
      }

    }

    /* (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    public void endElement(String uri, String localName, String qName)
      throws SAXException {  
     
     if (qName.equals(NAME_TAG)) {
        _inName = false;
      } else if(qName.equals(UUID_TAG)){
        _inUUID = false;
      } else if(qName.equals(FIRSTIMODIFID_TAG)){
        _inFirstInputModifID = false;
      }
      else if (qName.equals(CTX_TAG) ) {
          
        try {
          // The scenario is created in the folder handler's current folder, or in its root, using
          // the gathered name and smartId. The id is then also set through
          // IloLegacyScenarioHelper, which matches getId on the writing side.
          _result = _folderHandler.createChildScenario(_name.toString(),   _uuid.toString());
        } catch (IloDataException   ex) {
          ex.printStackTrace();
          throw new SAXException(ex);
          
        }

        IloLegacyScenarioHelper.setId(_result, _uuid.toString());
        // Reporting the scenario to the folder handler lets it become the imported item if that
        // level has created nothing yet.
        _folderHandler.onItemCreated(_result);
        // Following sibling elements are then handled at folder level again.
        backToPreviousHandler();
      }
    }
  }
  
  
  /**
   * Writes the whole tree rooted at collection as one XML document.
   */
  public static void writeScenarioContextCollection(OutputStream ostream, IloWorkspaceItem collection,boolean temporary) throws IOException{
    LOG.finest("Enter writeScenarioContextCollection");
    ScenarioContextWriter writer = new ScenarioContextWriter(ostream,collection);
    writer.write();
    LOG.finest("Out writeScenarioContextCollection");

  }
  
  private static class ScenarioContextWriter extends IloXmlWriter{
    
    public ScenarioContextWriter(OutputStream ostream, IloWorkspaceItem  collection) {
      super(ostream);
      _collection = collection;
    }
    
     /* (non-Javadoc)
      * @see ilog.odm.utils.IloXmlWriter#writeDocument()
      */
     public void writeDocument(){
          
      writeSetItemCollection(_collection);
      
        
     }

    /**
     * An item that is neither a folder nor a scenario link writes nothing.
     */
    private void writeSetItemCollection(IloWorkspaceItem collection){
      
      if(collection instanceof IloWorkspaceFolder){
        writeFolder((IloWorkspaceFolder)collection);
      }else if (collection instanceof IloScenarioLink){
        writeCtx((IloScenarioLink) collection);
      }
    }
    
    private void  writeFolder(IloWorkspaceFolder folder){
            
      writeStartTag(FOLDER_TAG);
      
      // Folder and scenario names are escaped with convertForXml; the smartId is written as
      // returned by IloLegacyScenarioHelper.
      writeTagWithContent(NAME_TAG,  IloXmlUtils.convertForXml(  folder.getName())  );      
       
      // Children are written recursively inside children, after the name, which is the order the
      // reader needs to name the folder before it creates it.
      writeStartTag(CHILDREN_TAG);
      Iterator<IloWorkspaceItem> it = folder.getChildren().iterator();
      while (it.hasNext()) {
        writeSetItemCollection(it.next());
      } 
      writeEndTag(CHILDREN_TAG);
      writeEndTag(FOLDER_TAG);
      
    }
    
    private void writeCtx(IloScenarioLink ctx) { 
            
      writeStartTagWithAttribute(CTX_TAG);
      
      writeEndTagAfertAttributes();
     
      writeTagWithContent(NAME_TAG,  IloXmlUtils.convertForXml(  ctx.getName())  );
      writeTagWithContent(UUID_TAG,  IloLegacyScenarioHelper.getId(ctx)  );
      
      writeEndTag(CTX_TAG);
             
    }
    
    
    private final IloWorkspaceItem _collection;
  }

  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  /**
   * The tag names are shared by the reader and the writer; FirstInputModificationID is only
   * recognised when reading.
   */
  private static final String FOLDER_TAG = "folder";
  private static final String CTX_TAG = "scenarioctx";
  private static final String NAME_TAG = "name";
  private static final String UUID_TAG = "smartId";
  private static final String FIRSTIMODIFID_TAG = "FirstInputModificationID";
  private static final String CHILDREN_TAG = "children";
}
