/*
 * Builds the SummaryColumn objects the summary view shows. Each one is an anonymous subclass whose
 * fetchValue reads one property of a ScenarioDataBean. Every make method first resolves a settings
 * node under the root given to the constructor, keyed by a string id, so each column's displayed
 * flag and position are stored under that id. Goal and single-row-table columns build their id
 * from caller strings; the others use fixed ids. Some columns also override getValueDataLocation
 * or getToolTip, which SummaryTable uses for links and tooltips.
 */
package ilog.odm.studio.views.summary;

import com.ibm.icu.text.MessageFormat;

import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.studio.settings.IloSettings;

/**
 * Factory for creating SummaryColumn objects.
 */
class SummaryColumnFactory {
	
	  /** Copyright notice */
	  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	  
	  /**
	   * Parent node holding one "column" child per column id. getOrMakeColumnSettings calls
	   * methods on it, so it must be non-null before any make method runs.
	   */
	  private final IloSettings _columnSettings;

	  /**
	   * Constructor.
	   * @param	columnSettings	settings root settings for columns
	   */
	  public SummaryColumnFactory(IloSettings columnSettings) {
		  this._columnSettings = columnSettings;
	  }
  
  
  /**
   * There is no value format, so SummaryTable keeps the delegate renderer's text for the name.
   */
  SummaryColumn makeScenarioNameColumn( final String displayName ){
    return
       new SummaryColumn(displayName,String.class, null, getOrMakeColumnSettings("scenarioName"))
       {
         protected Object fetchValue( ScenarioDataBean scenario )
         {
        	  
        	 // The combined check must come first: a scenario that is both current and reference
        	 // would otherwise match the current-only branch and lose its reference marker. Each
        	 // marked case fills a localized pattern with the name as its only argument; an
        	 // unmarked scenario shows its bare name.
        	 if (scenario.isCurrent() && scenario.isReference())
        	 {
        		return IloOdmResourceProvider.getResourceProvider().getFormattedString("IloScenarioContextView.referenceAndCurrentScenario.tree.name", new Object[] {scenario.getName()});
        	 }
        	 else if (scenario.isCurrent())
        		 return IloOdmResourceProvider.getResourceProvider().getFormattedString("IloScenarioContextView.currentScenario.tree.name", new Object[] {scenario.getName()});
	         else if (scenario.isReference())
	        	 return IloOdmResourceProvider.getResourceProvider().getFormattedString("IloScenarioContextView.referenceScenario.tree.name", new Object[] {scenario.getName()});
        	 else return scenario.getName();
         }
         
         // The tooltip gives the full path while the cell shows only the decorated name.
         public String getToolTip(ScenarioDataBean scenario)
         {
         	 return scenario.getPath();
         }
    } ;
  }
  
  SummaryColumn makeScenarioPathColumn( final String displayName ){
    return
       new SummaryColumn(displayName, String.class, null, getOrMakeColumnSettings("scenarioPath"))
       {
         protected Object fetchValue( ScenarioDataBean scenario )
         {
           return scenario.getPath() ;
         }
       } ;
  }
  
  /**
   * Finds the "column" child whose id attribute equals id. If there is none, it creates one and
   * tags it with that id so the next call finds it. Two columns made with the same id therefore
   * share one node and its stored settings.
   */
  private IloSettings getOrMakeColumnSettings(String id) {
	  IloSettings result = _columnSettings.getChild(SummaryColumn.SETTING_ELT__COLUMN, SummaryColumn.SETTING_ATT__COLUMN_ID, id);
	  if (result == null) {
		  result = _columnSettings.addChild(SummaryColumn.SETTING_ELT__COLUMN);
		  result.setString(SummaryColumn.SETTING_ATT__COLUMN_ID, id);
	  }
	  return result;
  }
  
