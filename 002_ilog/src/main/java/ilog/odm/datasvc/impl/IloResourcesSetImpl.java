/*
 * Collects memory estimates for a resource set: a per-table estimate keyed by table, and a list of
 * additional amounts. Table sizes come from the estimation profile and are scaled by the real row
 * count when the table's content is loaded. addMemoryResource(table, coefficient) turns a scaled
 * table size into an additional amount, while addTableResource and
 * adjustTableResourceMemoryEstimation store or overwrite the per-table entry. The two
 * package-level getters return the live collections themselves.
 */
package ilog.odm.datasvc.impl;

import ilog.odm.datasvc.IloResourcesSet;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.profile.IloResourcesEstimationProfile;
import ilog.odm.scenario.data.IloTableImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An implementation of IloResourcesSet.
 */
public class IloResourcesSetImpl implements IloResourcesSet {
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$
  
  private final IloResourcesEstimationProfile _resourcesEstimationProfile;
  /**
   * Holds one entry per table; putting the same table again replaces its value.
   */
  private final Map<IloTable, Long> _tableMemoryResources = new HashMap<IloTable, Long>();
  private final List<Long> _additionalMemoryResources = new ArrayList<Long>();
  
  public IloResourcesSetImpl(IloResourcesEstimationProfile resourcesEstimationProfile) {
    _resourcesEstimationProfile = resourcesEstimationProfile;
  }
  
  List<Long> getAdditionalMemoryResources() {
    return _additionalMemoryResources;
  }

  Map<IloTable, Long> getTableMemoryResources() {
    return _tableMemoryResources;
  }

  /* (non-Javadoc)
   * @see ilog.odm.datasvc.IloResourcesSet#addMemoryResource(ilog.odm.datasvc.IloTable, float)
   */
  public void addMemoryResource(IloTable table, float coefficient) {
    long tableMemory = getEstimatedTableSize(table);
    // Example: an estimate of 1000 with coefficient 0.5 gives 500. Fractions round down, so 0.25
    // of 3 gives 0.
    long floor = (long) Math.floor(tableMemory * coefficient);

    addMemoryResource(floor);
  }

  /* (non-Javadoc)
   * @see ilog.odm.datasvc.IloResourcesSet#addMemoryResource(long)
   */
  public void addMemoryResource(long estimatedSize) {
    _additionalMemoryResources.add(estimatedSize);
  }

  /* (non-Javadoc)
   * @see ilog.odm.datasvc.IloResourcesSet#addTableResource(ilog.odm.datasvc.IloTable)
   */
  public void addTableResource(IloTable table) {
    long tableMemory = getEstimatedTableSize(table);
    _tableMemoryResources.put(table, tableMemory);
  }

  long getEstimatedTableSize(IloTable table) {
    float tableMemory = _resourcesEstimationProfile.getTableResourceMemoryEstimation(table.getId());
    // Example: a profile estimate of 1000 for 100 rows, with 50 rows loaded, gives 1000 * (50/100)
    // = 500. Unloaded tables keep the profile value.
    if (((IloTableImpl)table).isContentLoaded()) {
      // Adjust the estimation according to the actual number of rows in the table.
      float actualNbRows = table.getRows().size();
      float estimatedNbRows = _resourcesEstimationProfile.getTableResourceNbRowsEstimation(table.getId());
      tableMemory = tableMemory * (actualNbRows/estimatedNbRows);
    }
    // The cast to long truncates any fractional part.
    return (long)tableMemory;
  }
  
  /* (non-Javadoc)
   * @see ilog.odm.datasvc.IloResourcesSet#adjustTableResourceMemoryEstimation(ilog.odm.datasvc.IloTable, long)
   */
  public void adjustTableResourceMemoryEstimation(IloTable table, long estimatedSize) {
    _tableMemoryResources.put(table, estimatedSize);
  }
}
