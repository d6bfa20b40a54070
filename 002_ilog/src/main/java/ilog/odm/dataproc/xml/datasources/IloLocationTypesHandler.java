/*
 * Handles a locationTypes element. Each nested locationType adds an IloFileDataSourceLocationType,
 * built from its type and root attributes, to the caller's list, and the closing locationTypes tag
 * returns control to the previous handler.
 */
package ilog.odm.dataproc.xml.datasources;

import ilog.odm.utils.IloDefaultRecursiveHandler;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloLocationTypesHandler extends IloDefaultRecursiveHandler {
  public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";
  private final List<IloFileDataSourceLocationType> _locationTypes;

  public IloLocationTypesHandler(IloDefaultRecursiveHandler previous,
      List<IloFileDataSourceLocationType> locationTypes) {
    super(previous);
    _locationTypes = locationTypes;
  }

  @Override
  public void startElement(String namespaceURI, String localName,
      String qName, Attributes attrs) throws SAXException {
    if ("locationType".equals(qName)) {
    	  String type = attrs.getValue("type");
    	  String root = attrs.getValue("root");
    	  _locationTypes.add(new IloFileDataSourceLocationType(type, root));
    }
  }
  
  @Override
  public void endElement(String namespaceURI, String localName,
      String qName) throws SAXException {
    // Only the wrapper's own closing tag ends this handler; closing locationType tags are ignored.
    if ("locationTypes".equals(qName)) {
      backToPreviousHandler();
    }
  }

}
