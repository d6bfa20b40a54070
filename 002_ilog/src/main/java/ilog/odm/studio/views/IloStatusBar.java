package ilog.odm.studio.views;

/**
 * This interface represents the status bar component.
 */
public interface IloStatusBar {

   /**
    * The copyright notice.
    */
   String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

   /**
    * Sends a message to the status bar.
    *
    * @param message the message to display
    */
   void sendMessage(String message);
}
