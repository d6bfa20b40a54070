/*
 * Records which requirements were tied to which cell of which dataset. Each record is an
 * association of requirement, dataset id, column index and row key. These records are turned into
 * a solution-report table or used to answer lookups. Connectors can be chained to a parent: table
 * filling, lookups and removals cover the whole chain, while associateRequirement and reset touch
 * only this level.
 */
package ilog.odm.decision.impl;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.internal.IloTableHelper;
import ilog.odm.decision.IloRequirement;
import ilog.odm.decision.IloRequirementId;
import ilog.odm.decision.cplex.scenario.IloRequirementIdFactory;
import ilog.odm.scenario.data.IloCompositeId;
import ilog.odm.scenario.data.IloOrderedTableImpl;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.scenario.report.IloSolutionReport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Utility class that keep track of requirements during export and import to
 *  engine and provide methods to convert the relation to a table and 
 * read this table.
 *
 */

public class IloRequirementConnectorImpl {
  
	public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    /**
     * Associations are kept in insertion order; the same triple can be recorded more than once,
     * and each record becomes its own row.
     */
    private final Vector<Association> _associations = new Vector<Association>();
	private IloRequirementConnectorImpl _parent = null;

	private static class Association {
		private final IloRequirement _req;
		private final String _datasetId;
		private final int _colIndex;
		private final IloRowKey _key;
		
		public Association(IloRequirement req, String datasetId, 
			int colIndex, IloRowKey key) {
			_req = req;
			_datasetId = datasetId; 
			_colIndex = colIndex;
			_key = key;
		}

		public int getColIndex() {
			return _colIndex;
		}

		public String getDatasetId() {
			return _datasetId;
		}

		public IloRowKey getKey() {
			return _key;
		}

		public IloRequirement getReq() {
			return _req;
		}
	}

	public IloRequirementConnectorImpl() {
	    this(null);
	}
	
	public IloRequirementConnectorImpl(IloRequirementConnectorImpl parent) {
		_parent = parent;
	}
		
	public IloRequirementConnectorImpl getParent() {
		return _parent;
	}

	/**
	 * Registers an association.
	 */
	public void associateRequirement(IloRequirement requirement, String datasetId,
			int colIndex, IloRowKey rowKey) {
		Association association = new Association(requirement, datasetId, colIndex, rowKey);
		_associations.add(association);
	}

    /**
	 * Represents the current state of all the relations between 
	 * requirements and data sources as a table.
	 */
	public IloOrderedTableImpl makeTable(IloRequirement.Status[] statusList, IloSolutionReport solutionReport) {
		// The table schema is the one the report's catalog holds under the requirement-association
		// table id.
		IloSchemaImpl schema = (IloSchemaImpl) solutionReport.getTableContainer().getSchemaCatalog().getTableSchema(solutionReport.getRequirementAssociationTableId().toString());
		IloOrderedTableImpl result = new IloOrderedTableImpl(schema);
		fillTable(result, statusList);
        
        return result;
	}
    
    private void fillTable(IloOrderedTableImpl result, IloRequirement.Status[] statusList){
        // Ancestor rows are written before this connector's rows.
        if(_parent != null) 
            _parent.fillTable(result, statusList);
        // Rows are written only for requirements whose current status is in statusList, so an
        // empty list yields no rows from any level.
        for (Iterator<Association> it = _associations.iterator(); it.hasNext();) {
			IloRequirementConnectorImpl.Association assoc = it.next();
            
            IloRequirement.Status status = assoc.getReq().getStatus();
            
            boolean found = false;
            for(int s = 0; s < statusList.length; s++) {
                if(status.equals(statusList[s])) {
                    found = true;
                    break;
                }
            }
            
            if (found) {
			    // Column layout: 0 holds the requirement's composite id, 1 the dataset id, 2 the
			    // column index and 3 the row key's string form.
			    IloRow row = result.makeNewRow();
			    row.setIntValue(2, assoc.getColIndex());
			    row.setValue(1, assoc.getDatasetId());
			    try {
                    IloCompositeId name = IloRequirementIdFactory
                                    .makeCompositeId(assoc.getReq().getIdentifier());
			      	IloTableHelper.setIdValue(row, 0, name);
			    } catch (Exception ex) {
				// A failure converting the identifier is printed and rethrown as
				// IllegalStateException, which stops the fill.
				ex.printStackTrace();
			      	throw new IllegalStateException("Requirement composite name");
			    }
			    row.setValue(3, assoc.getKey().toString());
                result.addRow(row);
		    }
        }            
    }

	/**
	 * Remove all association with the given requirement id inside this
	 * relation or any of it's ancestors
	 * 
	 * @param id
	 */
	public void removeRequirementAssociations(IloRequirementId id) {
		// Removal goes through the iterator so that entries can be dropped while the vector is
		// being walked.
		for(Iterator<Association> iter = _associations.iterator() ; iter.hasNext() ;) {
			IloRequirementConnectorImpl.Association assoc = iter.next();
            
			if(id.equals(assoc.getReq().getIdentifier()))
				iter.remove();
		}
		if(_parent != null)
			_parent.removeRequirementAssociations(id);
	}

	public Collection<IloRequirement> getRequirements(String datasetId, 
		int colIndex, IloRowKey key) {
		// Both the dataset id and the key are required, and the column index is matched exactly.
		if(key == null || datasetId == null)
			throw new IllegalArgumentException("Argument should not be null");
       	List<IloRequirement> list = new ArrayList<IloRequirement>();
       	for(Association assoc : _associations) {
   			if(assoc.getColIndex() == colIndex &&
  			   datasetId.equals(assoc.getDatasetId()) && 
  			   key.equals(assoc.getKey())) {
              		list.add(assoc.getReq());   				
      	    }
    	}
       	// Matches from this level come first, followed by those of each ancestor in turn.
       	if(_parent != null) {
      		list.addAll(_parent.getRequirements(datasetId, colIndex, key));
       	}
       	return list;
	}

	public void reset() {
		// Clears this level only; the parent's associations are left untouched.
		_associations.clear();
	}
}