  SummaryColumn makeGoalValueColumn(final String goalId, 
		  						    final String displayName, 
		  						    final Class valueClass,
		  						    MessageFormat format)
  {
	  // The caller's value class decides rendering and charting: SummaryTable draws the value with
	  // the default renderer for that class, and SummaryChartModel exposes the column only for a
	  // Number subclass. For example, goal "g1" gets the id "goal@g1".
	  return new SummaryColumn(displayName, valueClass, format, getOrMakeColumnSettings("goal@" + goalId)){
  
	    protected Object fetchValue( ScenarioDataBean scenario )
	    {
	      return scenario.getGoalValue(goalId);
	    }
	    
	    // A non-null location together with a non-null value makes SummaryTable render the cell
	    // text as a link.
	    IloDataLocation getValueDataLocation(ScenarioDataBean scenario) {
	    	return scenario.getGoalValueLocation(goalId);
	    }
	    
	  };
  }
  /**
   * Makes a SummaryColumn for a value of a single-row table, given its id.
   * @param tableId			id of table to fetch the value from
   * @param columnId		id of column in table to analyze
   * @return			the new column
   */
  SummaryColumn makeSingleRowTableColumn(final String tableId, 
		  			final String columnId, final String displayName, 
		  			final Class valueClass,
		  			MessageFormat format)
  {
	  // Table "t" with column "c" gets the id "t@c".
	  return new SummaryColumn(displayName, valueClass, format, getOrMakeColumnSettings(tableId + "@" + columnId)){
  
	    protected Object fetchValue( ScenarioDataBean scenario )
	    {
	      return scenario.getSingleRowTableValue(tableId, columnId);
	    }
	    
	    IloDataLocation getValueDataLocation(ScenarioDataBean scenario) {
	    	return scenario.getSingleRowTableValueLocation(tableId, columnId);
	    }
	    
	  };
  }
  
  SummaryColumn makeIsFeasibleColumn( String displayName, MessageFormat format )
  {
    // With the Boolean value class, SummaryTable draws this cell with its check-icon renderer.
    return new SummaryColumn(displayName, Boolean.class, format, getOrMakeColumnSettings("isFeasible"))
    {
      protected Object fetchValue( ScenarioDataBean scenario )
      {
        return scenario.isFeasible();
      }
    };
  }
  
  SummaryColumn makeGapValueColumn( String displayName, MessageFormat format )
  {
    // Double is a Number subclass, so SummaryChartModel can chart this column.
    return new SummaryColumn(displayName, Double.class, format, getOrMakeColumnSettings("gap"))
    {
      protected Object fetchValue( ScenarioDataBean scenario )
      {
        return scenario.getGapValue();
      }
    };
  }
  
  SummaryColumn makeHasResultColumn( String displayName, MessageFormat format )
  {
    return new SummaryColumn(displayName, Boolean.class, format, getOrMakeColumnSettings("hasResult"))
    {
      protected Object fetchValue( ScenarioDataBean scenario )
      {
        return scenario.hasResult();
      }
    };
  }
  
  SummaryColumn makeIsOptimalColumn( String displayName, MessageFormat format )
  {
    return new SummaryColumn(displayName, Boolean.class, format, getOrMakeColumnSettings("isOptimal"))
    {
      protected Object fetchValue( ScenarioDataBean scenario )
      {
        return scenario.isSolutionOptimal();
      }
    };
  }
  
 SummaryColumn makeIsUpToDateColumn( String displayName , MessageFormat format)
  {
    return new SummaryColumn(displayName, Boolean.class, format, getOrMakeColumnSettings("isUpToDate"))
    {
      protected Object fetchValue( ScenarioDataBean scenario )
      {
        return scenario.isOutputUpToDate();
      }
    };
  }
  
  SummaryColumn makeHighestRelaxedPriorityColumn( String displayName , MessageFormat format)
  {
    return new SummaryColumn(displayName, Integer.class, format, getOrMakeColumnSettings("highestRelaxedPriority"))
    {
      protected Object fetchValue( ScenarioDataBean scenario )
      {
        return scenario.getHighestRelaxedPriority();
      }
    };
  }
  
  SummaryColumn makeRelaxationsCountColumn( String displayName , MessageFormat format)
  {
    return new SummaryColumn(displayName, Integer.class, format, getOrMakeColumnSettings("relaxationsCount"))
    {
      protected Object fetchValue( ScenarioDataBean scenario )
      {
        return scenario.getRelaxationsCount();
      }
      
      // Among the result-status columns this is the only one with a location, so it is the only
      // one of them that can show as a link.
      IloDataLocation getValueDataLocation(ScenarioDataBean scenario) {
	    	return scenario.getRelaxationDataLocation();
      }
    };
  }
  
}
