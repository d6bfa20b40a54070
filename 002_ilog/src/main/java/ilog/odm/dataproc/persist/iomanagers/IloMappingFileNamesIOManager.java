package ilog.odm.dataproc.persist.iomanagers;

import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXmlWriter;
import ilog.odm.utils.SAXHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Utility classes for reading/writing mapping for file names.
 *
 */
public class IloMappingFileNamesIOManager  {

 
  /**
   * Reads a mapping file between datafiles names
   * @param mappingURL where to read the mapping
   * @param isReversed if read mappings as extName-intName or intName-extName 
   * @return a map between names
   * @throws IOException if an IO error happens during the operation
   */
  public static Map<String,String> readMapping(  URL mappingURL ,boolean isReversed) throws IOException{
    // SAX errors are wrapped in a RuntimeException, while I/O errors propagate as IOException.
    MappingHandler handler = new MappingHandler(isReversed);
    try {
      SAXHelper.saxParseRecursive(handler, mappingURL);
    } catch (SAXException e) {
      throw new RuntimeException(e);
    }
    return handler.getMappings();
  }
  
  
  
  
  /**
   * Reads a mapping file between datafiles names
   * @param input where to read the mapping
   * @param isReversed if read mappings as intName-extName 
   * @return a map between names
   * @throws IOException if an IO error happens during the operation
   */
  public static Map<String,String> readMapping( InputStream input  ,boolean isReversed) throws IOException{
    MappingHandler handler = new MappingHandler(isReversed);
    try {
      SAXHelper.saxParseRecursive(handler, input,null);
    } catch (SAXException e) {
      throw new RuntimeException(e);
    }
    return handler.getMappings();
  }

  /**
   * A LinkedHashMap keeps document order. A repeated key overwrites the earlier value but keeps
   * its first position. A missing attribute yields a null key or value.
   */
  private static class MappingHandler extends IloDefaultRecursiveHandler {
    private final Map<String, String> _mappings;
    private final boolean _isReversed;

    protected MappingHandler(boolean isReversed) {
      super(null);
      _isReversed = isReversed;
      _mappings = new LinkedHashMap<String, String>();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {

      if(qName.equals(MAPPING_TAG)){

          String fileName = attributes.getValue(FILENAME_ATTR);
          String name = attributes.getValue(NAME_ATTR);
          
          // Reversed: the key is the name attribute and the value is the filename. Otherwise the
          // key is the filename.
          if(_isReversed){
          _mappings.put(name,fileName);
          }else{
          _mappings.put(fileName,name);
          }
      }
    }


    public Map<String, String> getMappings() {
      return _mappings;
    }
  }
  
  

  /**
   * Keys are written as filename and values as name. A map read with isReversed false therefore
   * round-trips, while a reversed map would be written with its names in the filename attribute.
   */
  public static void writeMapping(OutputStream ostream,   Map<String, String> mapping) throws IOException {
    MappingWriter writer = new MappingWriter(ostream,mapping);
    writer.write();
  }
  
  private static class MappingWriter extends IloXmlWriter{ 

    public MappingWriter(OutputStream ostream, Map<String, String> mappings) {
      super(ostream);
      _mappings = mappings;
    }
    
    
    /* (non-Javadoc)
     * @see ilog.odm.utils.IloXmlWriter#writeDocument()
     */
    public void writeDocument(){
      writeStartTag(MAPPINGS_TAG);
      Iterator<String> it = _mappings.keySet().iterator();
      for (; it.hasNext();) {
        String fileName = it.next();
        String name = _mappings.get(fileName);        
        writeStartTagWithAttribute(MAPPING_TAG);
        writeAttribute(FILENAME_ATTR, fileName);
        writeAttribute(NAME_ATTR, name);
        writeEndTagWithOutContent();
      }            
      writeEndTag(MAPPINGS_TAG);
    }
    

    private final Map<String, String> _mappings;
    
  }
  
  
  
 public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  public static final String MAPPINGS_TAG = "mappingfilesnames";
  public static final String MAPPING_TAG = "mapping";
  public static final String FILENAME_ATTR = "filename";
  public static final String NAME_ATTR = "name";
}
