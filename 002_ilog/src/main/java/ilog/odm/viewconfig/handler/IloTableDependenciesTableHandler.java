package ilog.odm.viewconfig.handler;

import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.scenario.data.IloSchemaProvider;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXmlParsingException;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A utility class for handling a table dependencies section.
 * This class is used internally for handling 'dependencies' elements to
 * parse the XML file, but you should not need to access it directly.
 */
public class IloTableDependenciesTableHandler extends IloDefaultRecursiveHandler {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	public static final String DEPENDENCIES_TAG = 
		"dependencies";
	
	public static final String TABLE_DEPENDENCY_TAG = 
		"tableDependency";
	public static final String TABLE_DEPENDENCY_ID_ATTR = 
		"tableId";
	
	private final IloSchemaCatalog _schemaCatalog;
	/**
	 * Ids are kept in document order, and duplicates are kept.
	 */
	ArrayList<String> _dependencies = new ArrayList<String>();
	
	public IloTableDependenciesTableHandler(IloDefaultRecursiveHandler previous, IloSchemaCatalog sc) {
		super(previous);
		_schemaCatalog = sc;
	}
		
	@Override
	public void startElement(final String namespaceURI, final String localName,
			final String qName, final Attributes attrs)
	throws SAXException {
		
		if (qName.equals(TABLE_DEPENDENCY_TAG)) {
			String value = attrs.getValue(TABLE_DEPENDENCY_ID_ATTR);
			// Validation runs before the id is added, so an unknown id stops parsing and is never
			// recorded.
			validateTableId(value);
			try {
				_dependencies.add(value);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void endElement(final String namespaceURI, final String localName,
			final String qName) throws SAXException {
		
		if (qName.equals(DEPENDENCIES_TAG)) {
			backToPreviousHandler();
		}
	}

	/**
	 * Check if tableId_str is the id of one of the table listed in the schema catalog.
	 * If not, throws a SAXException.
	 * @param tableId_str the table id to check
	 * @throws SAXException if no such table exists
	 */
	public void
	validateTableId(String tableId_str) throws SAXException {
		boolean valid = true;
		try {
			// The raw id is converted through makeTableId, and its string form is looked up in the
			// catalog. Any exception counts as a missing table, including a failed cast when the
			// catalog is not an IloSchemaProvider, or a null id.
			if (_schemaCatalog.getTableSchema( ((IloSchemaProvider)_schemaCatalog).makeTableId(tableId_str).toString()) == null) {
				valid = false;
			}
		} catch (Exception e) {
			valid = false;
		}
		if (!valid) {
			throw new IloXmlParsingException(this, 
					"Cannot find a table with the id \""+tableId_str+"\"",true);
		}
		
	}
	/**
	 * Return the tables dependencies
	 * @return the ids of the dependent tables
	 */
	public String[]
	getDependencies() {
		// A new array is returned each time, in document order. It is empty, not null, when no
		// tableDependency element appeared.
		return _dependencies.toArray(new String[_dependencies.size()]);
	}
}
