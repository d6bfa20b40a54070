/*
 * Stand-in for the commercial JIDE pivot grid (com.jidesoft.pivot): a field of the pivot data, the area it stands in (-1 none, 0 row, 1 column, 2 filter,
 * 3 data) at its index there, the values it keeps and how its data are summed up. Each change is told to the property listeners.
 */
package com.jidesoft.pivot;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import com.jidesoft.comparator.ComparatorContext;

public class PivotField {
  private final PropertyChangeSupport support = new PropertyChangeSupport(this);
  private final String name;
  private final Class<?> type;
  private final int modelIndex;
  private String title;
  private String description;
  private int areaType = -1;
  private int areaIndex = -1;
  private Object[] possibleValues = new Object[0];
  private Object[] selectedPossibleValues;
  private Object[] filteredPossibleValues;
  private int summaryType;
  private int subtotalType;
  private int subtotalTypeForRow;
  private int subtotalTypeForColumn;
  private int[] customSubtotals;
  private int[] customSubtotalsForRow;
  private int[] customSubtotalsForColumn;
  private boolean separateSubtotalSettings;
  private Object customSummary;
  private ComparatorContext comparatorContext;
  private boolean ascending = true;
  private int sortOrder = 1;
  private int preferredWidth = -1;
  private boolean customizable = true;
  private boolean filterable = true;
  private boolean customFilterAllowed = true;
  private boolean nullValueAllowed;
  private int statisticsCalculationType;

  public PivotField(String name, Class<?> type, int modelIndex) {
    this.name = name;
    this.title = name;
    this.type = type == null ? Object.class : type;
    this.modelIndex = modelIndex;
  }

  private void fire(String property, Object old, Object value) {
    support.firePropertyChange(property, old, value);
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    support.addPropertyChangeListener(l);
  }

  public void addPropertyChangeListener(String property, PropertyChangeListener l) {
    support.addPropertyChangeListener(property, l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    support.removePropertyChangeListener(l);
  }

  public void removePropertyChangeListener(String property, PropertyChangeListener l) {
    support.removePropertyChangeListener(property, l);
  }

  public String getName() {
    return name;
  }

  public Class<?> getType() {
    return type;
  }

  public int getModelIndex() {
    return modelIndex;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    String old = this.title;
    this.title = title;
    fire("title", old, title);
  }

  public String getDescription() {
    return description != null ? description : title;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public int getAreaType() {
    return areaType;
  }

  public void setAreaType(int areaType) {
    int old = this.areaType;
    this.areaType = areaType;
    fire("areaType", old, areaType);
  }

  public int getAreaIndex() {
    return areaIndex;
  }

  public void setAreaIndex(int areaIndex) {
    int old = this.areaIndex;
    this.areaIndex = areaIndex;
    fire("areaIndex", old, areaIndex);
  }

  /** The distinct values of the field in the data, sorted. */
  public Object[] getPossibleValues() {
    return possibleValues.clone();
  }

  void setPossibleValues(Object[] values) {
    possibleValues = values;
  }

  /** The values kept; null keeps all. */
  public Object[] getSelectedPossibleValues() {
    return selectedPossibleValues;
  }

  public void setSelectedPossibleValues(Object[] values) {
    Object[] old = selectedPossibleValues;
    selectedPossibleValues = values;
    fire("selectedPossibleValues", old, values);
  }

  /** The values left out; null leaves none out. */
  public Object[] getFilteredPossibleValues() {
    return filteredPossibleValues;
  }

  public void setFilteredPossibleValues(Object[] values) {
    Object[] old = filteredPossibleValues;
    filteredPossibleValues = values;
    fire("deselectedPossibleValues", old, values);
  }

  /** Whether a row with the value is kept by the field's selected and left-out values. */
  public boolean accepts(Object value) {
    if (selectedPossibleValues != null && !contains(selectedPossibleValues, value))
      return false;
    return filteredPossibleValues == null || !contains(filteredPossibleValues, value);
  }

  private static boolean contains(Object[] values, Object value) {
    for (Object v : values)
      if (v == null ? value == null : v.equals(value))
        return true;
    return false;
  }

  public int getSummaryType() {
    return summaryType;
  }

  public void setSummaryType(int summaryType) {
    int old = this.summaryType;
    this.summaryType = summaryType;
    fire("grandTotalSummaryType", old, summaryType);
  }

  public int getSubtotalType() {
    return subtotalType;
  }

  public void setSubtotalType(int subtotalType) {
    this.subtotalType = subtotalType;
  }

  public int getSubtotalTypeForRow() {
    return subtotalTypeForRow;
  }

  public void setSubtotalTypeForRow(int type) {
    subtotalTypeForRow = type;
  }

  public int getSubtotalTypeForColumn() {
    return subtotalTypeForColumn;
  }

  public void setSubtotalTypeForColumn(int type) {
    subtotalTypeForColumn = type;
  }

  public int[] getCustomSubtotals() {
    return customSubtotals;
  }

  public void setCustomSubtotals(int[] subtotals) {
    int[] old = customSubtotals;
    customSubtotals = subtotals;
    fire("customSubtotals", old, subtotals);
  }

  public int[] getCustomSubtotalsForRow() {
    return customSubtotalsForRow;
  }

  public void setCustomSubtotalsForRow(int[] subtotals) {
    customSubtotalsForRow = subtotals;
  }

  public int[] getCustomSubtotalsForColumn() {
    return customSubtotalsForColumn;
  }

  public void setCustomSubtotalsForColumn(int[] subtotals) {
    customSubtotalsForColumn = subtotals;
  }

  public boolean isSeparateSubtotalSettings() {
    return separateSubtotalSettings;
  }

  public void setSeparateSubtotalSettings(boolean separate) {
    separateSubtotalSettings = separate;
  }

  public void setCustomSummary(Object summary) {
    customSummary = summary;
  }

  public ComparatorContext getComparatorContext() {
    return comparatorContext;
  }

  public void setComparatorContext(ComparatorContext context) {
    comparatorContext = context;
  }

  public boolean isAscending() {
    return ascending;
  }

  public void setAscending(boolean ascending) {
    boolean old = this.ascending;
    this.ascending = ascending;
    fire("ascending", old, ascending);
  }

  /** 0 unsorted, 1 sorted by the values. */
  public int getSortOrder() {
    return sortOrder;
  }

  public void setSortOrder(int sortOrder) {
    this.sortOrder = sortOrder;
  }

  public int getPreferredWidth() {
    return preferredWidth;
  }

  public void setPreferredWidth(int width) {
    preferredWidth = width;
  }

  public boolean isCustomizable() {
    return customizable;
  }

  public void setCustomizable(boolean customizable) {
    this.customizable = customizable;
  }

  public boolean isFilterable() {
    return filterable;
  }

  public void setFilterable(boolean filterable) {
    this.filterable = filterable;
  }

  public void setCustomFilterAllowed(boolean allowed) {
    customFilterAllowed = allowed;
  }

  public void setNullValueAllowed(boolean allowed) {
    nullValueAllowed = allowed;
  }

  public int getStatisticsCalculationType() {
    return statisticsCalculationType;
  }

  @Override
  public String toString() {
    return title;
  }
}
