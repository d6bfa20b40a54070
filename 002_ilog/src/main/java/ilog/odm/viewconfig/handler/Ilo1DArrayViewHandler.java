/*
 * Builds an Ilo1DArrayViewDescription from an arrayView1D element as SAX events arrive. The start
 * tag records the implementation class. Each column element goes to a ColumnsSequenceHandler,
 * which validates the table and column and appends the table id, column id, display text and value
 * format to four parallel vectors, plus any key or interval mapping to a fifth. The rowRange,
 * hooks and filter elements each get their own sub-handler. On the closing arrayView1D tag the
 * vectors become arrays and are combined with the row range, hooks and filter into the
 * description, and control returns to the previous handler.
 */
package ilog.odm.viewconfig.handler;

import com.ibm.icu.text.MessageFormat;

import ilog.odm.scenario.data.IloForeignKeyDescriptor;
import ilog.odm.scenario.data.IloSchema;
import ilog.odm.scenario.data.IloTableId;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXmlParsingException;
import ilog.odm.viewconfig.Ilo1DArrayViewDescription;
import ilog.odm.viewconfig.IloStudioConfigException;
import ilog.odm.viewconfig.IloViewDescription;
import ilog.odm.viewconfig.IloViewDescriptionHandler;
import ilog.odm.viewconfig.filter.IloTableFilterDescription;
import ilog.odm.viewconfig.ranges.IloIntervalRangeDescription;
import ilog.odm.viewconfig.ranges.IloKeyRange;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parser for tables scrolling in one direction
 */
public class Ilo1DArrayViewHandler extends IloViewDescriptionHandler {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    public static final String ARRAYVIEW1D_TAG = "arrayView1D";

    public static final String MAIN_TABLE_ID_ATTR = "tableId";

    public static final String TABLE_ID_ATTR = "tableId";

    public static final String COLUMN_ID_ATTR = "columnId";

    public static final String COLUMN_DISPLAY_ATTR = "display";

    public static final String COLUMN_VALUE_FORMAT_ATTR = "valueFormat";

    public static final String ROW_RANGE_TAG = "rowRange";

    public static final String COLUMN_LIST_TAG = "column";

    public static final String MAPPING_TAG = "mapping";

    public static final String SELF_KEY_MAPPING_TAG = "selfKey";

    public static final String FK_KEY_MAPPING_TAG = "foreignKey";

    public static final String INTERVAL_COLUMN_MAPPING_TAG = "intervalColumn";

    public Ilo1DArrayViewHandler(final IloViewDescriptionHandler previous) {
        super(previous);
    }

    @Override
    public void endElement(final String namespaceURI,
            final String localName, final String qName) throws SAXException {
        // Only the closing arrayView1D tag finishes the view; ends of nested elements fall
        // through. _rowHandler is dereferenced below, so the element must contain a rowRange.
        if (ARRAYVIEW1D_TAG.equals(qName)) {
            try {
                this._valueColumnIds = this.columnsVec.toArray(new String[0]);
                this._tableIds = new String[this.tablesVec.size()];
                this._displays = this.displayVec.toArray(new String[0]);
                this._valueFormats=
                		this.valueFormatVec.toArray(new MessageFormat[0]);
                // Copies the table ids in vector order, which is the same order as the other
                // column vectors, so index i of every array describes the same displayed column.
                for (int i = 0; i < this._tableIds.length; i++) {
                    this._tableIds[i] = this.tablesVec.elementAt(i);
                }
                this._desc = new Ilo1DArrayViewDescription(this.getViewId(),
                		getRMAnnotation(),
                        this._rowHandler.getRange(),
                        this._tableIds,
                        this._valueColumnIds,
                        this._displays,
                        this._valueFormats,
                        this.mappingVec.toArray(new int[0][]),
                        getSchemaCatalog());
                // The implementation class attribute is optional; when it is absent, the
                // description's setter is not called.
                if (this.getImplementationClassName() != null) {
                    this._desc.setStudioImplementationClassName(this
                            .getImplementationClassName());
                }
                if (_hooksHandler != null) {
                    _desc.setHookDescriptions(_hooksHandler.getHookDescriptions());
                }
                // An explicit filter element wins. Otherwise the shared default filter is used if
                // one is defined, and with neither the description gets no filter.
                if (_filterHandler != null) {
                	_desc.setFilterDescription(_filterHandler.getFilterDescription());
                } else if (_sharedDefs.hasDefaultFilterDescription()) {
                	_desc.setFilterDescription(_sharedDefs.newDefaultFilterDescription());
                }
            } catch (final IloStudioConfigException ex) {
                // Configuration errors from building the description are rethrown as
                // IloXmlParsingException, keeping only the localized message.
                throw new IloXmlParsingException(this,
                        ex.getLocalizedMessage(), true);
            }
            // Runs only after the description is complete, handing later events back to the
            // enclosing handler.
            this.backToPreviousHandler();
        }
    }

