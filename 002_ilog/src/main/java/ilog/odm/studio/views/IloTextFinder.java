package ilog.odm.studio.views;

/**
 * 
 * The text finder interface that implement the behavior of finding text in 
 * particular UI component. 
 *  
 */
public interface IloTextFinder {
   /**
    * As an interface field this is implicitly public, static and final. Implementing classes
    * inherit it unless they declare their own.
    */
   public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  
  
  /**
   * Initializes the text finder for a given selection
   * @param desc the selection
   */
  public abstract void initPosition(IloSelectionDescription desc);
  
  /**
   * Set back the cursor of the text finder to the beginning of the view
   */
  public abstract void toTop();

  /**
   * Performs a search in the view and returns the found selection if any
   * @param search the text to search
   * @param forward if it is a forward search or not
   * @return the selection or null if nothing found
   */
   public abstract IloSelectionDescription nextMatchForward(String search,
      boolean forward); 
  
}
