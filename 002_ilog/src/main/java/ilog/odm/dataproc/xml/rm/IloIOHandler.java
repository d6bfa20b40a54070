/*
 * Reads the table declarations inside one namespace section of the relational model. For each
 * table it registers an IloTableHandler in the id map it shares with its parent handler. Table ids
 * are qualified with the section profile's id before they are stored, and a second declaration of
 * the same id is rejected with the line of the first one. Control returns to the previous handler
 * when an inputs, outputs, globals or deriveds element closes.
 */
package ilog.odm.dataproc.xml.rm;

import ilog.odm.dataproc.xml.IloRelationalModelParsingException;
import ilog.odm.scenario.template.IloNameSpaceProfile;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.utils.IloDefaultRecursiveHandler;

import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloIOHandler extends IloDefaultRecursiveHandler {
  
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation " //NLS-IGNORE
  + "2005,2012"; //NLS-IGNORE
  
  private final Map<String, IloTableHandler> _tableHandlers; // id -> table 
  private final IloNameSpaceProfile _nsProfile;
  private final IloNameSpaceProfileManager _nsProfileMgr;

  public IloIOHandler(IloDefaultRecursiveHandler previous,
                      Map<String, IloTableHandler> tableHandlers, 
                      IloNameSpaceProfile nsProfile,
                      IloNameSpaceProfileManager nsProfileMgr) {
    super(previous);
    this._tableHandlers = tableHandlers;
    this._nsProfile = nsProfile;
    this._nsProfileMgr = nsProfileMgr;
  }
  
  @Override
  public void startElement(String uri, 
                           String localName, 
                           String qName, 
                           Attributes attributes) throws SAXException {
    if (qName.equals("table")) { //NLS-IGNORE
      String id = attributes.getValue("id"); //NLS-IGNORE
      String concreteName = attributes.getValue("concreteName");
      // Only the exact text "true" makes the table single-row; a missing attribute or any other
      // value gives false.
      boolean singleRow = "true".equals(attributes.getValue("singleRow"));
      // Qualifying does not repeat itself: with profile id "in", both "t" and "in.t" become
      // "in.t".
      if (!id.startsWith(_nsProfile.getId().toString() + ".")) {
        id = _nsProfile.getId().toString() + "." + id;
      }
      
      // The handler is built before the duplicate check; when a duplicate throws, the map keeps
      // the earlier entry.
      final IloTableHandler tH = new IloTableHandler(this, _tableHandlers, 
                                                     _nsProfile, _nsProfileMgr, 
                                                     id, concreteName, singleRow);
      if (_tableHandlers.get(id) != null) {
        final IloTableHandler other = _tableHandlers.get(id);
        throw new IloRelationalModelParsingException(this, "A table of id " + id + " has already been declared at line " + other.getStartLine(), true); //NLS-IGNORE
      } 
      _tableHandlers.put(id, tH);
    } // ignored else
  }
  
  @Override
  public void endElement(String uri,
                         String localName, 
                         String qName) throws SAXException {
    // Only closing section tags give control back; any other closing tag that reaches this handler
    // is ignored.
    if (qName.equals("inputs")) { //NLS-IGNORE
      backToPreviousHandler();
    } else if (qName.equals("outputs")) { //NLS-IGNORE
      backToPreviousHandler();
    } else if (qName.equals("globals")) { //NLS-IGNORE
      backToPreviousHandler();
    } else if (qName.equals("deriveds")) { //NLS-IGNORE
      backToPreviousHandler();
    } // ignored else
  }
}
