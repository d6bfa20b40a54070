package ilog.odm.studio.views;

/**
 * This interface represents the base interface of static views.
 */
public interface IloStaticView extends IloView {
   /**
    * The copyright notice.
    */
   String COPYRIGHT_NOTICE =
         "Copyright IBM Corporation 2005,2012";

   /**
    * Issues View ID.
    */
   String INPUT_ISSUES_VIEW = "odm.view.Issues";

   /**
    * Scenario Explorer ID.
    */
   String SCENARIO_EXPLORER_VIEW = "odm.view.ScenarioExplorer";

   /**
    * View Explorer ID.
    */
   String VIEW_EXPLORER_VIEW = "odm.view.ViewExplorer";

   /**
    * Dashboard View ID.
    */
   String DASHBOARD_VIEW = "odm.view.Dashboard";

   /**
    * View type used for static views.
    */
   String TYPE = "static";
}
