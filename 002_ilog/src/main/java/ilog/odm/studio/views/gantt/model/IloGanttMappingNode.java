/*
 * A Gantt mapping tree node that can report a string identifier.
 */
package ilog.odm.studio.views.gantt.model;

public interface IloGanttMappingNode {
   public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

   public String getId();
}
