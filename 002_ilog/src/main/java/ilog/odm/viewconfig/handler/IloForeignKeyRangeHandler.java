/*
 * Builds the range for a column whose values are restricted to rows of a foreign key's target
 * table. The foreignKeyRange start tag looks up the named foreign key in the source table's
 * schema, creates an IloForeignKeyRange, and records the source column indexes. Optional
 * rangeDisplay and filter children start sub-handlers. At the end, display columns chosen by the
 * range display handler are set on the range, and a filter, if present, wraps it in an
 * IloFilteredForeignKeyRange.
 */
package ilog.odm.viewconfig.handler;

import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.scenario.data.IloForeignKeyDescriptor;
import ilog.odm.scenario.data.IloTableId;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXmlParsingException;
import ilog.odm.viewconfig.IloStudioConfigException;
import ilog.odm.viewconfig.ranges.IloFilteredForeignKeyRange;
import ilog.odm.viewconfig.ranges.IloForeignKeyRange;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class handles foreign key range xml <tt>foreignKeyRange</tt> tag.
 *
 */
class IloForeignKeyRangeHandler extends IloRangeImplementationHandler {

  static final String FOREIGN_KEY_RANGE_TAG = "foreignKeyRange";
  
  static final String FOREIGN_KEY_ID_ATTR = "foreignKeyId";

  IloForeignKeyRangeHandler(final IloDefaultRecursiveHandler previous,
      final String tableId, final IloSchemaCatalog schemaCatalog, IloRMAnnotation rmAnnotation) {
    super(previous);
    _schemaCatalog = schemaCatalog;
    _tableId = tableId;
    _rmAnnotation = rmAnnotation;
  }

  public void startElement(final String namespaceURI, final String localName, final String qName,
      final Attributes attrs) throws SAXException {
    if (FOREIGN_KEY_RANGE_TAG.equals(qName)) {
      _fdescId = attrs.getValue(FOREIGN_KEY_ID_ATTR);
      final IloSchema schema = _schemaCatalog.getTableSchema(_tableId);
      final IloForeignKeyDescriptor fdesc =
          (IloForeignKeyDescriptor) schema.getForeignKey(_fdescId);
      // An unknown foreignKeyId stops parsing with an error naming both the key and the table.
      if (fdesc == null) {
        throw new IloXmlParsingException(this, "Foreign key " + _fdescId
            + " is not defined in table " + _tableId, true);
      }
      try {
        setRangeDesc(new IloForeignKeyRange(fdesc, _schemaCatalog));
      } catch (IloStudioConfigException ex) {
        throw new IloXmlParsingException(this, ex.getLocalizedMessage(), true);
      }
      super.setIndexesInSourceSchema(fdesc.getSourceColumnIndexes());
    }
    if ("rangeDisplay".equals(qName)) {
      // Relies on _fdescId set by the foreignKeyRange start tag; the display handler works on the
      // target table's schema, not the source table's.
      final IloForeignKeyDescriptor fkey =
          (IloForeignKeyDescriptor) _schemaCatalog.getTableSchema(_tableId).getForeignKey(_fdescId);
      final IloTableId tid = fkey.getTargetTableId();
      // analyze range display
      _rangeDisplay =
          new IloRangeDisplayHandler(this, _schemaCatalog.getTableSchema(tid.toString()),
              _rmAnnotation);
    }
    if ("filter".equals(qName)) {
      _filterHandler = new IloFilterInstanceHandler(this);
    }
  }

  public void endElement(final String namespaceURI, final String localName, final String qName)
      throws SAXException {
    if (FOREIGN_KEY_RANGE_TAG.equals(qName)) {
      final IloForeignKeyRange r = (IloForeignKeyRange) getRangeDesc();
      // Without a rangeDisplay element, the range keeps the display columns it was constructed
      // with.
      if (_rangeDisplay != null) {
        try {
          r.setDisplayColumns(_rangeDisplay.getColumnIndexes(),
              _rangeDisplay.getColumnDisplays(), _rangeDisplay.getValueFormats());
        } catch (IloStudioConfigException ex) {
          throw new IloXmlParsingException(this, ex.getLocalizedMessage(), true);
        }
      }
    }
    // This check sits outside the tag test and runs after the display columns are set, so the
    // wrapped range already carries them.
    if (_filterHandler != null) {
      setRangeDesc(new IloFilteredForeignKeyRange((IloForeignKeyRange) getRangeDesc(), _filterHandler.getFilter()));
    }
    // Called for every end element this handler receives, not only for foreignKeyRange.
    backToPreviousHandler();
  }

  private final IloSchemaCatalog _schemaCatalog;

  private final String _tableId;

  /**
   * Null unless a rangeDisplay element appeared.
   */
  private IloRangeDisplayHandler _rangeDisplay;

  private String _fdescId;
  
  private IloFilterInstanceHandler _filterHandler;

  private final IloRMAnnotation _rmAnnotation;
  
}
