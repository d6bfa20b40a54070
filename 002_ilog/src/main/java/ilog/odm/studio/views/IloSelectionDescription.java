package ilog.odm.studio.views;

import java.io.Serializable;

/**
 * This class represents the selection in a view. It records the information (such as row, column) that is used for showing the selected
 * element in another view.
 */
public abstract class IloSelectionDescription implements Serializable {
   /**
    * The copyright notice.
    */
   public static final String COPYRIGHT_NOTICE =
         "Copyright IBM Corporation 2005,2012";

   private static final long serialVersionUID = 1L;

   public static class NoSelection extends IloSelectionDescription {

      private static final long serialVersionUID = 1258237532577943444L;

      protected NoSelection(String viewId) {
         super(viewId);
      }
   }
   
   /**
    * Shared instance whose view id is null.
    */
   private static final NoSelection NO_SELECTION = new NoSelection(null);
   
   private final String _viewId;

   /**
    * Off by default. showSelection in IloSchemaView scrolls and selects only when this is set.
    */
   private boolean _toShow = false;

   protected IloSelectionDescription(final String viewId) {
      this._viewId = viewId;
   }

   public String getViewId() {
      return _viewId;
   }

   public static IloSelectionDescription NoSelection() {
      return NO_SELECTION;
   }
   
   /**
    * Returns a new instance on each call, bound to the given view id.
    */
   public static IloSelectionDescription NoSelection(final String viewId) {
      return new NoSelection(viewId);
   }

   public boolean isToShow() {
      return _toShow;
   }

   public void setToShow(final boolean toShow) {
      _toShow = toShow;
   }
}
