/*
 * Picks a default view for a table, and optionally a column, by searching the explorer
 * configuration's folder tree. getDefaultView tries view kinds in a fixed order: goal,
 * requirement, rule, conflict, schema, 2D array, parameter, pivot table and custom. It returns the
 * first hit. Each step calls findViewDescription with a view class and a Tester that decides
 * whether a description of that class fits the table. For the testers that check columns, a
 * colIndex of -1 means any column, except in the pivot table tester.
 */
package ilog.odm.viewconfig;

import ilog.odm.scenario.IloTableIds;
import ilog.odm.scenario.template.rule.IloRuleCategory;

import java.util.List;

/**
 * This class tries to find a default view for a given table (and column) among
 * the view descriptions of the explorer configuration.
 */
class IloViewFinder {
  // clients must implement this interface to be used by the algorithm below
  interface Tester {
    /**
     * findViewDescription calls this only on items that are already instances of the requested
     * class, so implementations cast without checking.
     */
    boolean accept(IloViewDescription view);
  }

  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
  /**
   * Every search starts again from this configuration's root folder.
   */
  private final IloScenarioExplorerConfig _config;

  IloViewFinder(IloScenarioExplorerConfig config) {
    _config = config;
  }

  IloViewDescription getDefaultView(String tableId, int colIndex) {
    IloViewDescription candidate = null;
    // goal tables
    if (IloTableIds.GoalValuesId().equals(tableId) || IloTableIds.GoalSettingsId().equals(tableId)) {
      // Goal values and goal settings tables take the first goal view found, whatever its
      // settings.
      candidate = findViewDescription(_config.getRootFolder(), IloGoalViewDescription.class, AcceptAll);
    }
    if (candidate != null) {
      return candidate;
    }
    if (IloTableIds.GoalConstraintId().equals(tableId)) {
      // The goal constraint table only accepts a goal view whose detail settings enable goal
      // constraints.
      candidate = findViewDescription(_config.getRootFolder(), IloGoalViewDescription.class, new Tester() {
        @Override
        public boolean accept(IloViewDescription desc) {
          IloGoalViewDescription goalViewDesc = (IloGoalViewDescription) desc;
          return goalViewDesc.getGoalDetailSettings().isGoalConstraintEnabled();
        }
      });
    }
    if (candidate != null) {
      return candidate;
    }
    // requirement tables
    if (IloTableIds.RelaxedRequirementId().equals(tableId) || IloTableIds.ModifiedRequirementId().equals(tableId)) {
      // Relaxed and modified requirement tables take the first requirement view found.
      candidate = findViewDescription(_config.getRootFolder(), IloRequirementViewDescription.class, AcceptAll);
    }
    if (candidate != null) {
      return candidate;
    }
    // rule table
    candidate = findViewDescription(_config.getRootFolder(), IloRuleViewDescription.class, new RuleViewTester(tableId));
    // The rule search above runs for every table id not resolved earlier, so a rule view with a
    // template for the table wins over any schema view of the same table.
    if (candidate != null) {
      return candidate;
    }
    // Internal Table
    candidate =
        findViewDescription(_config.getRootFolder(), IloConflictViewDescription.class, new ConflictViewTester(tableId));
    // The conflict search above only succeeds when tableId is "internal.conflictView", and it then
    // returns the first conflict view found.
    if (candidate != null) {
      return candidate;
    }
    // schema views, arrays, parameters, pivot tables, custom views
    candidate =
        findViewDescription(_config.getRootFolder(), IloSchemaViewDescription.class, new SchemaViewTester(tableId,
            colIndex));
    if (candidate != null) {
      return candidate;
    }
    // Only Ilo2DArrayViewDescription and its subclasses are searched at this step.
    candidate =
        findViewDescription(_config.getRootFolder(), Ilo2DArrayViewDescription.class, new ArrayViewTester(tableId,
            colIndex));
    if (candidate != null) {
      return candidate;
    }
    candidate =
        findViewDescription(_config.getRootFolder(), IloParameterViewDescription.class, new ParameterViewTester(
            tableId, colIndex));
    if (candidate != null) {
      return candidate;
    }
    candidate =
        findViewDescription(_config.getRootFolder(), IloPivotTableViewDescription.class, new PivotTableViewTester(
            tableId, colIndex));
    if (candidate != null) {
      return candidate;
    }
    candidate =
        findViewDescription(_config.getRootFolder(), IloCustomViewDescription.class, new GeneralViewTester(tableId));
    if (candidate != null) {
      return candidate;
    }
    // Reached when no view kind had a matching description.
    return null;
  }

  /**
   * Walks the tree depth first in pre-order. Each child is tested before descending into it, so
   * both child order and nesting decide which match is returned. isAssignableFrom lets subclasses
   * of viewDescriptionClass match. An empty folder yields null.
   */
  private IloViewDescription findViewDescription(IloExplorerFolder folder, Class viewDescriptionClass, Tester tester) {
    for (int i = 0; i < folder.getChildCount(); i++) {
      IloExplorerItem item = folder.getChildAt(i);
      if (viewDescriptionClass.isAssignableFrom(item.getClass()) && tester.accept((IloViewDescription) item)) {
        return (IloViewDescription) item;
      }
      // continue in subfolders
      if (item instanceof IloExplorerFolder) {
        IloExplorerFolder fld = (IloExplorerFolder) item;
        // Only a non-null result stops the loop, so the search moves on to later siblings when a
        // subfolder has no match.
        IloViewDescription candidate = findViewDescription(fld, viewDescriptionClass, tester);
        if (candidate != null) {
          return candidate;
        }
      }
    }
    return null;
  }

