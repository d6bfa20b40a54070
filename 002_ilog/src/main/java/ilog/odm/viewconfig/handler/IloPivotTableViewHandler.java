/*
 * Reads a pivotTableView section of a view configuration and fills an IloPivotTableViewDescription
 * through SAX callbacks. The opening tag checks that the table exists and creates the description.
 * Nested handlers then fill it: description declares fields, including fields reached through
 * chained foreign keys; layout assigns fields to row, column, data or filter areas; display sets
 * the field chooser, grand totals and rearranging. Filter and hooks tags go to their own handlers,
 * and their results are attached when pivotTableView closes. Later tags rely on _description and
 * _tableId set by the opening tag, so the opening tag must come first.
 */
package ilog.odm.viewconfig.handler;

import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.internal.IloSchemaCatalog;
import ilog.odm.scenario.data.IloTableId;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXmlParsingException;
import ilog.odm.viewconfig.IloPivotTableViewDescription;
import ilog.odm.viewconfig.IloViewDescription;
import ilog.odm.viewconfig.IloViewDescriptionHandler;
import ilog.odm.viewconfig.filter.IloTableFilterDescription;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloPivotTableViewHandler extends IloViewDescriptionHandler {

	public static final String PIVOTTABLEVIEW_TAG="pivotTableView";
	public static final String TABLEID_ATTR="tableId";
	public static final String DESCRIPTION_TAG="description";
	public static final String FIELD_TAG="field";
	public static final String FIELDID_ATTR="fieldId";
	public static final String COLUMNID_ATTR="columnId";
	public static final String DISPLAY_ATTR="display";
	public static final String FORMAT_ATTR="valueFormat";
	public static final String FOREIGNKEY_TAG="foreignKey";
	public static final String FOREIGNKEYID_ATTR="foreignKeyId";
	public static final String FOREIGNKEYID_TABLEID_ATTR="tableId";
	
	public static final String FLAT_LAYOUT_ATTR="flatLayout";

	public static final String SUBTOTAL_TAG="subtotals";
	public static final String TYPE_ATTR="type";
	public static final String TARGET_ATTR="target";
	public static final String LIST_ATTR="list";

	public static final String EDITABLE_ATTR="editable";
	public static final String ASCENDING_ATTR="ascending";
	public static final String CUSTOMIZABLE_ATTR="customizable";
	public static final String FILTERABLE_ATTR="filterable";
	public static final String NATURAL_ORDER_ATTR="naturalOrder";
	
	public static final String LAYOUT_TAG="layout";
	public static final String ROWFIELD_TAG="rowFields";
	public static final String COLUMNFIELD_TAG="columnFields";
	public static final String DATAFIELD_TAG="dataFields";
	public static final String FILTERFIELD_TAG="filterFields";
	public static final String USERSETTINGS_ATTR="userSettingsEnabled";

	public static final String DISPLAY_TAG="display";
	public static final String FIELDCHOOSER_TAG="fieldChooser";
	public static final String SHOWGRANDTOTAL_TAG="showGrandTotal";
	public static final String REARRANGABLE_TAG="rearrangable";
	public static final String VISIBLE_ATTR="visible";
	public static final String ENABLED_ATTR="enabled";
	public static final String ROW_ATTR="row";
	public static final String COLUMN_ATTR="column";


	/**
	 * Null until the pivotTableView opening tag, and every nested handler writes into it.
	 */
	protected IloPivotTableViewDescription _description;
	
	/**
	 * Holds the table id in the normalized form produced by IloTableId, which is also the form
	 * passed to the description and the root accessor.
	 */
	protected String _tableId;
	
	private IloFilterHandler _filterHandler;


	private IloTableHooksHandler _hooksHandler;

	
	public IloPivotTableViewHandler(IloViewDescriptionHandler previous){
		super(previous);
	}

	/**
	 * Assumes the schema provider is an IloSchemaCatalog; any other provider makes this cast throw
	 * ClassCastException.
	 */
	public IloSchemaCatalog getSchemaCatalog(){
		return (IloSchemaCatalog) this.getSchemaProvider();
	}
	 
	public IloViewDescription getViewDescription(){
		return _description;
	}
	
	public void startElement(String namespaceURI, String localName, String name, Attributes attrs) throws SAXException {
		
		if(name.equals(PIVOTTABLEVIEW_TAG)){
			setImplementationClassName(attrs.getValue("implementationClassName"));
			String tableName=attrs.getValue(TABLEID_ATTR);
			// The table name is normalized through IloTableId before the lookup, so the stored id
			// may differ in form from the attribute text.
			_tableId = IloTableId.create(tableName).toString();
			IloSchema schema= getSchemaCatalog().getTableSchema(_tableId);
			// A missing table aborts parsing here, before any description exists.
			if(schema==null)
				throw new IloXmlParsingException(this, "Table "+_tableId+" does not exists.", true);
			
			_description=new IloPivotTableViewDescription(getViewId(), getRMAnnotation(), _tableId, getSchemaCatalog());
			if(getImplementationClassName() != null)
				_description.setStudioImplementationClassName(getImplementationClassName());
			String flatLayout=attrs.getValue(FLAT_LAYOUT_ATTR);
			// Boolean.parseBoolean is true only for "true" in any letter case; without the
			// attribute the description keeps its own setting.
			if(flatLayout!=null)
				_description.setFlatLayout(Boolean.parseBoolean(flatLayout));
			
		}
		else if(name.equals(DESCRIPTION_TAG)){
			// The root accessor reads columns of the view's own table; foreignKey tags nested
			// inside the description chain further accessors onto it.
			new DescriptionHandler(this, new IloPivotTableViewDescription.SimpleAccessor(_tableId));
		}
		else if(name.equals(LAYOUT_TAG)){

			String userSettingsEnabled=attrs.getValue(USERSETTINGS_ATTR);
			// userSettingsEnabled is read from the layout tag itself before the LayoutHandler
			// takes over the field groups inside it.
			if(userSettingsEnabled!=null)
				_description.setUserSettingsEnabled(new Boolean(userSettingsEnabled));
			
			new LayoutHandler(this);
		}
		else if(name.equals(DISPLAY_TAG)){
			new DisplayHandler(this);
		}
		else if ( "filter".equals(name) )
			_filterHandler = new IloFilterHandler( this, new IloTableFilterDescription(), attrs );
		else if ( "hooks".equals(name) )
			_hooksHandler = new IloTableHooksHandler( this, PIVOTTABLEVIEW_TAG, getSchemaCatalog() );
	}
	
	

	/**
	 * This handler does not call backToPreviousHandler when pivotTableView closes.
	 */
	public void endElement(String namespaceURI, String localName, String name) throws SAXException {
		
		if(name.equals(PIVOTTABLEVIEW_TAG)) {
			// A filter declared in the view wins; otherwise the shared default filter is used if
			// one is defined, and with neither the description gets no filter.
			if ( _filterHandler != null )
				_description.setFilterDescription( _filterHandler.getFilterDescription() );
			else if ( _sharedDefs.hasDefaultFilterDescription() )
				_description.setFilterDescription( _sharedDefs.newDefaultFilterDescription() );
			
			if ( _hooksHandler != null )
				_description.setHookDescriptions( _hooksHandler.getHookDescriptions() );
		}
		
	}

	
	
	
	
	/**
	 * One instance handles each nesting level: the description tag and each foreignKey tag. Every
	 * field at that level is bound to that level's accessor.
	 */
	protected class DescriptionHandler extends IloDefaultRecursiveHandler{
		protected IloPivotTableViewDescription.RMAccessor _accessor;
		/**
		 * The last field read at this level, which receives any following subtotals; it is reset
		 * when this level closes.
		 */
		protected IloPivotTableViewDescription.ColumnDescriptor _lastColumnDescriptor;
		
		public DescriptionHandler(IloDefaultRecursiveHandler previous, IloPivotTableViewDescription.RMAccessor accessor){
			super(previous);
			_accessor=accessor;
		}
		
		public void startElement(String namespaceURI, String localName, String name, Attributes attrs) throws SAXException {
			if(name.equals(DESCRIPTION_TAG)){
				// Nothing to do
			}
			else if(name.equals(FIELD_TAG)){
				String fieldId=attrs.getValue(FIELDID_ATTR);
				String columnId=attrs.getValue(COLUMNID_ATTR);
				// A field without display is labelled with its column id.
				String display=attrs.getValue(DISPLAY_ATTR);
				if(display==null)
					display = columnId;
				String format=attrs.getValue(FORMAT_ATTR);
				IloPivotTableViewDescription.ColumnDescriptor columnDescriptor=new IloPivotTableViewDescription.ColumnDescriptor(
						getSchemaCatalog(), fieldId, columnId, display, format, _accessor);
				// Column descriptors are added in document order, nested foreign-key fields
				// included.
				_description.addColumnDescriptor(columnDescriptor);
				_lastColumnDescriptor=columnDescriptor;
				
				// Each optional flag is set only when its attribute is present; a present value
				// other than "true" in any letter case sets false.
				String editable=attrs.getValue(EDITABLE_ATTR);
				if(editable!=null)
					columnDescriptor.setEditable(new Boolean(editable));
				String ascending=attrs.getValue(ASCENDING_ATTR);
				if(ascending!=null)
					columnDescriptor.setProperty(ASCENDING_ATTR, Boolean.valueOf(ascending));
				String customizable=attrs.getValue(CUSTOMIZABLE_ATTR);
				if(customizable!=null)
					columnDescriptor.setProperty(CUSTOMIZABLE_ATTR, Boolean.valueOf(customizable));
				String filterable=attrs.getValue(FILTERABLE_ATTR);
				if(filterable!=null)
					columnDescriptor.setProperty(FILTERABLE_ATTR, Boolean.valueOf(filterable));
				String naturalOrder=attrs.getValue(NATURAL_ORDER_ATTR);
				if(naturalOrder!=null)
					columnDescriptor.setProperty(NATURAL_ORDER_ATTR, Boolean.valueOf(naturalOrder));
			}
			
			else if(name.equals(SUBTOTAL_TAG)){
				String type=attrs.getValue(TYPE_ATTR);
				String target=attrs.getValue(TARGET_ATTR);
				String list=attrs.getValue(LIST_ATTR);
				IloPivotTableViewDescription.ColumnSubtotal cs=new IloPivotTableViewDescription.ColumnSubtotal(type, target, list);
				// A subtotals tag must follow a field at the same nesting level; before any field
				// there, _lastColumnDescriptor is null and this call throws NullPointerException.
				_lastColumnDescriptor.addSubtotal(cs);
			}
			else if(name.equals(FOREIGNKEY_TAG)){
				String foreignKeyId=attrs.getValue(FOREIGNKEYID_ATTR);
				String tableId=attrs.getValue(FOREIGNKEYID_TABLEID_ATTR);
				
				// The new accessor wraps the current one, so a field two foreign keys deep is
				// reached through both keys in turn.
				IloPivotTableViewDescription.RMAccessor accessor=new IloPivotTableViewDescription.FKAccessor(
						getSchemaCatalog(), _accessor, foreignKeyId, tableId);
				new DescriptionHandler(this, accessor);
			}
		}

		public void endElement(String namespaceURI, String localName, String name) throws SAXException {
			// Closing either tag ends one nesting level, so the matching handler returns control
			// to the one that created it.
			if(name.equals(DESCRIPTION_TAG) || name.equals(FOREIGNKEY_TAG)){
				_lastColumnDescriptor=null;
				backToPreviousHandler();
			}
		}
	}

	
	/**
	 * Places declared field ids into the four pivot areas according to the group tag that encloses
	 * each field.
	 */
	protected class LayoutHandler extends IloDefaultRecursiveHandler{
		/**
		 * The most recent of rowFields, columnFields, dataFields or filterFields seen, which
		 * decides where the next field goes.
		 */
		protected String lastTag;
		
		public LayoutHandler(IloDefaultRecursiveHandler previous){
			super(previous);
		}
		
		public void startElement(String namespaceURI, String localName, String name, Attributes attrs) throws SAXException {
			if(name.equals(LAYOUT_TAG)){
				// nothing to do
			}
			
			else if(!name.equals(ROWFIELD_TAG) && !name.equals(COLUMNFIELD_TAG) && !name.equals(DATAFIELD_TAG) && !name.equals(FILTERFIELD_TAG)){
				if(name.equals(FIELD_TAG)){
					String fieldId=attrs.getValue(FIELDID_ATTR);
					
					// A field tag must follow one of the four group tags; before any group tag
					// lastTag is null and this comparison throws NullPointerException.
					if(lastTag.equals(ROWFIELD_TAG)){
						// The order of field tags within a group is the order in which they are
						// added to that area.
						_description.addRowField(fieldId);
					}
					else if(lastTag.equals(COLUMNFIELD_TAG)){
						_description.addColumnField(fieldId);
					}
					else if(lastTag.equals(DATAFIELD_TAG)){
						_description.addDataField(fieldId);
					}
					else if(lastTag.equals(FILTERFIELD_TAG)){
						_description.addFilterField(fieldId);
					}
					
				}
			}
			else{
				lastTag=name;
			}
		}
		
		public void endElement(String namespaceURI, String localName, String name) throws SAXException {
			if(name.equals(LAYOUT_TAG)){
				backToPreviousHandler();
			}
		}
	}
	
	
	/**
	 * Copies display options from the fieldChooser, showGrandTotal and rearrangable tags onto the
	 * description; other tags are ignored.
	 */
	protected class DisplayHandler extends IloDefaultRecursiveHandler{
		
		public DisplayHandler(IloDefaultRecursiveHandler previous){
			super(previous);
		}
		public void startElement(String namespaceURI, String localName, String name, Attributes attrs) throws SAXException {
			if(name.equals(FIELDCHOOSER_TAG)){
				String enabled=attrs.getValue(ENABLED_ATTR);
				// Each option is set only when its attribute is present, and only "true" in any
				// letter case turns it on.
				if(enabled!=null)
					_description.setFieldChooserEnabled(new Boolean(enabled));
				String visible=attrs.getValue(VISIBLE_ATTR);
				if(visible!=null)
					_description.setFieldChooserVisible(new Boolean(visible));
			}
			else if(name.equals(SHOWGRANDTOTAL_TAG)){
				String row=attrs.getValue(ROW_ATTR);
				if(row!=null)
					_description.setShowGrandTotalForRow(new Boolean(row));
				String column=attrs.getValue(COLUMN_ATTR);
				if(column!=null)
					_description.setShowGrandTotalForColumn(new Boolean(column));
			}
			else if(name.equals(REARRANGABLE_TAG)){
				String enabled=attrs.getValue(ENABLED_ATTR);
				if(enabled!=null){
					_description.setRearrangableEnabled(new Boolean(enabled));
				}
			}
		}
		
		public void endElement(String namespaceURI, String localName, String name) throws SAXException {
			if(name.equals(DISPLAY_TAG)){
				backToPreviousHandler();
			}
		}
	}
}
