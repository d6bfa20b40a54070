package ilog.odm.viewconfig.handler;

import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.scenario.data.IloSchema;
import ilog.odm.scenario.data.IloTableId;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXmlParsingException;
import ilog.odm.viewconfig.IloStudioConfigException;
import ilog.odm.viewconfig.ranges.IloKeyRange;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <code>IloKeyRangeHandler</code> manages the SAX events for 
 * key ranges. 
 */
class IloKeyRangeHandler extends IloRangeImplementationHandler {

  final static public String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

  static final String KEY_RANGE_TAG = "keyRange";
  static final String KEY_TABLE_ID_ATTR = "tableId";
  
  private final IloSchemaCatalog _schemaCatalog;
  private IloTableId _tableId;
  private IloRangeDisplayHandler _rangeDisplayHandler;
  private final IloRMAnnotation _rmAnnotation;

  /**
   * The schema catalog and the annotation are passed on to the key range and to the rangeDisplay
   * handler.
   */
  IloKeyRangeHandler(IloDefaultRecursiveHandler previous, 
		     IloSchemaCatalog schemaCatalog, IloRMAnnotation rmAnnotation) {
    super(previous);
    _schemaCatalog = schemaCatalog;
    _rmAnnotation = rmAnnotation;
  }
  
  /**
   * @return the schemaCatalog
   */
  public IloSchemaCatalog getSchemaCatalog() {
      return _schemaCatalog;
  }


  /**
   * Closes the key range element.
   * 
   * @param namespaceURI The namespace URI.
   * @param localName The local name of the key range element ("keyRange").
   * @param qName The qualified name.
   */
  public void endElement(String namespaceURI, String localName, String qName)
      throws SAXException {
    if (KEY_RANGE_TAG.equals(qName)) {
      if (_rangeDisplayHandler != null) {
        // The range description was set when keyRange opened, so the cast holds as long as that
        // element came first.
        IloKeyRange r = (IloKeyRange) getRangeDesc();
        try {
          // Display columns are applied only if a rangeDisplay element was seen inside keyRange.
          r.setDisplayColumns(_rangeDisplayHandler.getColumnIndexes(),
              _rangeDisplayHandler.getColumnDisplays(),
              _rangeDisplayHandler.getValueFormats());
        } catch (IloStudioConfigException ex) {
          throw new IloXmlParsingException(this, ex.getLocalizedMessage(), true);
        }
      }
      backToPreviousHandler();
    }
  }

  /**
   * Opens a new element.
   * 
   * @param namespaceURI The namespace URI.
   * @param localName The local name of the key range element ("keyRange").
   * @param qName The qualified name.
   * @param attrs The attributes
   */
  public void startElement(String namespaceURI, String localName, String qName,
      Attributes attrs) throws SAXException {
    if (KEY_RANGE_TAG.equals(qName)) {
      String tableId_str = attrs.getValue(KEY_TABLE_ID_ATTR);
      boolean valid;
      // A null table id and an exception from newTableId both report the table as undefined, and
      // the exception itself is dropped.
      try{
        _tableId = IloTableId.newTableId(tableId_str);
        valid =  _tableId != null;
      }catch (Exception e){
        valid = false;
      }
      if (!valid) 
        throw new IloXmlParsingException(this,
            "table with " + tableId_str + " is not defined in schema",
            true);
      
      try {
        setRangeDesc(new IloKeyRange(_tableId, getSchemaCatalog()));
      } catch (IloStudioConfigException ex) 
      {
    	  throw new IloXmlParsingException(this,ex.getLocalizedMessage(),true);
      }
      // The range's source indexes are the key column indexes of the referenced table.
      setIndexesInSourceSchema(((IloSchema)_schemaCatalog
            .getTableSchema(_tableId.toString())).getKeyColumnsIndexes());
    }
    // rangeDisplay relies on _tableId, so it must appear after keyRange has opened.
    if ("rangeDisplay".equals(qName)) {
      _rangeDisplayHandler = new IloRangeDisplayHandler(this, 
          _schemaCatalog.getTableSchema(_tableId.toString()), _rmAnnotation);
    }
   
  }
  
  
}
