/*
 * Adapts the full view of a namespace manager to the legacy scenario interface. Every table
 * operation goes through that namespace view. Input, goal-bounds settings and report objects are
 * built anew over the view on each call, so the scenario keeps no state for them. Table ids passed
 * to the table methods may be short or fully qualified and are normalized with makeTableId before
 * use. Naming, locking and saving all throw UnsupportedOperationException.
 */
package ilog.odm.scenario;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloLock;
import ilog.odm.scenario.data.IloNameSpaceManager;
import ilog.odm.scenario.data.IloNameSpaceViewWrapper;
import ilog.odm.scenario.data.IloRow;
import ilog.odm.scenario.data.IloSchema;
import ilog.odm.scenario.data.IloTable;
import ilog.odm.scenario.data.IloTableContainer;
import ilog.odm.scenario.input.IloGoalBoundsSettings;
import ilog.odm.scenario.report.IloGoalBoundsReport;
import ilog.odm.scenario.report.IloSolutionReport;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;

import java.util.Iterator;

@Deprecated
public class IloScenarioImpl extends IloNameSpaceViewWrapper
      implements IloScenario {

   public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

   private static final long serialVersionUID = -9116510843608271814L;

   /**
    * Set at construction and passed to each input object that getInput builds.
    */
   private final IloScenarioProfile _scenarioProfile;

   public IloScenarioImpl(IloNameSpaceManager namespace,
                          IloScenarioProfile scenarioProfile)
   {
      // The wrapped view is the manager's full view, taken once at construction.
      super(namespace.getFullView());
      _scenarioProfile = scenarioProfile;
   }

   @Override
   public IloNamespaceView getNamespaceView()
   {
      // Returns the wrapped view, through which every other method here reaches the tables.
      return super.getNamespaceView();
   }

   @Override
   public IloTableContainer getOldTableContainer()
   {
      // The namespace view itself serves as the table container.
      return getNamespaceView();
   }

   @Override
   public IloNameSpaceProfileManager getNameSpaceProfileManager()
   {
      // The profile manager is read from the namespace manager behind the view on every call.
      return getNamespaceView().getNameSpaceManager().getProfile();
   }

   @Override
   public IloScenarioInput getInput()
   {
      // A new input object is made on every call, so two calls return distinct objects over the
      // same view and profile.
      IloScenarioInput input = new IloScenarioInput(getNamespaceView(),
                                                    _scenarioProfile);
      return input;
   }

   @Override
   public IloGoalBoundsReport getGoalBoundsReport()
   {
      return new IloGoalBoundsReport(getNamespaceView());
   }

   public IloGoalBoundsSettings getGoalBoundsSettings()
   {
      // Like the reports, the settings are built anew over the view on every call.
      return new IloGoalBoundsSettings(getNamespaceView());
   }

   @Override
   public IloSolutionReport getOutput()
   {
      return new IloSolutionReport(getNamespaceView());
   }

   /**
    * Returns the schema with the specified table identifier
    * tableIdWithPrefix. The table identifier may be fully-qualified or not.
    */
   @Override
   public final IloSchema getSchema(String tableIdWithPrefix)
   {
      // Rejecting null here fails with a clear IllegalArgumentException before the id reaches
      // makeTableId.
      if (tableIdWithPrefix == null)
         throw new IllegalArgumentException("table identifier must not be null");
      // makeTableId first converts the given id into the form the view uses, so a short id and a
      // fully qualified id both find the schema.
      return getNamespaceView().getSchema(
                                          getNamespaceView().makeTableId(
                                                                         tableIdWithPrefix));
   }

   /**
    * Returns the table with the specified table identifier tableIdWithPrefix.
    * The table identifier may be fully-qualified or not.
    */
   @Override
   public final IloTable getLegacyTable(String tableIdWithPrefix)
   {
      if (tableIdWithPrefix == null)
         throw new IllegalArgumentException("table identifier must not be null");
      return getNamespaceView().getTable(
                                         getNamespaceView().makeTableId(
                                                                        tableIdWithPrefix));
   }

   /**
    * Makes a new row for the specified table identifier tableIdWithPrefix. The
    * table identifier may be fully-qualified or not.
    */
   @Override
   public final IloRow makeNewRow(String tableIdWithPrefix)
   {
      if (tableIdWithPrefix == null)
         throw new IllegalArgumentException("table identifier must not be null");
      return getNamespaceView().makeNewRow(
                                           getNamespaceView().makeTableId(
                                                                          tableIdWithPrefix));
   }

   /**
    * Sets the table with the specified table identifier tableIdWithPrefix. The
    * table identifier may be fully-qualified or not.
    */
   @Override
   public final void setTable(String tableIdWithPrefix, IloTable table)
   {
      if (tableIdWithPrefix == null)
         throw new IllegalArgumentException("table identifier must not be null");
      // The table is stored through the view under the normalized id, the same form that
      // getLegacyTable and getSchema look up.
      getNamespaceView().setTable(
                                  getNamespaceView().makeTableId(
                                                                 tableIdWithPrefix),
                                  table);
   }

   /**
    * Returns an iterator object over the table identifiers in this scenario.
    */
   @Override
   public final Iterator tableIdsIterator()
   {
      return getNamespaceView().tableIdsIterator();
   }

   @Override
   public String getName()
   {
      // A name can be neither read nor set on this scenario; both accessors throw.
      throw new UnsupportedOperationException("not implemented");
   }

   @Override
   public void setName(String name) throws IloDataException
   {
      throw new UnsupportedOperationException("not implemented");
      
   }

   /**
    * Not supported.
    */
   public IloLock addLock(int type) throws IloDataException
   {
      throw new UnsupportedOperationException("not implemented");
   }

   /**
    * Not supported.
    */
   public void removeLock(IloLock lock)
   {
      throw new UnsupportedOperationException("not implemented");
   }

   /**
    * Not supported.
    */
   public void save() throws IloDataException 
   {
      throw new UnsupportedOperationException("not implemented");
   }
}