    @Override
    public void startElement(final String namespaceURI,
            final String localName,
            final String qName,
            final Attributes attrs) throws SAXException {
        // The implementation class is read here from the start tag and applied to the description
        // in endElement.
        if (ARRAYVIEW1D_TAG.equals(qName)) {
            this.setImplementationClassName(attrs
                    .getValue("implementationClassName"));
        }
        if (COLUMN_LIST_TAG.equals(qName)) {
            // The constructor records the column's data at once by writing into the outer vectors,
            // so the new handler is not kept in a field.
            new ColumnsSequenceHandler(this, attrs);
        }
        if (ROW_RANGE_TAG.equals(qName)) {
            // Passes null as the default table, unlike the 2D handler, which passes its main table
            // to its range handlers.
            this._rowHandler =
                new IloRangeDescriptionHandler(
                        this,
                        ROW_RANGE_TAG,
                        null, // no default table
                		getSchemaCatalog(),
                		getRMAnnotation());
        }
        if ("hooks".equals(qName)) {
            _hooksHandler = new IloTableHooksHandler(this, ARRAYVIEW1D_TAG, getSchemaCatalog());
        }
        if ("filter".equals(qName)) {
            // A fresh IloTableFilterDescription is passed to the filter handler together with the
            // filter element's attributes.
            _filterHandler = new IloFilterHandler(this, new IloTableFilterDescription(), attrs);
        }
    }

    @Override
    public IloViewDescription getViewDescription() {
        return this._desc;
    }

    // -----------------------------------------------------------------

    private Ilo1DArrayViewDescription _desc;

    /**
     * Set when rowRange starts. It is read at the end of the view and by every selfKey, foreignKey
     * or intervalColumn mapping inside a column, so rowRange must come before columns that carry
     * mappings.
     */
    private IloRangeDescriptionHandler _rowHandler;

    private String[] _tableIds;

    private String[] _valueColumnIds;

    private String[] _displays;

    private MessageFormat[] _valueFormats;

    /**
     * This vector and the three below grow together, one entry per column element, so equal
     * indexes refer to the same column.
     */
    private final Vector<String> tablesVec = new Vector<String>();

    private final Vector<String> columnsVec = new Vector<String>();

    private final Vector<String> displayVec = new Vector<String>();

    private final Vector<MessageFormat> valueFormatVec = new Vector<MessageFormat>();

    /**
     * Holds one index array per selfKey, foreignKey or intervalColumn element, in document order.
     * Its length follows those elements, not the column count.
     */
    private final Vector<int[]> mappingVec = new Vector<int[]>();

    private IloTableHooksHandler _hooksHandler;
    private IloFilterHandler _filterHandler;

    /**
     * Handler for the list of columns to be displayed for an array view 1D.
     */
    class ColumnsSequenceHandler extends IloDefaultRecursiveHandler {
        /**
         * Attribute values of the column element. display and valueFormat are replaced by the
         * column annotation's values when the attribute is absent.
         */
        String tableName;

        String columnId;

        String display;

        String valueFormat;

        // ---------------------------------------------------------------------

        public ColumnsSequenceHandler(final IloDefaultRecursiveHandler previous,
                                      final Attributes attrs) throws SAXException {
            super(previous);
            this.tableName = attrs.getValue(TABLE_ID_ATTR);
            this.columnId = attrs.getValue(COLUMN_ID_ATTR);
            this.display = attrs.getValue(COLUMN_DISPLAY_ATTR);
            this.valueFormat = attrs
                    .getValue(COLUMN_VALUE_FORMAT_ATTR);
            // throws an exception if IDs are not found
            validateTableId(this.tableName);
            validateColumnId(this.tableName, this.columnId);
            // Looked up only after both validations pass. The annotation supplies the fallback
            // display text and value format.
            final IloRMAnnotation.ColumnAnnotation columnAnnotation = 
            		getRMAnnotation().getTableAnnotation(tableName).getColumnAnnotation(columnId);
            Ilo1DArrayViewHandler.this.tablesVec.add(this.tableName);
            Ilo1DArrayViewHandler.this.columnsVec.add(this.columnId);
            if (display == null) {
            	display = columnAnnotation.getDisplay();
            }
            Ilo1DArrayViewHandler.this.displayVec.add(this.display);
            if (valueFormat == null) {
            	valueFormat = columnAnnotation.getValueFormat();
            }

            // A missing format is stored as a null entry rather than skipped, so this vector keeps
            // the same length as the others. For example, a third column with no format in either
            // the attribute or the annotation gives valueFormats[2] == null.
            Ilo1DArrayViewHandler.this.valueFormatVec
                    .add(valueFormat ==
                    	null ? null : new MessageFormat(valueFormat));
        }

