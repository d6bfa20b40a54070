/*
 * Collects every locationType element it sees into the list passed in, recording its type and root
 * attributes, either of which may be null when absent.
 */
package ilog.odm.dataproc.xml.datasources;

import ilog.odm.utils.IloDefaultRecursiveHandler;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloLocationTypeHandler extends IloDefaultRecursiveHandler {
  public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";
  private final List<IloFileDataSourceLocationType> _locationTypes;

  public IloLocationTypeHandler(IloDefaultRecursiveHandler previous,
      List<IloFileDataSourceLocationType> locationTypes) {
    super(previous);
    _locationTypes = locationTypes;
  }

  @Override
  public void startElement(String namespaceURI, String localName,
      String qName, Attributes attrs) throws SAXException {
    // The list belongs to the caller, so entries added here are visible to whoever created this
    // handler.
    if ("locationType".equals(qName)) {
    	  String type = attrs.getValue("type");
    	  String root = attrs.getValue("root");
    	  _locationTypes.add(new IloFileDataSourceLocationType(type, root));
    }
  }
  
  @Override
  public void endElement(String namespaceURI, String localName,
      String qName) throws SAXException {
	 
  }

}
