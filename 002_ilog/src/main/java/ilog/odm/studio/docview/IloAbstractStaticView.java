package ilog.odm.studio.docview;

import ilog.odm.studio.docview.appframefixes.IloPanelView;
import ilog.odm.studio.views.IloStaticView;

/**
 * 
 * IloAbstractStaticView provides utility methods for the static views.
 * 
 */
public abstract class IloAbstractStaticView extends IloPanelView implements
    IloStaticView
{

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
 
  /**
   * Standard constructor.
   */
  protected IloAbstractStaticView()
  {
    
  }

  /**
   * getPath.
   * 
   * @see ilog.odm.studio.views.IloStaticView#getPath()
   */
  public String getPath()
  {
    // For example, a view with id "summary" gets the path "/static/summary". A subclass that
    // overrides getType changes the first segment.
    return "/" + getType() + "/" + getId();
  }

  /**
   * getType.
   * 
   * @see ilog.odm.studio.views.IloStaticView#getType()
   */
  public String getType()
  {
    return "static";
  }

  

}
