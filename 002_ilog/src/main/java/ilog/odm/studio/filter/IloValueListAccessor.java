package ilog.odm.studio.filter;

import ilog.odm.filtering.IloFilterableModel;
import ilog.odm.filtering.IloFilterableModelEvent;
import ilog.odm.filtering.IloFilterableModelListener;
import ilog.odm.filtering.model.impl.IloBooleanCriterionFilter;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Class used to retrieve list of values, as they are needed by a filter
 * description. This class is initialized with a value provider that will be the
 * source for the lists. This source will usually be the one that has created
 * the descriptions, but it could be any other provider.
 * <p>
 * To avoid unnecessary access to the provider, this class will maintain a cache
 * based on the requested criterion. The cache is cleared when the model state
 * is reported as changed, so that any new request for the values is guaranteed
 * to be accurate.
 */
public class IloValueListAccessor {

  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
  private final IloFilterableModel _model;
  private final Map<String, Object[]> _lists;

  /**
   * Creates an accessor using the given {@link IloFilterableModel} as value
   * list source.
   * 
   * @param model
   *          The filterable model providing the values to initialize the
   *          accessor with.
   */
  public IloValueListAccessor(IloFilterableModel model) {
    _model = model;
    _lists = new HashMap<String, Object[]>();
    model.addFilterableModelListener(new IloFilterableModelListener() {
      @Override
      public void filterableModelChanged(IloFilterableModelEvent event) {
        String criterion = event.getCriterion();
        // A null criterion means that everything may have changed, so the whole cache is dropped.
        // Otherwise only that criterion's list is dropped.
        if (criterion == null) {
          _lists.clear();
        } else {
          _lists.remove(criterion);
        }
      }
    });
  }

  /**
   * Returns the list of values for the given criterion path.
   * 
   * @param criterion
   *          A criterion path, as defined by a
   *          {@link ilog.odm.filtering.IloFilterableModel}.
   * @return An array of values, usable as is in list components or combo boxes.
   */
  public Object[] getList(String criterion) {
    // containsKey is used instead of a null check, so a null result is cached too and is not
    // fetched again until the model reports a change.
    if (!_lists.containsKey(criterion)) {
      Set<Object> values = _model.getUniqueValues(criterion);
      Object[] objects = values == null ? null : values.toArray();
      // A Boolean criterion always lists the true and false texts, whatever unique values the
      // model returned.
      if (Boolean.class.equals(_model.getCriterionClass(criterion))) {
        objects = new Object[] { IloBooleanCriterionFilter.getTrueText(),
            IloBooleanCriterionFilter.getFalseText() };
      }
      _lists.put(criterion, objects);
    }
    return _lists.get(criterion);
  }

  /**
   * Returns true if the list does not currently exists in this accessor. If
   * this method returns false, then the values for this list are either
   * available in a list, or have a known content for Boolean lists.
   */
  public boolean hasListChanged(String criterion) {
    /**
     * A null criterion checks for a complete reset; otherwise only the list of
     * the given criterion is checked.
     */
    return criterion == null ? _lists.isEmpty() : !_lists.containsKey(criterion);
  }
}