        @Override
        public void startElement(final String namespaceURI,
                final String localName,
                final String qName,
                final Attributes attrs) throws SAXException {
            if (qName.equals(MAPPING_TAG)) {
            }
            // A selfKey mapping adds the table's own key column indexes; for example, a key made
            // of columns 0 and 2 adds {0, 2}. The row range must be an IloKeyRange.
            if (qName.equals(SELF_KEY_MAPPING_TAG)) {
                if (!(_rowHandler.getRange() instanceof IloKeyRange)) {
                    throw new IloXmlParsingException(this,
                            "the mapping is incompatible with the range declaration",
                            true);
                }
                final IloSchema schema = getSchemaProvider().getSchema(IloTableId.newTableId(tableName));
                mappingVec.add(schema.getKeyColumnsIndexes());
            }
            // A foreignKey mapping must target the first table the row range depends on.
            // validateForeignKeyId checks that the id exists and that the target matches before
            // the foreign key's source column indexes are added.
            if (qName.equals(FK_KEY_MAPPING_TAG)) {
                if (!(_rowHandler.getRange() instanceof IloKeyRange)) {
                    throw new IloXmlParsingException(this,
                            "the mapping is incompatible with the range declaration",
                            true);
                }
                final String fkId = attrs.getValue("id");
                IloTableId tableId = IloTableId.newTableId(tableName);
                validateForeignKeyId(tableId, fkId, IloTableId
						.create(_rowHandler.getRange().getTableIdDependencies()[0]));
                final IloSchema schema = getSchemaProvider().getSchema(tableId);
                mappingVec.add(schema.getForeignKeyDescriptorById(fkId)
                        .getSourceColumnIndexes());
            }
            // An intervalColumn mapping needs an interval row range. It adds a one-element array
            // holding the named column's index.
            if (qName.equals(INTERVAL_COLUMN_MAPPING_TAG)) {
                if (!(_rowHandler.getRange() instanceof IloIntervalRangeDescription)) {
                    throw new IloXmlParsingException(this,
                        "the mapping is incompatible with the range declaration",
                        true);
                }
                final String colId = attrs.getValue("id");
                validateColumnId(tableName, colId);
                final IloSchema schema = getSchemaProvider().getSchema(IloTableId.newTableId(tableName));
                mappingVec.add(new int[] {schema.getColumnIndex(colId)});
            }
        }

        @Override
        public void endElement(final String namespaceURI,
                final String localName,
                final String qName) throws SAXException {
            // Only the end of the column element itself returns control; the ends of mapping
            // children are ignored.
            if (qName.equals(COLUMN_LIST_TAG)) {
                this.backToPreviousHandler();
            }
        }
    }

    /**
     * Validates the table ID
     * @param tableId the table ID to validate
     * @throws SAXException if the validation fails
     */
    public void validateTableId(String tableId) throws SAXException {
        // Any exception thrown while making the id or fetching the schema counts the same as a
        // null schema, so callers always see the single not-found message.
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

    /**
     * Validates the column ID
     * @param tableId the ID of the table containing the column
     * @param columnId the column ID to validate
     * @throws SAXException if the validation fails
     */
    public void validateColumnId(String tableId, String columnId) throws SAXException {
        boolean valid = true;
        try {
        	// A null schema makes the getColumnIndex call throw NullPointerException, which is
        	// caught, so an unknown table is also reported as a missing column. A return of -1
        	// marks an unknown column.
        	if (getSchemaProvider().getSchema(getSchemaProvider().makeTableId(tableId)).getColumnIndex(columnId) == -1) {
        		valid = false;
        	}
        } catch (Exception e) {
        	valid = false;
        }
        if (!valid) {
            throw new IloXmlParsingException(this, "Cannot find a column with the id \"" + columnId + "\" in the table with the id \"" + tableId + "\"", true);
        }
    }

    /**
     * Validates the foreign key ID
     * @param tableId the table containing the foreign key
     * @param foreignKeyId the foreign key ID to validate
     * @param targetTable the expected target table of the foreign key, or null
     * @throws SAXException if the validation fails
     */
    public void validateForeignKeyId(IloTableId tableId, String foreignKeyId, IloTableId targetTable) throws SAXException {
        IloSchema schema = getSchemaProvider().getSchema(tableId);        
    	// The schema lookup sits outside any try, so its exceptions reach the caller unchanged.
    	IloForeignKeyDescriptor descriptor = schema.getForeignKeyDescriptorById(foreignKeyId);
        
        if (descriptor == null) {
        	throw new IloXmlParsingException(this, "Cannot find a foreign key with the id \"" + foreignKeyId
        			+ "\" in the table \"" + tableId.toString() + "\"", true);
        }
        
        try {
			// A null targetTable skips the target check. The first catch rethrows the parsing
			// error so the general catch cannot swallow it; any other exception is printed and
			// validation passes.
			if (targetTable != null && !descriptor.getTargetTableId().equals(targetTable)) {
				throw new IloXmlParsingException(this,
						"foreign key target must be \"" + targetTable, true);
			}
        } catch (IloXmlParsingException e) {
        	throw e;
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
}
