/*
 * Decides whether a Gantt activity passes a filter by mapping it to its domain activity and asking
 * the domain filter, which also gets that activity's domain parent. An activity with no domain
 * counterpart fails, unless its ID marks it as the root activity.
 */
package ilog.odm.studio.views.gantt.style;

import ilog.odm.studio.views.gantt.model.IloGanttMappingModel;
import ilog.odm.utils.filter.IloAbstractFilter;
import ilog.views.gantt.IlvActivity;
import ilog.views.util.filter.IlvAbstractFilter;

public class IloActivityFilter extends IlvAbstractFilter<IlvActivity> {

  public static final String COPYRIGHT_NOTICE="Copyright Example Vendor 2005,2012";

  public IloActivityFilter(IloGanttMappingModel mappingModel, IloAbstractFilter domFilter) {
    _mappingModel = mappingModel;
    _domFilter = domFilter;
  }

  @Override
  public boolean evaluate(IlvActivity ilvActivity) {
    Object domActivity = _mappingModel.getActivity(ilvActivity);
    if (domActivity != null) {
      return _domFilter.accept(domActivity, _mappingModel.getParentActivity(domActivity));
    } else if ("__RootActivity".equals(ilvActivity.getID())) { // ID of the root activity
      return true;
    } else {
      // The mapping model had no domain activity for this ID, so the filter rejects it.
      return false;
    }
  }

  private final IloGanttMappingModel _mappingModel;
  private final IloAbstractFilter _domFilter;
}
