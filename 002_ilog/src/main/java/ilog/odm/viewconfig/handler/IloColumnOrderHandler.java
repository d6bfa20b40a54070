/*
 * Records the columnId attribute of each start element it receives, in arrival order, and returns
 * the ids as an IloColumnOrderDescription. It stays active until the end tag named by initTag,
 * then hands control back to the previous handler.
 */
package ilog.odm.viewconfig.handler;

import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.viewconfig.IloViewDescriptionHandler;
import ilog.odm.viewconfig.table.IloColumnOrderDescription;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * XML parse handler handling an XML fragment with the following structure: <columnOrder> <column
 * columnId="x"/> <column columnId="y"/> ... </columnOrder>
 */

public class IloColumnOrderHandler extends IloDefaultRecursiveHandler {

  /**
   * Column id attribute name.
   */
  private static final String COL_ATTR = "columnId";

  private final String _initTag;

  private final Vector _names = new Vector();

  public IloColumnOrderHandler(final IloViewDescriptionHandler previous, final String initTag) {
    super(previous);
    _initTag = initTag;
  }

  public void startElement(final String namespaceURI, final String localName, final String qName,
      final Attributes attrs) throws SAXException {
    // No tag check here: any start element adds its columnId, and an element without the attribute
    // adds null.
    _names.add(attrs.getValue(COL_ATTR));
  }

  public void endElement(final String namespaceURI, final String localName, final String qName)
      throws SAXException {
    if (qName.equals(_initTag)) {
      backToPreviousHandler();
    }
  }

  public IloColumnOrderDescription getColumnOrderDescription() {
    // Copies the names into an exactly sized array, so columns x then y give the description {x,
    // y}.
    final String[] names = new String[_names.size()];
    _names.toArray(names);
    return new IloColumnOrderDescription(names);
  }
}
