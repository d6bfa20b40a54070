package ilog.odm.studio.filter;

import ilog.odm.filtering.IloFilterableModel;
import ilog.odm.filtering.model.IloCriterionFilter;
import ilog.odm.filtering.model.IloFilter;
import ilog.odm.filtering.model.IloFilterGroup;
import ilog.odm.filtering.model.IloFilterOperator;
import ilog.odm.filtering.model.impl.IloAndFilterGroup;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.viewconfig.filter.IloFilterDescription;

import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

/**
 * This class is used to edit a models filter. <br/>
 * 
 * 
 */
public class IloAndFilterGroupEditor extends IloAbstractFilterGroupEditor {

  //---------------------------------------------------------------------------
  // copyright
  //---------------------------------------------------------------------------

  public static final String COPYRIGHT_NOTICE =
    "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

  // =========================================================================
  // filter group creation
  // =========================================================================

  /**
   * Called by the abstract class to create the filter group.
   * 
   * @see ilog.odm.studio.filter.IloAbstractFilterGroupEditor#createFilterGroup()
   */
  @Override
  protected IloFilterGroup createFilterGroup() {
    // The top-level group is an AND group.
    return new IloAndFilterGroup();
  }

  /**
   * Creates and returns the default criterion for the top level filter. <br/>
   * We always pick the first criterion and the first operator for that criterion.
   * 
   * @return the default criterion
   */
  @Override
  protected IloFilter createSubFilter() {
    
    // Returns null when the model has no criteria, and setFilter then leaves the group empty.
    Set<String> criteria = _filterModel.getCriteria();
    
    if (criteria.isEmpty())
      return null;

    // Takes the first criterion in the set's iteration order, so which criterion is chosen depends
    // on the set the model returns.
    IloCriterionFilter<?> newFilter =
      _filterModel.createCriterionFilter(criteria.iterator().next()); 
    
    // A newly created criterion starts disabled.
    newFilter.setEnabled(false);
    
    List<IloFilterOperator> operators = newFilter.getOperators();
    // When the criterion offers no operators, no operator is set.
    if (!operators.isEmpty()) {
      newFilter.setOperator(operators.get(0));
    }

    return newFilter;
  }

  // =========================================================================
  // IloFilterEditor interface
  // =========================================================================

  /**
   * @see ilog.odm.studio.filter.IloAbstractFilterGroupEditor#createSubFilterEditor(ilog.odm.filtering.model.IloFilter)
   */
  @Override
  protected IloFilterEditor createSubFilterEditor(IloFilter subFilter) {
    // Every sub filter gets a new criterion editor.
    IloCriterionFilterEditor editor = new IloCriterionFilterEditor();
    return editor;
  }

  /**
   * @see ilog.odm.studio.filter.IloFilterEditor#isFilterEditable(ilog.odm.filtering.model.IloFilter)
   */
  public boolean isFilterEditable(IloFilter filter) {
    // Editable only as a group whose sub filters are all criterion filters. An empty group
    // qualifies.
    if (! (filter instanceof IloFilterGroup))
      return false;
    IloFilterGroup filterGroup = (IloFilterGroup) filter;
    for (IloFilter sub : filterGroup.getFilters()) {
      if (! (sub instanceof IloCriterionFilter))
        return false;
    }
    return true;
  }

  /**
   * Creates the main filter AND edit panel.
   * 
   * @see ilog.odm.studio.filter.IloAbstractFilterGroupEditor#makePanel(ilog.odm.viewconfig.filter.IloFilterDescription,
   *      ilog.odm.filtering.IloFilterableModel,
   *      ilog.odm.studio.filter.IloFilterController,
   *      ilog.odm.studio.views.IloODMApplication)
   */
  @Override
  public JComponent makePanel(IloFilterDescription filterDescription,
                              IloFilterableModel   filterModel,
                              IloFilterController  filterController,
                              IloODMApplication    application) {
    
    // Adds nothing to the panel built by the base class.
    JComponent result = super.makePanel(filterDescription,
                                        filterModel,
                                        filterController,
                                        application);
    
    return result;
    
  }

}
