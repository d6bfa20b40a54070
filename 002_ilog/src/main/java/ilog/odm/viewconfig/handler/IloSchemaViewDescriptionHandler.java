/*
 * Turns a schemaView element into an IloSchemaViewDescription for one table. The opening
 * schemaView tag creates the description from its attributes. Nested filter, columnOrder,
 * columnDisplays, nonEditableColumn and hooks elements each get a sub-handler that is kept in a
 * field. At the closing schemaView tag the results of those sub-handlers are copied into the
 * description, falling back to the shared default filter when no filter element appeared, and
 * several of the fields are then reset.
 */
package ilog.odm.viewconfig.handler;

import ilog.odm.utils.IloXMLLocation;
import ilog.odm.utils.IloXmlParsingException;
import ilog.odm.viewconfig.IloSchemaViewDescription;
import ilog.odm.viewconfig.IloStudioConfigException;
import ilog.odm.viewconfig.IloViewDescription;
import ilog.odm.viewconfig.IloViewDescriptionHandler;
import ilog.odm.viewconfig.filter.IloTableFilterDescription;
import ilog.odm.viewconfig.table.IloColumnDisplayDescription;

import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloSchemaViewDescriptionHandler extends IloViewDescriptionHandler {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private final String 	SV_TAG = 
		"schemaView";
	private final String 	SV_TABLEID_ATTR = 
		"tableId";	
	private final String 	SV_FORBID_ADD_ROW_ATTR = 
		"forbidAddRow";	
	private final String 	SV_FORBID_DELETE_ROW_ATTR = 
		"forbidDeleteRow";	
	private final String 	SV_LINE_EDITING_VALIDATOR_CLASS_ATTR = 
		"lineEditingValidatorClass";	
	private final String 	COLUMN_ORDER_TAG = 
		"columnOrder";
	private final String 	NON_EDITABLE_COLUMN_TAG = 
		"nonEditableColumn";
	
	private IloSchemaViewDescription _desc;
	/**
	 * Table id from the opening tag; columnDisplays later uses it to look up the table schema.
	 */
	private String		 _tableId;
	
	private IloColumnOrderHandler 
		_colOrderHandler 	= null;
	/**
	 * Where the columnOrder element began, so that a column-order error raised at the closing tag
	 * can be reported at that position.
	 */
	private IloXMLLocation
		_colOrderStart		= null;
	private IloColumnDisplaysHandler		
		_colDispHandler		= null;
	
	private IloTableHooksHandler _hooksHandler;
	
	private IloFilterHandler _filterHandler;

	private IloNonEditableColumnHandler _nonEditableColHandler;
	
	@Override
	public IloViewDescription getViewDescription() {
		return _desc;
	}
	
	@Override
	public void startElement(final String namespaceURI, final String localName,
			final String qName, final Attributes attrs)
			throws SAXException {

		if (qName.equals(SV_TAG)) {
			setImplementationClassName(attrs.getValue("implementationClassName"));
			String strTableId = attrs.getValue(SV_TABLEID_ATTR);
			String forbidAddRow = attrs.getValue(SV_FORBID_ADD_ROW_ATTR);
			String forbidDeleteRow = attrs.getValue(SV_FORBID_DELETE_ROW_ATTR);
			String lineEditingValidatorClass = attrs.getValue(SV_LINE_EDITING_VALIDATOR_CLASS_ATTR);
			
			_tableId = strTableId;
			// Each optional attribute is applied only when present, and Boolean.valueOf gives true
			// only for "true" in any letter case; a config error here is rethrown as a parsing
			// exception for the current handler.
			try {
				_desc = new IloSchemaViewDescription(getViewId(), getRMAnnotation(),
						getSchemaCatalog(), _tableId);
				if ( getImplementationClassName() != null )
					_desc.setStudioImplementationClassName(getImplementationClassName());
				if ( forbidAddRow != null )
				{
					_desc.setAddRowForbidden(Boolean.valueOf(forbidAddRow).booleanValue());
				}
				if ( forbidDeleteRow != null )
				{
					_desc.setDeleteRowForbidden(Boolean.valueOf(forbidDeleteRow).booleanValue());
				}
				if ( lineEditingValidatorClass != null )
				{
					_desc.setLineEditingValidatorClass(lineEditingValidatorClass);
				}
			}
			catch(IloStudioConfigException ex) {
				throw new IloXmlParsingException(this, ex.getLocalizedMessage(), true);
			}
		}	
		// Each sub-handler receives this as its previous handler and is stored so its results can
		// be read when schemaView closes; a second element of the same kind replaces the first
		// handler.
		if ("filter".equals(qName)) {
			_filterHandler = new IloFilterHandler(this, new IloTableFilterDescription(), attrs);
		}
		if (COLUMN_ORDER_TAG.equals(qName)) {
			_colOrderStart = getCurrentLocation();
			_colOrderHandler = new IloColumnOrderHandler(this, qName);
		}
		if ("columnDisplays".equals(qName)) {
			_colDispHandler = 
				new IloColumnDisplaysHandler(this, getSchemaCatalog().getTableSchema(_tableId), getRMAnnotation());
		}
		if (NON_EDITABLE_COLUMN_TAG.equals(qName)) {
			_nonEditableColHandler = new IloNonEditableColumnHandler(this, qName);
		}
			
		if (IloTableHooksHandler.HOOKS_TAG.equals(qName)) {
			_hooksHandler = new IloTableHooksHandler(this, SV_TAG, getSchemaCatalog());			
		}
	}
	
	@Override
	public void endElement(final String namespaceURI, final String localName,
			final String qName) throws SAXException {

		if (qName.equals(SV_TAG)) {
			try {
				// Column order and non-editable columns share one try block, so an error from
				// either is reported at the columnOrder location, which is null when there was no
				// columnOrder element.
				if (_colOrderHandler != null) {
					_desc.setColumnOrderDescription(_colOrderHandler.getColumnOrderDescription());
				}
				
				if (_nonEditableColHandler != null)
				{
					String[] nonEditableColumns = _nonEditableColHandler.getNonEditableColumns();
					for ( int i = 0; i < nonEditableColumns.length; i++ )
						_desc.addNonEditableColumn(nonEditableColumns[i]);
				}
			}
			catch(IloStudioConfigException ex) {
				throw new IloXmlParsingException(ex.getLocalizedMessage(),
						_colOrderStart);
			}
						
			// Column displays are installed one at a time in the sub-handler's iteration order.
			if (_colDispHandler != null) {
				Iterator it = _colDispHandler.columnDisplayIterator();
				while (it.hasNext()) {
					IloColumnDisplayDescription colDisp =
						(IloColumnDisplayDescription) it.next();
					_desc.installColumnDisplayDescription(colDisp);
				}
			}
			
			if (_hooksHandler != null) {
				_desc.setHookDescriptions(_hooksHandler.getHookDescriptions());
			}
			
			// An explicit filter element takes precedence; otherwise the shared default filter is
			// used when one is defined, and with neither no filter is set here.
			if (_filterHandler != null) {
				_desc.setFilterDescription(_filterHandler.getFilterDescription());
			} else if (_sharedDefs.hasDefaultFilterDescription()) {
				_desc.setFilterDescription(_sharedDefs.newDefaultFilterDescription());
			}
			
			// Clearing these fields means a later schemaView handled by this instance does not
			// reuse the column order, column display or filter results from this one.
			_colOrderHandler = null;
			_colOrderStart	= null;
			_colDispHandler = null;
			_filterHandler = null;
			
			backToPreviousHandler();
		}
	}
}
