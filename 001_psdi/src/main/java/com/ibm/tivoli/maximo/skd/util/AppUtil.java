/*
 * Static helpers for scheduler code: the USEWITH constants name the contexts a caller can test
 * with useWith, and toPercentCompleteType turns a stored text code into the Gantt model's
 * percent-complete enum, falling back to NONE.
 */
package com.ibm.tivoli.maximo.skd.util;

import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;

public class AppUtil
{
   public static final String USEWITH_SCHEDULER = "SCHEDULER";
   public static final String USEWITH_ASSET_SCHEDULER = "SCHEDACM";
   public static final String USEWITH_SCHEDULER_LARGEPROJECT = "SCHEDMAX";
   public static final String USEWITH_REPAIR_LOCATION_CAPACTIY_PLANNING = "RLCAPACITY";
   public static final String USEWITH_REPAIR_LOCATION_ASSIGN = "RLASSIGN";
   public static final String USEWITH_GRAPHICAL_ASSIGN = "GRPASSIGN";
   public static final String USEWITH_CREW_GRAPHICAL_ASSIGN = "CGRPASSIGN";

   /**
    * Checks if the USEWITH value fits any of the supplied values. The comparison is case insensitive.
    */
   public static boolean useWith(final String useWith, final String ... values)
   {
      // A null USEWITH matches nothing, so callers need no null check before asking.
      if (useWith == null)
      {
         return false;
      }

      for (final String v : values)
      {
         // equalsIgnoreCase returns false for a null entry in values, so that entry is skipped
         // rather than failing; e.g. useWith("schedacm", USEWITH_SCHEDULER,
         // USEWITH_ASSET_SCHEDULER) returns true on the second value.
         if (useWith.equalsIgnoreCase(v))
         {
            return true;
         }
      }

      return false;
   }

   public static IMXGanttModel.PercentCompleteType toPercentCompleteType(final String in)
   {
      // Unlike useWith, these comparisons are case sensitive: "task" falls through to the last
      // branch and yields NONE.
      if (in == null || in.trim().length() == 0 || "NONE".equals(in))
      {
         return IMXGanttModel.PercentCompleteType.NONE;
      }
      else if ("TASK".equals(in))
      {
         return IMXGanttModel.PercentCompleteType.TASK;
      }
      else if ("PHYSICAL".equals(in))
      {
         return IMXGanttModel.PercentCompleteType.PHYSICAL;
      }
      else if ("ACTUAL".equals(in))
      {
         return IMXGanttModel.PercentCompleteType.ACTUAL;
      }
      else
      {
         Log.debug("Unknown PercentCompleteType: {}", in);
         return IMXGanttModel.PercentCompleteType.NONE;
      }
   }
}
