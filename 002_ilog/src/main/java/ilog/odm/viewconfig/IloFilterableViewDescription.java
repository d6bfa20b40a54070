package ilog.odm.viewconfig;

import ilog.odm.viewconfig.filter.IloFilterDescription;
import ilog.odm.viewconfig.filter.IloTableFilterDescription;
import ilog.odm.viewconfig.handler.IloRMAnnotation;

/**
 * Represents a view that can be filtered.
 *
 * <p>
 * Set a filter on a view with
 * {@link ilog.odm.viewconfig.IloFilterableViewDescription#setFilterDescription(IloFilterDescription)}.
 * <p>
 * The kind of conditions accepted as filters depends on the type of
 * the object you set as the filter. By default, a filterable view
 * has a filter of type {@link ilog.odm.viewconfig.filter.IloTableFilterDescription} 
 * so that the view accepts a condition applied on a single table.
 */
public abstract class IloFilterableViewDescription extends IloViewDescription {

  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
  
  private IloFilterDescription _filterDescription;
  
  
  protected IloFilterableViewDescription(String id, IloRMAnnotation annotation) {
    super(id, annotation);
    // Every new filterable view starts with a single-table filter, so getFilterDescription is
    // non-null unless null is set later.
    setFilterDescription(new IloTableFilterDescription());
  }

  /**
   * @return The filter description.
   */
  public IloFilterDescription getFilterDescription() {
    return _filterDescription;
  }

  /**
   * Attaches a filter description to this view description.
   * @param filterDescription The filter description or null.
   */
  public void setFilterDescription(IloFilterDescription filterDescription) {
    _filterDescription = filterDescription;
    // Null is accepted and clears the filter. Only the new filter gets the back-link; a replaced
    // filter keeps its link to this view.
    if (filterDescription != null)
      _filterDescription.setViewDescription(this);
  }
}
