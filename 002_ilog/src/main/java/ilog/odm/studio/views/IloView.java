package ilog.odm.studio.views;

/**
 * Interface implemented by views
 */
public interface IloView {
  /**
   * Implicitly public, static and final; every implementing class inherits this constant.
   */
  public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * Returns the folder path identifier
   *  
   * @return the folder ID
   */
  String getPath();

  /**
   * Returns the view ID
   * 
   * @return the view ID
   */
  String getId();
  
  /**
   * Returns the view type
   * 
   * @return the view type
   */
  String getType();
}
