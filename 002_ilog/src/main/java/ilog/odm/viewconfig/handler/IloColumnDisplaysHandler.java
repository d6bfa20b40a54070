/*
 * Collects per-column display settings for one table schema, keyed by column id. Each
 * columnDisplay start element looks up the column's annotation in the table annotation of _schema
 * and builds an IloColumnDisplayDescription. It then applies the optional title and value format
 * to that description. The columnDisplays end tag hands control back to the previous handler,
 * after which columnDisplayIterator can read the filled map.
 */
package ilog.odm.viewconfig.handler;

import com.ibm.icu.text.MessageFormat;

import ilog.odm.datasvc.IloSchema;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXmlParsingException;
import ilog.odm.viewconfig.IloStudioConfigException;
import ilog.odm.viewconfig.table.IloColumnDisplayDescription;

import java.util.HashMap;
import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class IloColumnDisplaysHandler extends IloDefaultRecursiveHandler {
  static final String COLUMN_DISPLAYS_TAG = "columnDisplays";
  static final String COLUMN_DISPLAY_TAG = "columnDisplay";
  static final String COLUMN_ID_ATTR = "columnId";
  static final String COLUMN_DISPLAY_ATTR = "display";
  static final String COLUMN_VALUE_FORMAT_ATTR = "valueFormat";

  public IloColumnDisplaysHandler(final IloDefaultRecursiveHandler previous,
      final IloSchema schema, final IloRMAnnotation rmAnnotation) {
    super(previous);
    _schema = schema;
    _rmAnnotation = rmAnnotation;
  }

  /**
   * Iterates in HashMap order, not document order, and yields nothing if no columnDisplay element
   * was seen.
   */
  Iterator<IloColumnDisplayDescription> columnDisplayIterator() {
    return _displays.values().iterator();
  }

  public void endElement(final String uri, final String localName, final String qName)
      throws SAXException {
    if (COLUMN_DISPLAYS_TAG.equals(qName)) {
      backToPreviousHandler();
    }
  }

  public void startElement(final String uri, final String localName, final String qName,
      final Attributes attrs) throws SAXException {
    if (COLUMN_DISPLAY_TAG.equals(qName)) {
      // The columnId is used as given for both the annotation lookup and the map key.
      final String columnId = attrs.getValue(COLUMN_ID_ATTR);
      try {
        IloRMAnnotation.ColumnAnnotation columnAnnotation =
            _rmAnnotation.getTableAnnotation(_schema.getId().toString()).getColumnAnnotation(
                columnId);
        final IloColumnDisplayDescription colDesc =
            new IloColumnDisplayDescription(_schema, columnAnnotation, columnId);
        final String displayName = attrs.getValue(COLUMN_DISPLAY_ATTR);
        if (displayName != null) {
          colDesc.setColumnTitle(displayName);
        }
        final String valueFormat = attrs.getValue(COLUMN_VALUE_FORMAT_ATTR);
        // A format made only of whitespace, such as "  ", is ignored and no format is set.
        if (valueFormat != null && valueFormat.trim().length() > 0) {
          colDesc.setValueFormat(new MessageFormat(valueFormat));
        }
        // A repeated columnId replaces the earlier description in the map.
        _displays.put(columnId, colDesc);
      } catch (IloStudioConfigException ex) {
        throw new IloXmlParsingException(this, ex.getLocalizedMessage(), true);
      }
    }
  }

  private final IloSchema _schema;

  private final IloRMAnnotation _rmAnnotation;

  private final HashMap<String, IloColumnDisplayDescription> _displays =
      new HashMap<String, IloColumnDisplayDescription>();
}
