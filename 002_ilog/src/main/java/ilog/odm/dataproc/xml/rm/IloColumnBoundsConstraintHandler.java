package ilog.odm.dataproc.xml.rm;

import ilog.odm.dataproc.xml.IloRelationalModelParsingException;
import ilog.odm.scenario.data.IloColumnBoundsConstraint;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXMLLocation;

import java.util.Iterator;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handles <boundsConstraint> with optional <min> and <max> bounds. Reference bounds are resolved
 * later, in makeConstraint.
 */
final class IloColumnBoundsConstraintHandler extends IloDefaultRecursiveHandler {
	
	public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	private final Map _tableHandlers;
	private final String _namespaceId;
    private final String _constraintId;
    private final String _display;
    private final String _columnId;
    private final Class  _columnClass;
    private final IloXMLLocation _startLocFK;
    
    private IloColumnBoundsConstraint.Bound _min;
    private IloXMLLocation _minLocation; // location of the <min> element, set together with _min
    private IloColumnBoundsConstraint.Bound _max;
    private IloXMLLocation _maxLocation; // location of the <max> element, set together with _max
    
	IloColumnBoundsConstraintHandler(IloDefaultRecursiveHandler previous,
			                         Map tableHandlers,
			                         String namespaceId,
			                         String constraintId,
            				         String display,
            				         String columnId,
            				         Class  columnClass)
	{
		super(previous);
		_tableHandlers = tableHandlers;
		_namespaceId = namespaceId;
        _constraintId = constraintId;
        _display = display;
        _columnId = columnId;
        _columnClass = columnClass;
        _startLocFK = getCurrentLocation();
	}
	
	public IloXMLLocation getStartLocation() {
		return _startLocFK;
	}
	
	public void startElement(String uri, String localName, String qName, Attributes attributes)
             throws SAXException {
		if(qName.equals("min") || qName.equals("max")) {
			String value      = attributes.getValue("value"),
			       refTable   = attributes.getValue("refTable"),
			       refColumn  = attributes.getValue("refColumn"),
			       refRowIndex = attributes.getValue("refRowIndex");
			
			// Together, these three checks accept exactly two forms: value alone, or both refTable
			// and refColumn.
			if(value == null && refTable == null && refColumn == null)
				throw new IloRelationalModelParsingException(this, "Value or reference must be specified", true);
			
			if(value != null && (refTable != null || refColumn != null))
				throw new IloRelationalModelParsingException(this, "value can not be set together with refTable or refColumn", true);
			
			if(value == null && (refTable == null || refColumn == null))
				throw new IloRelationalModelParsingException(this, "Both refTable and refColumn must be defined!", true);
			
			// Defaults to row 0. It is parsed even for value bounds, so a non-numeric refRowIndex
			// throws NumberFormatException in either case.
			int rowIndex = refRowIndex == null ? 0 : Integer.parseInt(refRowIndex);
			IloColumnBoundsConstraint.Bound bound;
			if(value != null) { // ConstantBound
				// Always parsed as a double. For Integer and Long columns the value is truncated
				// toward zero, e.g. "3.7" becomes 3 and "-3.7" becomes -3. Out-of-range values
				// saturate at the type's limits. Other column classes keep the Double.
				Number number = Double.valueOf(value);
                if (Integer.class.equals(_columnClass))
                    number = number.intValue();
                else if (Long.class.equals(_columnClass))
                    number = number.longValue();
                bound = new IloColumnBoundsConstraint.ConstantBound(number);
			} else { // ReferenceBound
				bound = new IloColumnBoundsConstraint.ReferenceBound(refTable, refColumn, rowIndex);
			}
			
			// A repeated <min> or <max> replaces the earlier bound. The location is stored with it
			// for errors raised in adaptTableId.
			if(qName.equals("min")) {
				_min = bound;
				_minLocation = getCurrentLocation();
			}
			else {
				_max = bound;
				_maxLocation = getCurrentLocation();
			}
		}
    }
	
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if(qName.equals("boundsConstraint"))
			backToPreviousHandler();
    }
	
	public String getColumnId() { return _columnId; }
	
	public IloColumnBoundsConstraint makeConstraint() throws IloRelationalModelParsingException {
		
		// adapts table ids of min and/or max for reference bounds that use short name instead of fully qualified id
		// (this is done at this point and not in endElement cause we must first find all tables ids)
		if(_min instanceof IloColumnBoundsConstraint.ReferenceBound)
			_min = adaptTableId((IloColumnBoundsConstraint.ReferenceBound)_min, _minLocation);
		if(_max instanceof IloColumnBoundsConstraint.ReferenceBound)
			_max = adaptTableId((IloColumnBoundsConstraint.ReferenceBound)_max, _maxLocation);
		
        return new IloColumnBoundsConstraint(_constraintId, 
        		                             _display, 
        		                             _min, 
        		                             _max);
    }

	// adapts table id:
	// if refTable is a fully qualified name nothing is done, otherwise
	// it is a short name that must match a single table,
	// in that case the corresponding fully qualified name is returned 
	private IloColumnBoundsConstraint.Bound adaptTableId(IloColumnBoundsConstraint.ReferenceBound bound, 
			                                            IloXMLLocation location) 
			                                             throws IloRelationalModelParsingException 
	{
		String refTable = bound.getRefTableId();
		// Any dot counts as fully qualified. Such an id is returned unchanged and is not checked
		// against the known tables.
		if(refTable.indexOf(".") != -1)
			return bound;
		
		// For example, namespace "ns" and refTable "T" give "ns.T".
		String tableId = _namespaceId + "." + refTable;
    	// we try first the table of the same namespace
    	if(_tableHandlers.get(tableId) == null) {
    		// if it does not work, we try by thinking that refTable
    		// is just the short id, ie without namespace id prefix
    		boolean resultFound = false;
    		Iterator iter = _tableHandlers.values().iterator();
    		while(iter.hasNext()) {
    			IloTableHandler tableHandler = (IloTableHandler)iter.next();
    			String candidateId = tableHandler.getId();
    			// A suffix match is enough: refTable "T" matches "a.b.T". Two matches make the
    			// name ambiguous.
    			if(candidateId.equals(refTable) || candidateId.endsWith("." + refTable)) {
    				if(! resultFound) {
    					tableId = candidateId;
    					resultFound = true;
    				}
    				else { // 2 names candidate
    					throw new IloRelationalModelParsingException("There are more than one table named " + refTable +
    						       ". A fully qualified name must be used instead.", location);
    				}
    			}
    		}
    		
    		if(! resultFound) // no name found
    			throw new IloRelationalModelParsingException("Table " + refTable + " referenced by constraint " 
    				                                         + _constraintId + " does not exist.", location);
    	}
		
        // A new bound is built with the resolved id; the column and row index are kept.
        bound = new IloColumnBoundsConstraint.ReferenceBound(tableId, bound.getRefColumnId(), bound.getRefRowIndex());
        return bound;
	}
}
