/*
 * Legacy contract for a scenario. It gives access to tables by string id, to their schemas and to
 * new rows, and to the namespace profile manager. It also provides views for the scenario's input,
 * goal bounds and solution output, and a name that can be set and read.
 */
package ilog.odm.scenario;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.scenario.data.IloRow;
import ilog.odm.scenario.data.IloSchema;
import ilog.odm.scenario.data.IloTable;
import ilog.odm.scenario.data.IloTableContainer;
import ilog.odm.scenario.report.IloGoalBoundsReport;
import ilog.odm.scenario.report.IloSolutionReport;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;

import java.util.Iterator;

/**
 * Object representing a scenario in the simulation framework.
 */
@Deprecated
public interface IloScenario
{
   public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

   public IloTableContainer getOldTableContainer();

   public IloNameSpaceProfileManager getNameSpaceProfileManager();

   public IloScenarioInput getInput();

   public IloGoalBoundsReport getGoalBoundsReport();

   public IloSolutionReport getOutput();

   public IloSchema getSchema(String tableId);

   public IloTable getLegacyTable(String tableId);

   public IloRow makeNewRow(String tableId);

   @Deprecated
   public void setTable(String tableId, IloTable table);

   public Iterator tableIdsIterator();

   public void setName(String name)
      throws IloDataException;

   public String getName();

}
