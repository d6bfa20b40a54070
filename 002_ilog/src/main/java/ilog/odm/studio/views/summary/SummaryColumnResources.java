/*
 * Holds the nine column header strings. The chosen constructor fills them once, and each has one
 * getter. The no-argument constructor uses fixed English text. The other asks the resource
 * provider for one formatted string per "MSComparisonView.column" key, so those headers follow
 * whatever text the provider returns. All fields are final, so headers cannot change after
 * construction.
 */
package ilog.odm.studio.views.summary;

import ilog.odm.utils.IloResourceProvider;

/** Utility class for the i18n of column titles */
class SummaryColumnResources {

	/** Copyright notice */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * One field per getter; every constructor must assign all nine because they are final.
	 */
	private final String _txt_RelaxationsCount, _txt_HighestRelaxedPrio, 
						_txt_Scenario, _txt_Path, _txt_IsFeasible, _txt_Gap, 
						_txt_HasResult, _txt_IsOptimal, _txt_IsUpToDate;
	
	/** Default version with built-in English titles */
	SummaryColumnResources() {
		// Fixed English headers, used when no resource provider is supplied.
		_txt_RelaxationsCount = "Relaxations Count";
		_txt_HighestRelaxedPrio = "Highest Relaxed Prio.";
		_txt_Scenario = "Scenario";
		_txt_Path = "Path";
		_txt_IsFeasible = "Is Feasible";
		_txt_Gap = "Gap";
		_txt_HasResult = "Has Result";
		_txt_IsOptimal = "Is Optimal";
		_txt_IsUpToDate = "Is Up-to-date";
	}
	
	/** Resource provider version */
	SummaryColumnResources(IloResourceProvider provider) {
		// Each key ends with the suffix of its getter, e.g. the RelaxationsCount key feeds
		// getRelaxationsCountDefaultColumnHeader; no pattern arguments are passed.
		_txt_RelaxationsCount = provider.getFormattedString("MSComparisonView.column.RelaxationsCount", null);
		_txt_HighestRelaxedPrio = provider.getFormattedString("MSComparisonView.column.HighestRelaxedPrio", null);
		_txt_Scenario = provider.getFormattedString("MSComparisonView.column.Scenario", null);
		_txt_Path = provider.getFormattedString("MSComparisonView.column.Path", null);
		_txt_IsFeasible = provider.getFormattedString("MSComparisonView.column.IsFeasible", null);
		_txt_Gap = provider.getFormattedString("MSComparisonView.column.Gap", null);
		_txt_HasResult = provider.getFormattedString("MSComparisonView.column.HasResult", null);
		_txt_IsOptimal = provider.getFormattedString("MSComparisonView.column.IsOptimal", null);
		_txt_IsUpToDate = provider.getFormattedString("MSComparisonView.column.IsUpToDate", null);
	}
	
	String getRelaxationsCountDefaultColumnHeader()
	{
	    return _txt_RelaxationsCount ;
	}
	
	String getHighestRelaxedPriorityDefaultColumnHeader()
	{
	    return _txt_HighestRelaxedPrio ;
	}
	
	String getScenarioNameColumnHeader()
	{
	    return _txt_Scenario;
	}
	
	String getScenarioPathColumnHeader()
	{
	    return _txt_Path;
	}
	
	String getIsFeasibleColumnDefaultColumnHeader()
	{
	    return _txt_IsFeasible ;
	}
	
	String getGapValueColumnDefaultColumnHeader()
	{
	    return this._txt_Gap;
	}
	
	String getHasResultColumnDefaultColumnHeader()
	{
	    return _txt_HasResult ;
	}
	
	String getIsOptimalColumnDefaultColumnHeader()
	{
	    return _txt_IsOptimal ;
	}
	
	String getIsUpToDateColumnDefaultColumnHeader()
	{
	    return _txt_IsUpToDate ;
	}
}