  /**
   * Stateless and shared by every goal and requirement lookup.
   */
  private static Tester AcceptAll = new Tester() {
    @Override
    public boolean accept(IloViewDescription v) {
      return true;
    }
  };

  /**
   * Accepts a schema view of the same table. If colIndex is -1, any such view qualifies. Otherwise
   * the view qualifies when the schema column at colIndex is among its display columns, for
   * example colIndex 2 qualifies only if the id of schema column 2 appears in the first
   * getDisplayColumnCount names.
   */
  class SchemaViewTester implements Tester {
    private final String _tid;
    private final int _colIndex;

    SchemaViewTester(String tid, int colIndex) {
      _tid = tid;
      _colIndex = colIndex;
    }

    @Override
    public boolean accept(IloViewDescription v) {
      IloSchemaViewDescription s = (IloSchemaViewDescription) v;
      if (!s.getTableId().equals(_tid)) {
        return false;
      }
      if (_colIndex == -1) {
        return true;
      }
      // Matching is done by column id, so a view that reorders its columns still qualifies.
      String colName = s.getSchema().getColumnAtIndex(_colIndex).getId();
      for (int i = 0; i < s.getColumnOrderDescription().getDisplayColumnCount(); i++) {
        if (s.getColumnOrderDescription().getColumnName(i).equals(colName)) {
          return true;
        }
      }
      return false;
    }
  }

  class GanttViewTester implements Tester {
    private final String _tid;
    private final int _colIndex;

    GanttViewTester(String tid, int colIndex) {
      _tid = tid;
      _colIndex = colIndex;
    }

    @Override
    public boolean accept(IloViewDescription v) {
      IloGanttViewDescription description = (IloGanttViewDescription) v;
      String[] tableDependecies = description.getTableIdDependencies();
      for (int iDep = 0; iDep < tableDependecies.length; iDep++) {
        String tableId = tableDependecies[iDep];
        if (_tid.equals(tableId)) {
          return true;
        }

      }

      if (_colIndex == -1) {
        return true;
      }
      return false;
    }
  }

  /**
   * Accepts a 2D array view of the same table when colIndex is -1 or equals the view's value
   * index.
   */
  class ArrayViewTester implements Tester {
    private final int _colIndex;
    private final String _tid;

    ArrayViewTester(String tid, int colIndex) {
      _tid = tid;
      _colIndex = colIndex;
    }

    @Override
    public boolean accept(IloViewDescription v) {
      Ilo2DArrayViewDescription a = (Ilo2DArrayViewDescription) v;
      if (!a.getTableId().equals(_tid)) {
        return false;
      }

      if (_colIndex == -1) {
        return true;
      }
      return _colIndex == a.getValueIndex();
    }
  }

  /**
   * Accepts a parameter view when any of its parameters reads the table and either its column
   * index equals colIndex or colIndex is -1.
   */
  class ParameterViewTester implements Tester {
    private final String _tid;
    private final int _colIndex;

    ParameterViewTester(String tid, int colIndex) {
      _tid = tid;
      _colIndex = colIndex;
    }

    @Override
    public boolean accept(IloViewDescription desc) {
      IloParameterViewDescription param = (IloParameterViewDescription) desc;

      int c = param.getParameterCount();
      for (int j = 0; j < c; j++) {
        if (param.getParameterTableId(j).equals(_tid)) {
          if ((param.getParameterDataLocationAt(j).getColIndex() == _colIndex) || (_colIndex == -1)) {
            return true;
          }
        }
      }

      return false;

    }
  }

  /**
   * Requires one field that matches both the table id and the exact column index. A colIndex of -1
   * matches only a field whose index is itself -1.
   */
  class PivotTableViewTester implements Tester {
    private final String _tid;
    private final int _colIndex;

    PivotTableViewTester(String tid, int colIndex) {
      _tid = tid;
      _colIndex = colIndex;
    }

    @Override
    public boolean accept(IloViewDescription desc) {
      IloPivotTableViewDescription ptDesc = (IloPivotTableViewDescription) desc;
      List<IloPivotTableViewDescription.ColumnDescriptor> fields = ptDesc.getFields();
      for (IloPivotTableViewDescription.ColumnDescriptor col : fields) {
        if (_tid.equals(col.getTableId()) && col.getColumnIndex() == _colIndex) {
          return true;
        }
      }
      return false;
    }
  }

  /**
   * Ignores the description and decides from the table id alone.
   */
  class ConflictViewTester implements Tester {
    private final String _tid;

    ConflictViewTester(String tid) {
      _tid = tid;
    }

    @Override
    public boolean accept(IloViewDescription desc) {
      if ("internal.conflictView".equals(_tid)) {
        return true;
      }
      return false;
    }
  }

  /**
   * Accepts any description whose table dependencies include the table. The column is not
   * considered.
   */
  class GeneralViewTester implements Tester {
    private final String _tid;

    GeneralViewTester(String tid) {
      _tid = tid;
    }

    @Override
    public boolean accept(IloViewDescription desc) {
      // Check each table dependencies.
      String[] tableDependecies = desc.getTableIdDependencies();
      for (int iDep = 0; iDep < tableDependecies.length; iDep++) {
        String tableId = tableDependecies[iDep];
        if (_tid.equals(tableId)) {
          return true;
        }
      }
      return false;
    }
  }

  /**
   * Accepts a rule view when its rule category has a template for the table id.
   */
  class RuleViewTester implements Tester {
    private final String _tid;

    RuleViewTester(String tid) {
      _tid = tid;
    }

    @Override
    public boolean accept(IloViewDescription v) {
      IloRuleViewDescription r = (IloRuleViewDescription) v;
      IloRuleCategory c = r.getRuleCategory();
      return (c.getRuleTemplate(_tid) != null);
    }
  }
}
