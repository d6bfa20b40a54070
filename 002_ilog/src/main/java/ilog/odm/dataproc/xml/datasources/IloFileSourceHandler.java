/*
 * Reads a fileSource element and turns it into a delimited-file scenario updater that is added to
 * a composite. The constructor resolves the target table and reads the separator and charset
 * attributes, failing fatally on an unknown table or charset. A nested file element is parsed by
 * an IloURLLocatedItemHandler. At the closing fileSource tag, the first URL it collected is
 * combined with the table id, separator, charset and commit flag to build an
 * IloXsvScenarioUpdater, after which control goes back to the previous handler.
 */
package ilog.odm.dataproc.xml.datasources;

import ilog.odm.dataproc.datasource.IloCompositeUpdater;
import ilog.odm.dataproc.datasource.IloXsvScenarioUpdater;
import ilog.odm.dataproc.xml.IloURLLocatedItemHandler;
import ilog.odm.datasvc.IloScenarioUpdater;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXmlParsingException;

import java.nio.charset.Charset;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloFileSourceHandler extends IloDefaultRecursiveHandler {
  public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";

  private final IloCompositeUpdater _composite;
  private final String _tableId;
  /**
   * Tab unless the separator attribute supplies another character.
   */
  private char _separator = '\t';
  /**
   * Null when no charset attribute is given.
   */
  private Charset _charset = null;
  private IloURLLocatedItemHandler _dataFile;
  private final boolean _commitBetweenTables;

  public IloFileSourceHandler(IloDefaultRecursiveHandler previous,
      Attributes attrs, IloCompositeUpdater composite,
      IloSchemaCatalog schemaCatalog, boolean commitBetweenTables)
      throws IloXmlParsingException {
    super(previous);
    _commitBetweenTables = commitBetweenTables;
    _composite = composite;
    // A short id such as table1 is expanded to a full application table id such as pi.table1; null
    // means no table matched.
    _tableId = IloHelper.makeFullAppId(schemaCatalog, attrs
        .getValue("targetTableId"));
    if (_tableId == null) {
      String message = IloOdmResourceProvider
          .getResourceProvider().getFormattedString(
              "ilog.odm.dataproc.xml.datasources.badTable",
              new String[] { attrs.getValue("targetTableId") });
      throw new IloXmlParsingException(previous, message, true /*
                                                                * isFatal
                                                                */);
    }
    String sepString = attrs.getValue("separator");
    if (sepString != null) {
      // The attribute may hold the two characters backslash and t, which stand for a tab; any
      // other value contributes only its first character, so ; or , works but longer text is cut
      // to its first character.
      if (sepString.equals("\\t")) {
        _separator = '\t';
      } else {
        _separator = sepString.charAt(0);
      }
    }
    String charsetString = attrs.getValue("charset");
    if (charsetString != null) {
      try {
        // Both an illegal name and an unsupported but well-formed name are caught here.
        _charset = Charset.forName(charsetString);
      } catch (IllegalArgumentException ex) {
        String message = IloOdmResourceProvider
            .getResourceProvider().getFormattedString(charsetString,
                new String[] { charsetString });
        throw new IloXmlParsingException(previous, message, true /*
                                                                  * isFatal
                                                                  */);
      }
    } else {
      _charset = null;
    }
  }

  @Override
  public void startElement(String namespaceURI, String localName,
      String qName, Attributes attrs) throws SAXException {
    if ("file".equals(qName)) {
      _dataFile = new IloURLLocatedItemHandler(this, "file");
    }
  }

  @Override
  public void endElement(String namespaceURI, String localName,
      String qName) throws SAXException {
    if ("fileSource".equals(qName)) {
      // Requires a file child element to have been read, since _dataFile is only set when that
      // element starts.
      IloScenarioUpdater updater = new IloXsvScenarioUpdater(_dataFile
          .getFirstURLLocation(), _tableId.toString(), _separator,
          _charset, _commitBetweenTables);
      _composite.addScenarioUpdater(updater);
      backToPreviousHandler();
    }
  }

}
