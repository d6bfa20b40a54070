/*
 * Builds an Ilo2DArrayViewDescription from an arrayView2D element, in which one value column of a
 * single table is laid out along a row range and a column range. The start tag resolves the table,
 * checks that its schema exists, and creates the description with the value column and an optional
 * format. rowRange and colRange elements get range handlers that default to that table, while
 * hooks and filter get their own handlers. The closing tag copies both ranges into the
 * description, attaches hooks and filter, and returns to the previous handler.
 */
package ilog.odm.viewconfig.handler;

import com.ibm.icu.text.MessageFormat;

import ilog.odm.datasvc.IloSchema;
import ilog.odm.utils.IloXmlParsingException;
import ilog.odm.viewconfig.Ilo2DArrayViewDescription;
import ilog.odm.viewconfig.IloStudioConfigException;
import ilog.odm.viewconfig.IloViewDescription;
import ilog.odm.viewconfig.IloViewDescriptionHandler;
import ilog.odm.viewconfig.filter.IloTableFilterDescription;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parser for handling the &lt;arrayView2D&gt; xml element in view
 * descriptions.
 */

public class Ilo2DArrayViewHandler extends IloViewDescriptionHandler {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    public static final String ARRAYVIEW2D_TAG = "arrayView2D";
    public static final String TABLE_ID_ATTR = "tableId";
    public static final String VALUE_COL_ID_ATTR = "columnId";
    public static final String VALUE_FORMAT_ATTR = "valueFormat";
    public static final String ROW_RANGE_TAG = "rowRange";
    public static final String COL_RANGE_TAG = "colRange";


    public Ilo2DArrayViewHandler(final IloViewDescriptionHandler previous) {
        super(previous);
    }

    @Override
    public void endElement(final String namespaceURI,
            final String localName, final String qName) throws SAXException {
        // The description was created at the start tag. Both rowRange and colRange must have been
        // seen, because both handlers are read here.
        if (ARRAYVIEW2D_TAG.equals(qName)) {
            try {
                this._desc.setRowDefinition(
                        this._rowHandler.getRange(),
                        this._rowHandler.getIndexesInSourceSchema());
            }
            catch (final IloStudioConfigException ex) {
                // The error is reported at the start tag of the range that caused it, not at the
                // closing arrayView2D tag.
                throw new IloXmlParsingException(
                    ex.getLocalizedMessage(),
                    this._rowHandler.getStartTagLocation());
            }
            try {
                this._desc.setColumnDefinition(
                        this._colHanlder.getRange(),
                        this._colHanlder.getIndexesInSourceSchema());
            }
            catch (final IloStudioConfigException ex) {
                throw new IloXmlParsingException(
                    ex.getLocalizedMessage(),
                    this._colHanlder.getStartTagLocation());
            }
            if (_hooksHandler != null) {
                _desc.setHookDescriptions(_hooksHandler.getHookDescriptions());
            }
            // An explicit filter element wins over the shared default; with neither, no filter is
            // set.
            if (_filterHandler != null) {
            	_desc.setFilterDescription(_filterHandler.getFilterDescription());
            } else if (_sharedDefs.hasDefaultFilterDescription()) {
            	_desc.setFilterDescription(_sharedDefs.newDefaultFilterDescription());
            }
            this.backToPreviousHandler();
        }
    }

    @Override
    public void startElement(final String namespaceURI,
            final String localName,
            final String qName,
            final Attributes attrs) throws SAXException {
        if (ARRAYVIEW2D_TAG.equals(qName)) {
            this.setImplementationClassName(attrs
                    .getValue("implementationClassName"));
            final String tableName = attrs.getValue(TABLE_ID_ATTR);
            // The id goes through the schema provider and back to a string, so the catalog lookup
            // below and both range handlers receive the provider's form of the id.
            _tableId = this.getSchemaProvider().makeTableId(tableName).toString();
            final IloSchema schema = this.getSchemaCatalog().getTableSchema(this._tableId);
            // A missing table stops here, before any description exists.
            if (schema == null) { throw new IloXmlParsingException(this, "Table " + this._tableId +
                    " does not exists.", true); }
            final String valueColumnId = attrs.getValue(VALUE_COL_ID_ATTR);
			try {
				_desc = new Ilo2DArrayViewDescription(this.getViewId(),
						getRMAnnotation(),
						_tableId, valueColumnId,
						getSchemaCatalog());
				if (this.getImplementationClassName() != null) {
					this._desc
							.setStudioImplementationClassName(this
									.getImplementationClassName());
				}
				final String valueFormat = attrs.getValue(VALUE_FORMAT_ATTR);
				// The valueFormat attribute is optional; when it is absent, no format is set.
				if (valueFormat != null) {
					_desc.setValueFormat(new MessageFormat(valueFormat));
				}

			}
			catch (final IloStudioConfigException ex) {
				throw new IloXmlParsingException(this,
						ex.getLocalizedMessage(), true);
			}
		}
        if (ROW_RANGE_TAG.equals(qName)) {
            // Ranges default to the view's own table, so the arrayView2D start tag must be
            // processed first to set _tableId.
            _rowHandler = new IloRangeDescriptionHandler(this, ROW_RANGE_TAG, _tableId, getSchemaCatalog(), getRMAnnotation());
        }
        if (COL_RANGE_TAG.equals(qName)) {
            _colHanlder = new IloRangeDescriptionHandler(this, COL_RANGE_TAG, _tableId, getSchemaCatalog(), getRMAnnotation());
        }
        if ("hooks".equals(qName)) {
            _hooksHandler = new IloTableHooksHandler(this, ARRAYVIEW2D_TAG, getSchemaCatalog());
        }
        if ("filter".equals(qName)) {
            _filterHandler = new IloFilterHandler(this, new IloTableFilterDescription(), attrs);
        }
    }

    /**
     * Validates the table ID
     * @param tableId the table ID to validate
     * @throws SAXException if the validation fails
     */
    public void validateTableId(String tableId) throws SAXException {
        // Any exception while making the id or fetching the schema is treated like a null schema
        // and produces the same not-found error.
        boolean valid = true;
        try {
        	if (getSchemaProvider().getSchema(getSchemaProvider().makeTableId(tableId)) == null) {
        		valid = false;
        	}
        } catch (Exception e) {
        	valid = false;
        }
        if (!valid) {
            throw new IloXmlParsingException(this, "Cannot find a table with the id \"" + tableId + "\"", true);
        }
    }

    @Override
    public IloViewDescription getViewDescription() {
        return this._desc;
    }

    // ---------------------------------------------------------------------

    private Ilo2DArrayViewDescription _desc;

    private IloRangeDescriptionHandler _rowHandler;
    
    private String _tableId;
    
    private IloRangeDescriptionHandler _colHanlder;

    private IloTableHooksHandler _hooksHandler;
    
    private IloFilterHandler _filterHandler;
}
