/*
 * Shared column and definition names for the TreeGrid-based Gantt view, plus a lookup from a
 * numeric Maximo data type to a TreeGrid column type. The static block fills the map once, and the
 * two getTreeGridTypeFromDataType overloads read it; isHiddenBasedOnOrder decides column
 * visibility from a property's order.
 */
package com.ibm.tivoli.maximo.skd.util;

import com.ibm.tivoli.maximo.skd.model.IMXGanttPropertyInfo;
import com.ibm.tivoli.maximo.skd.model.MXGanttPropertyInfo;

import java.util.HashMap;
import java.util.Map;

public class ColUtils
{
   public static final String COL_INTERNAL_DURATION = "DUR";
   public static final String COL_INTERNAL_RUN = "RUN";
   public static final String COL_INTERNAL_GANTT = "G";
   public static final String COL_INTERNAL_NAME = "name";
   public static final String COL_INTERNAL_START = "startTime";
   public static final String COL_INTERNAL_END = "endTime";

   public static final String COL_INTERNAL_RESOURCES = "_Resources";
   public static final String COL_RESOURCES = "Resources";
   public static final String COL_INTERNAL_OBJECTNAME = "_OBJECTNAME";
   public static final String COL_INTERNAL_STATUS = "STATUS";

   public static final String DEF_INTERNAL_RUN = "Run";
   public static final String DEF_INTERNAL_RunData = "RunData";

   public static final String COL_INTERNAL_CPM_DESCENDENTS = "_TG_DESENDANTS";
   public static final String COL_INTERNAL_CPM_DESCENDENTS_ENFORCELEADLAG = "_TG_DESENDANTS_EnforceLeadLag";
   public static final String COL_INTERNAL_HAS_ERRORS = "_HAS_ERRORS";

   public static final String COL_INTERNAL_GANTT_CALENDAR = "_GCAL";
   public static final String COL_INTERNAL_NW_PARTS = "_NWPARTS";

   public static final String CAL_INCLUDE = "ShiftsInclude";

   // Maximo data type number -> TreeGrid column type
   public static Map<Integer, String> MAXIMO_TO_TREEGRIDMAP = new HashMap<Integer, String>();

   /**
    * Several data types share one TreeGrid type; a number not put here, for example 999999, gets
    * null from the lookups below, so callers must allow for a missing type.
    */
   static
   {
      MAXIMO_TO_TREEGRIDMAP.put(0, "Text");
      MAXIMO_TO_TREEGRIDMAP.put(11, "Float");
      MAXIMO_TO_TREEGRIDMAP.put(19, "Int");
      MAXIMO_TO_TREEGRIDMAP.put(18, "Text");
      MAXIMO_TO_TREEGRIDMAP.put(17, "Text");
      MAXIMO_TO_TREEGRIDMAP.put(15, "Text");
      MAXIMO_TO_TREEGRIDMAP.put(16, "Text");
      MAXIMO_TO_TREEGRIDMAP.put(3, "Date");
      MAXIMO_TO_TREEGRIDMAP.put(4, "Date");
      MAXIMO_TO_TREEGRIDMAP.put(9, "Float");
      MAXIMO_TO_TREEGRIDMAP.put(10, "Float");
      MAXIMO_TO_TREEGRIDMAP.put(8, "Float");
      MAXIMO_TO_TREEGRIDMAP.put(13, "Text");
      MAXIMO_TO_TREEGRIDMAP.put(6, "Int");
      MAXIMO_TO_TREEGRIDMAP.put(14, "Text");
      MAXIMO_TO_TREEGRIDMAP.put(2, "Text");
      MAXIMO_TO_TREEGRIDMAP.put(7, "Int");
      MAXIMO_TO_TREEGRIDMAP.put(5, "Date");
      MAXIMO_TO_TREEGRIDMAP.put(99, "Text");
      MAXIMO_TO_TREEGRIDMAP.put(8, "Float");
      MAXIMO_TO_TREEGRIDMAP.put(1, "Text");
      MAXIMO_TO_TREEGRIDMAP.put(12, "Bool");
   }

   /**
    * The cast requires the concrete MXGanttPropertyInfo, so any other implementation throws
    * ClassCastException; an order of 0 or below hides the column, 1 or more shows it.
    */
   public static boolean isHiddenBasedOnOrder(final IMXGanttPropertyInfo pi)
   {
      return ((MXGanttPropertyInfo) pi).getOrder() < 1;
   }

   /**
    * Boxes the property's data type and looks it up; e.g. a data type of 3 yields "Date", and 12
    * yields "Bool".
    */
   public static String getTreeGridTypeFromDataType(final IMXGanttPropertyInfo pi)
   {
      return MAXIMO_TO_TREEGRIDMAP.get(pi.getDataType());
   }

   /**
    * Same lookup for a bare type number, such as one from InputParamMboUtil.getMaxType: "INTEGER"
    * maps there to 6, which gives "Int" here.
    */
   public static String getTreeGridTypeFromDataType(final int type)
   {
      return MAXIMO_TO_TREEGRIDMAP.get(type);
   }

}
