/*
 * Links requirements to the data cells or whole lines they concern, in both directions. The
 * constructor reads each row of the association table. Column 0 holds the requirement id and
 * column 1 a dataset name, which becomes a table id. Column 2 holds a column index, and column 3 a
 * row key in text form, which is parsed with the primary-key types of that table. Later lookups
 * answer whether a requirement is linked, where it points, and which requirement covers a
 * location; a column index of -1 stands for a whole line.
 */
package ilog.odm.scenario;

import ilog.odm.dataproc.xml.datasources.IloHelper;
import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.scenario.data.IloCompositeId;
import ilog.odm.scenario.data.IloRowKeyImpl;
import ilog.odm.scenario.data.IloTableId;
import ilog.odm.scenario.data.IloTableProvider;
import ilog.odm.scenario.report.IloRequirementAssociation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IloScenarioDataLink {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	/**
	 * Keyed by the linked data location; each value points into the relaxed requirement table,
	 * with column -1 and a row key holding the requirement id.
	 */
	private final Map<IloDataLocation, IloDataLocation> _dataLocAsKey;
	/**
	 * Keyed by the requirement id text from column 0; each value is the linked data location.
	 */
	private final Map<String, IloDataLocation> _reqIdAsKey;
	private final IloSchemaCatalog _schemaCatalog;
	
	public IloScenarioDataLink(IloRequirementAssociation association, IloSchemaCatalog schemaCatalog) {
		_dataLocAsKey = new HashMap<IloDataLocation, IloDataLocation>();
		_reqIdAsKey = new HashMap<String, IloDataLocation>();
		_schemaCatalog = schemaCatalog;
		
		// When the association or its table is missing, both maps stay empty and every lookup
		// finds nothing linked.
		if (association == null)
			return;
		final IloTable table = association.getAssociations();
		if (table == null)
			return;
		
		for (IloRow row : table.getRows()) {
			try {
	  			final IloDataLocation dataLoc = makeDataLocation(row);
	  			final IloDataLocation reqLocation = new IloDataLocation(
	  				IloTableIds.RelaxedRequirementId().toString(), -1,
	  				new IloRowKeyImpl(row.getValue(0)));
	  			
	  			_dataLocAsKey.put(dataLoc, reqLocation);
	  			_reqIdAsKey.put(row.getStringValue(0), dataLoc);
          }
          catch (Exception ex) {
             // When a row fails while its locations are being built, the error is printed, nothing
             // from that row is stored, and the loop goes on to the next row.
             ex.printStackTrace();
          }
		}
	}
	
   private IloDataLocation makeDataLocation(IloRow row) {
      final int colIndex = row.getIntValue(2);
      final String dataset = row.getStringValue(1);
      final String keyAsString = row.getStringValue(3);
      final String tableId = makeTableId(dataset);
      
      return new IloDataLocation(tableId, colIndex, makeRowKey(tableId, _schemaCatalog, keyAsString));
   }
   
   /**
    * Parses the key text using the Java classes of the table's primary-key columns, in schema
    * order; an unknown table id throws IllegalArgumentException, and the constructor catches that
    * for each row.
    */
   private static IloRowKey makeRowKey(String tableId, IloSchemaCatalog schemaCatalog, String keyAsString) {
	      IloSchema schema = schemaCatalog.getTableSchema(tableId);
	      if (schema == null)
	         throw new IllegalArgumentException("ID " + tableId + " does not exist");
	      List<IloColumn> columns = schema.getPrimaryKeyColumns();
	      
	      Class[] classes = new Class[columns.size()];
	      for (int i = 0; i < columns.size(); i++) {
	         classes[i] = columns.get(i).getDataType().getJavaClass();
	      }

	      return new IloRowKeyImpl(classes, keyAsString);
	  }
   
   private String makeTableId(String dataset) {
   		// This one dataset name maps to the fixed goal-constraint table id; every other name is
   		// turned into a full id through the schema catalog.
   		if ("ilog.studio.decisionVariableConstraints".equals(dataset)) // Goal constraints dataset maps to a fixed table id
   			return IloTableIds.GoalConstraintId().toString();
   		
	    return IloHelper.makeFullAppId(_schemaCatalog, dataset);   		
   }
   
   @Deprecated
   public boolean isRequirementLinked(IloCompositeId requirementName) {
      return isRequirementLinked(requirementName == null ? null : requirementName.toString());             
   }
   
   public boolean isRequirementLinked(String requirementName) {
      return _reqIdAsKey.get(requirementName) != null;
   }
   
   @Deprecated
   public IloDataLocation getDataLocation(IloCompositeId requirementName) {
      return getDataLocation(requirementName == null ? null : requirementName.toString());
   }      
   
   public IloDataLocation getDataLocation(String requirementName) {
      return _reqIdAsKey.get(requirementName);
   } 
   
   @Deprecated
   public boolean isLocationInvolved(IloDataLocation data, IloTableProvider tableProvider) {
	   return getRequirementLocation(data, tableProvider) != null;
   }
   
   public boolean isLocationInvolved(IloDataLocation data, IloTableContainer tableContainer) {
	   return getRequirementLocation(data, tableContainer) != null;
   }
 
   @Deprecated
   public IloDataLocation getRequirementLocation(IloDataLocation dataLoc, IloTableProvider tableProvider) {
	   // The cast requires the provider to also be a table container; otherwise a
	   // ClassCastException is thrown.
	   return getRequirementLocation(dataLoc, (IloTableContainer) tableProvider);
   }   

   public IloDataLocation getRequirementLocation(IloDataLocation dataLoc, IloTableContainer tableContainer) {
	   // The row key is resolved against the given container; when it cannot be resolved, the
	   // location counts as not linked.
	   IloRowKey key = dataLoc.getRowKey(tableContainer);
	   if (key == null)
		   return null;
	   
	   dataLoc = new IloDataLocation(dataLoc.getTable(), dataLoc.getColIndex(), key);
	   IloDataLocation requirementLoc = _dataLocAsKey.get(dataLoc);
	   // A cell with no link of its own falls back to a link on its whole line: column 4 of a row
	   // is covered by an entry for the same table and row with column -1.
	   if ((requirementLoc == null) && (dataLoc.getColIndex() != -1)) {
		   final IloDataLocation line = new IloDataLocation(dataLoc.getTable(), -1, dataLoc.getRowKey(tableContainer));
	       requirementLoc = _dataLocAsKey.get(line);
	   }
	   
	   return requirementLoc;
   }

   @Deprecated
   public boolean isTableColumnInvolved(IloTableId tableId, int column, boolean checkFullLine, IloTableProvider tableProvider) {
	   return isTableColumnInvolved(tableId.toString(), column, checkFullLine, (IloTableContainer) tableProvider);
   }   
   
   public boolean isTableColumnInvolved(String tableId, int column, boolean checkFullLine, IloTableContainer tableContainer) {
	  final IloTable suspect = tableContainer.getTable(tableId);
      if (suspect == null)
    	  return false;

      suspect.getTableSchema();
      
      // Picks the cheaper scan: with fewer rows than links, each row is looked up in the map;
      // otherwise each link is checked against the table. For example, 3 rows against 50 links
      // needs at most 6 lookups when full lines are checked.
      if (suspect.getRows().size() < _dataLocAsKey.size()) {
    	   // Check for all the rows in the table
    	  for (IloRow row : suspect.getRows()) {
    		  IloDataLocation loc = new IloDataLocation(tableId, column, row.getRowKey());
    		  if (_dataLocAsKey.get(loc) != null)
    			  return true;
    		  
    		  if (checkFullLine) {
	    		  loc = new IloDataLocation(tableId, -1, row.getRowKey());
	    		  if (_dataLocAsKey.get(loc) != null)
	    			  return true;
    		  }
    	  }
          
          return false;    		  
      }
      else {
          // Scan through the links
	      for (Iterator it = _dataLocAsKey.keySet().iterator(); it.hasNext();) {
	    	 IloDataLocation location = (IloDataLocation) it.next();
	    	 // A link counts when it names this table and either the requested column or, when
	    	 // checkFullLine is set, the whole line, and its row is present in the table.
	    	 if (location.getTable().equals(tableId) &&
	    		(location.getColIndex() == column || (checkFullLine && location.getColIndex() == -1))) {
	    		    final IloRowKey key = location.getRowKey(tableContainer);
	    		    if (suspect.getRowAtKey(key) != null) {
	    		    	return true;
	    		    }
	    	 }
	      }
	      
	      return false;
      }    
  }
}
