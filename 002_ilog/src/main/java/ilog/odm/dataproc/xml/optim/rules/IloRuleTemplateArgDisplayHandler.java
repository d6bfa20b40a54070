/*
 * Collects the display labels for a rule template's arguments. The constructor asks
 * IloRuleTemplate.makeValueIndexes for the column indexes of the argument columns, given the index
 * of the active-state column. It fills a parallel label array with each column's schema display
 * name as the default. Each display child then overrides one label, and the argDisplay end tag
 * hands control back. IloRuleTemplateHandler passes the resulting array to the rule template.
 */
package ilog.odm.dataproc.xml.optim.rules;

import ilog.odm.scenario.data.IloSchema;
import ilog.odm.scenario.template.rule.IloRuleTemplate;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXmlParsingException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloRuleTemplateArgDisplayHandler extends IloDefaultRecursiveHandler{
	
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	private final IloSchema _schema;
	private final int[] _valueIndexes;
	private final String[]      _displays;
	
	IloRuleTemplateArgDisplayHandler(IloDefaultRecursiveHandler previous,
			                         IloSchema schema,
									 String activeCol) {
		super(previous);
		_schema = schema;		
		int    activeColIndex = schema.getColumnIndex(activeCol);
		_valueIndexes = IloRuleTemplate.makeValueIndexes((ilog.odm.datasvc.IloSchema) schema, activeColIndex);
		// Kept parallel to _valueIndexes: _displays[i] labels the column at _valueIndexes[i].
		_displays     = new String[_valueIndexes.length];
		
		for(int i=0; i<_valueIndexes.length; i++) {
			_displays[i] = _schema.getDisplayName(_valueIndexes[i]);
		}
	}
	
	public void startElement(String                   namespaceURI, 
							 String                   localName, 
							 String                   qName, 
							 Attributes               attrs) throws SAXException {
		if("display".equals(qName)) {
			String colId   = attrs.getValue("colid");
			String display = attrs.getValue("display");
			int    index   = _schema.getColumnIndex(colId);
			// -1 from getColumnIndex means the colid names no column of the schema, which is a
			// parsing error.
			if ( index == -1)
				throw new IloXmlParsingException(this, colId + " is not a column of " + _schema.getId(), true);
			// A column that exists but is not an argument column is ignored, leaving the defaults
			// unchanged. For example, with value indexes {2, 5} and a colid at index 5, only
			// _displays[1] is replaced.
			for(int i = 0; i<_valueIndexes.length; i++)
				if ( _valueIndexes[i] == index ) {
					_displays[i] = display;
					break;
				}
		}
	}
	
	
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if ("argDisplay".equals(qName)) {
			backToPreviousHandler();
		}
	}

	/**
	 * Returns the internal array itself, so changes made by a caller are seen by this handler too.
	 */
	public String[] getDisplays() { return _displays; }
}
