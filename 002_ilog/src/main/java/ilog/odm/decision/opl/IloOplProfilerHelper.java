/*
 * Static helpers that open and close named ODM profiling sections on an optional IloOplProfiler
 * while building requirements, goal breakdowns and the goal-breakdown collection. Each start call
 * is meant to be paired with its matching end call, and the static DEPTH counter, shared by all
 * callers, tracks the nesting. Section labels are resource-bundle strings formatted with the given
 * id. A null profiler skips the section calls, and DISABLED skips everything, DEPTH included.
 */
package ilog.odm.decision.opl;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.resource.IloResourceBundle;
import ilog.opl.IloOplProfiler;

/**
 * Helper to profile the building of OPL decision models with an {@link IloOplProfiler}.
 */
public class IloOplProfilerHelper {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
  
  // switches for profiler development: DISABLED turns profiling off, TRACE prints a stack trace at each depth change
  static boolean DISABLED = false;
  static boolean TRACE = false;
  
  static final String BUILD_REQUIREMENTS = "ilog.odm.decision.opl.profiling.buildRequirements";
  static final String BUILD_GOAL_BREAKDOWN = "ilog.odm.decision.opl.profiling.buildGoalBreakdown";
  static final String BUILD_GOAL_BREAKDOWN_COLLECTION = "ilog.odm.decision.opl.profiling.buildGoalBreakdownCollection";


  /**
   * Current nesting level, raised by each start and lowered by each end. It is static, so all
   * threads and all builds share one count.
   */
  static int DEPTH = 0;
    
  

  /**
   * Unlike the other start methods, this one opens its section with reenterSectionODM rather than
   * enterSectionODM, labelled from BUILD_REQUIREMENTS with the id.
   */
  public static void startBuildingRequirements(IloOplProfiler profiler, String id) {
    
    if(DISABLED)
    {
      return;
    }
    
    if (profiler!=null) {
      IloResourceBundle resourceProvider = IloOdmResourceProvider.getResourceProvider();
      profiler.reenterSectionODM(resourceProvider.getFormattedString(BUILD_REQUIREMENTS, new Object[] { id }));
    }
    DEPTH++;
    if(TRACE)
    {
      // The exception is only created to print a stack trace tagged with the new depth; it is
      // never thrown.
      new Exception("$$$$ DEPTH = "+DEPTH).printStackTrace();
      
    }
  }

  public static void endBuildingRequirements(IloOplProfiler profiler) {
    
    if(DISABLED)
    {
      return;
    }
    
    if (profiler!=null) {
      profiler.exitSectionODM(); 
    }
    DEPTH--;

    if(TRACE)
    {
      new Exception("$$$$ DEPTH = "+DEPTH).printStackTrace();
    }    
  }

  /**
   * The collection label takes no arguments, so null is passed as the format arguments.
   */
  public static void startBuildingGoalsBreakDownCollection(IloOplProfiler profiler) {
    
    if(DISABLED)
    {
      return;
    }
    
    if (profiler!=null) {
      IloResourceBundle resourceProvider = IloOdmResourceProvider.getResourceProvider();
      profiler.enterSectionODM(resourceProvider.getFormattedString(BUILD_GOAL_BREAKDOWN_COLLECTION, null));
    }
    DEPTH++;
    if(TRACE)
    {
      new Exception("$$$$ DEPTH = "+DEPTH).printStackTrace();
      
    }    
  }

  public static void endBuildingGoalsBreakDownCollection(IloOplProfiler profiler) {
    
    if(DISABLED)
    {
      return;
    }    
    
    if (profiler!=null) {
      profiler.exitSectionODM(); 
    }
    DEPTH--;    
    if(TRACE)
    {
      new Exception("$$$$ DEPTH = "+DEPTH).printStackTrace();
    }        
  }


  public static void startBuildingGoalBreakDown(IloOplProfiler profiler, String id) {
    if(DISABLED)
    {
      return;
    }
    
    if (profiler!=null) {
      IloResourceBundle resourceProvider = IloOdmResourceProvider.getResourceProvider();
      profiler.enterSectionODM(resourceProvider.getFormattedString(BUILD_GOAL_BREAKDOWN, new Object[] { id }));
    }
    DEPTH++;
    if(TRACE)
    {
      new Exception("$$$$ DEPTH = "+DEPTH).printStackTrace();
      
    }        
  }
  
  

  public static void endBuildingGoalBreakDown(IloOplProfiler profiler) {
    
    if(DISABLED)
    {
      return;
    }
    
    if (profiler!=null) {
      profiler.exitSectionODM();
      DEPTH--;
      if(TRACE)
      {
        new Exception("$$$$ DEPTH = "+DEPTH).printStackTrace();
      }         
    }
  }

}
