package ilog.odm.viewconfig;

import ilog.odm.resource.IloOdmResourceProvider;

import java.util.HashMap;
import java.util.Map;

/** 
 * Interface that defines a multiple scenario comparison view's column.
 */
public interface IloMSComparisonColumnDescription {

  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  /**
   * Defines the type of a column of multiple scenario comparison summary tables.
   */
  public final static class ColumnType {
    /**
     * Must be declared before the constants below. Static fields initialize in textual order, and
     * each constructor call adds to this map, which would otherwise still be null. The map is
     * written only during class initialization.
     */
    private final static Map<String, ColumnType> _nameMap = new HashMap<String, ColumnType>(); 

    /**
     * The column depends on goal results.
     */
    public static final ColumnType TYPE_GOAL = new ColumnType("goal");
    /**
     * The column displays a custom reference value.
     */
    public static final ColumnType TYPE_REFERENCE_VALUE = new ColumnType("reference");
    /**
     * The column tells whether the result is feasible.
     */
    public static final ColumnType TYPE_IS_FEASIBLE = new ColumnType("isFeasible");
    /**
     * the column displays a value depending on the value of {@link #TYPE_IS_OPTIMAL} column
     */
    public static final ColumnType TYPE_GAP_VALUE = new ColumnType("gapValue");
    /**
     * The column's value is based on the information of the {@link #TYPE_GOAL} column. 
     */
    public static final ColumnType TYPE_HAS_RESULT = new ColumnType("hasResult");
    /**
     * The column's value is true if and only the process completed normally 
     */
    public static final ColumnType TYPE_IS_OPTIMAL = new ColumnType("isOptimal");
    /**
     * The column's value is true if and only if the result is compatible with the underlying model.
     */
    public static final ColumnType TYPE_IS_UP_TO_DATE = new ColumnType("isUptodate");
    /**
     * The highest priority among all relaxed constraints for the scenario
     */
    public static final ColumnType TYPE_HIGHEST_RELAXED_PRIO = new ColumnType("highestRelaxedPriority");
    /**
     * The total number of relaxed constraints for the scenario
     */
    public static final ColumnType TYPE_RELAXATIONS_COUNT = new ColumnType("countRelaxations");
    
    /**
     * The key is the globalized name, not the raw key such as "goal". Unknown names return null.
     */
    public static ColumnType getByName(String columnName) {
      return _nameMap.get(columnName);
    }
    
    private final String _name;
    
    private ColumnType(String name) {
      // The name is passed through the resource provider before it is stored. If two keys
      // globalize to the same text, the later constant replaces the earlier one in the map.
      _name = IloOdmResourceProvider.getResourceProvider().getGlobalizedString(name);
      _nameMap.put(_name, this);
    }
    
    /**
     * @return the unique name of the column type. will be loaded using the
     * IloOdmResourceProvider
     */
    public String getName() {return _name;}
    
    @Override
    public String toString() {
      return _name;
    }
  }

  /**
   * @return the column type
   */
  ColumnType getType();
  
  /**
   * @return the column display name
   */
  String getDisplayName();

  /**
   * @return the format of the value displayed in the column
   */
  String getValueFormat();

  /**
   * @return the display flavor Object for the type.
   */
  String getDisplayFlavour();

  /**
   * Returns the table referenced by the column. Might be <code>null</code>
   * if the column does not reference one of the specific tables listed in {@link ColumnType}
   * @return the table referenced by the column 
   */
  String getTableId();

  /**
   * The column id.
   * @return the column id.
   */
  String getId();
}
