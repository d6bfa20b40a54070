/*
 * Stand-in for the commercial JIDE pivot grid (com.jidesoft.pivot): a pivot table: the filter, data, column and row field areas, the row and column header
 * tables and the data table of a pivot data model, and the field list of the fields in no area. The field boxes are moved between the areas; each move
 * calculates the model again.
 */
package com.jidesoft.pivot;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableColumn;

public class PivotTablePane extends JPanel {
  private static final Map<String, String> RESOURCES = new HashMap<>();
  static {
    RESOURCES.put("PivotTablePane.showFieldList", "Show Field List");
    RESOURCES.put("PivotTablePane.hideFieldList", "Hide Field List");
    RESOURCES.put("PivotTablePane.showFieldList.mnemonic", "F");
  }

  private IPivotDataModel pivotDataModel;
  private HeaderTable rowHeaderTable;
  private HeaderTable columnHeaderTable;
  private DataTable dataTable;
  private JScrollPane scrollPane;
  private final FieldArea[] areas = new FieldArea[4];
  private FieldArea fieldList;
  private JPanel fieldChooser;
  private JTextField fieldChooserFilter;
  private boolean fieldChooserEnabled = true;
  private boolean fieldChooserVisible;
  private boolean flatLayout;
  private boolean rearrangable = true;
  private boolean hideFieldOnDraggingOut;
  private boolean plainHeaderTables;
  private boolean showFilterIcon = true;
  private final ChangeListener modelListener = e -> refresh();

  public PivotTablePane(IPivotDataModel pivotDataModel) {
    super(new BorderLayout());
    this.pivotDataModel = pivotDataModel;
    initComponents();
    setPivotDataModel(pivotDataModel);
  }

  protected void initComponents() {
    rowHeaderTable = createHeaderTable();
    columnHeaderTable = createHeaderTable();
    dataTable = createDataTable();
    columnHeaderTable.setAutoCreateColumnsFromModel(false);
    for (int t = 0; t < areas.length; t++) {
      areas[t] = createFieldArea();
      areas[t].setAreaType(t);
    }
    fieldList = createFieldArea();
    fieldList.setAreaType(-1);
    scrollPane = new JScrollPane(dataTable);
    scrollPane.setRowHeaderView(rowHeaderTable);
    scrollPane.setColumnHeaderView(columnHeaderTable);
    fieldChooserFilter = new JTextField();
    fieldChooserFilter.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        fieldList.setFilterText(fieldChooserFilter.getText());
      }

      public void removeUpdate(DocumentEvent e) {
        fieldList.setFilterText(fieldChooserFilter.getText());
      }

      public void changedUpdate(DocumentEvent e) {
      }
    });
    fieldChooser = new JPanel(new BorderLayout());
    fieldChooser.setBorder(BorderFactory.createTitledBorder("Fields"));
    fieldChooser.add(fieldChooserFilter, BorderLayout.NORTH);
    fieldChooser.add(new JScrollPane(fieldList), BorderLayout.CENTER);
    fieldChooser.setVisible(false);
    JPanel content = new JPanel(new BorderLayout());
    JPanel fields = new JPanel();
    setupLayout(content, fields);
  }

  /** Lays out the filter area, then the data and column areas, above the tables; the row area in the corner; the field list on the side. */
  protected void setupLayout(Container contentPanel, Container fieldsPanel) {
    fieldsPanel.setLayout(new BorderLayout());
    fieldsPanel.add(areas[2], BorderLayout.NORTH);
    JPanel dataAndColumns = new JPanel(new BorderLayout());
    dataAndColumns.add(areas[3], BorderLayout.WEST);
    dataAndColumns.add(areas[1], BorderLayout.CENTER);
    fieldsPanel.add(dataAndColumns, BorderLayout.SOUTH);
    scrollPane.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, areas[0]);
    contentPanel.add(fieldsPanel, BorderLayout.NORTH);
    contentPanel.add(scrollPane, BorderLayout.CENTER);
    add(contentPanel, BorderLayout.CENTER);
    add(fieldChooser, BorderLayout.EAST);
  }

  protected HeaderTable createHeaderTable() {
    return new HeaderTable(this);
  }

  protected DataTable createDataTable() {
    return new DataTable(this);
  }

  protected FieldArea createFieldArea() {
    return new FieldArea(this, 0);
  }

  protected FieldBox createFieldBox(PivotField field, boolean sortArrowVisible, boolean filterButtonVisible) {
    return new FieldBox(field, sortArrowVisible, filterButtonVisible);
  }

  public IPivotDataModel getPivotDataModel() {
    return pivotDataModel;
  }

  public void setPivotDataModel(IPivotDataModel model) {
    if (pivotDataModel instanceof PivotDataModel)
      ((PivotDataModel) pivotDataModel).removeChangeListener(modelListener);
    pivotDataModel = model;
    if (model instanceof PivotDataModel)
      ((PivotDataModel) model).addChangeListener(modelListener);
    refresh();
  }

  /** Calculates the model again after its fields changed. */
  public void fieldsUpdated() {
    pivotDataModel.calculate();
    if (!(pivotDataModel instanceof PivotDataModel))
      refresh();
  }

  /** Shows the model's header and data models and its fields in the areas. */
  protected void refresh() {
    rowHeaderTable.setModel(pivotDataModel.getRowHeaderTableModel());
    dataTable.setModel(pivotDataModel.getDataTableModel());
    columnHeaderTable.setColumnModel(dataTable.getColumnModel());
    columnHeaderTable.setModel(pivotDataModel.getColumnHeaderTableModel());
    PivotField[] rowFields = pivotDataModel.getRowFields();
    for (int c = 0; c < rowHeaderTable.getColumnCount(); c++) {
      int width = c < rowFields.length && rowFields[c].getPreferredWidth() > 0 ? rowFields[c].getPreferredWidth() : 100;
      rowHeaderTable.getColumnModel().getColumn(c).setPreferredWidth(width);
    }
    rowHeaderTable.setPreferredScrollableViewportSize(new Dimension(Math.max(areas[0].getPreferredSize().width,
        rowHeaderTable.getPreferredSize().width), rowHeaderTable.getPreferredSize().height));
    for (FieldArea area : areas)
      area.refresh();
    // the column header as high as its rows, or as the row area in the corner beside it
    columnHeaderTable.setPreferredScrollableViewportSize(new Dimension(columnHeaderTable.getPreferredSize().width,
        Math.max(areas[0].getPreferredSize().height, columnHeaderTable.getPreferredSize().height)));
    fieldList.refresh();
    revalidate();
    repaint();
  }

  /** Moves the field of the box to the area, at its end. */
  protected void addFieldBox(FieldBox fieldBox, int areaType) {
    List<PivotField> fields = areaFields(areaType);
    fields.remove(fieldBox.getField());
    fields.add(fieldBox.getField());
    place(fields, areaType);
  }

  /** Takes the field of the box out of the areas. */
  protected void hideFieldBox(FieldBox fieldBox) {
    PivotField field = fieldBox.getField();
    int area = field.getAreaType();
    field.setAreaType(-1);
    field.setAreaIndex(-1);
    place(areaFields(area), area);
  }

  /** Moves the box one place back, or forward, in its area. */
  protected void moveFieldBox(FieldBox fieldBox, boolean before) {
    PivotField field = fieldBox.getField();
    List<PivotField> fields = areaFields(field.getAreaType());
    int i = fields.indexOf(field), j = before ? i - 1 : i + 1;
    if (j < 0 || j >= fields.size())
      return;
    fields.remove(i);
    fields.add(j, field);
    place(fields, field.getAreaType());
  }

  public void moveFieldBoxToBeginning(FieldBox fieldBox) {
    PivotField field = fieldBox.getField();
    List<PivotField> fields = areaFields(field.getAreaType());
    fields.remove(field);
    fields.add(0, field);
    place(fields, field.getAreaType());
  }

  public void moveFieldBoxToEnd(FieldBox fieldBox) {
    addFieldBox(fieldBox, fieldBox.getField().getAreaType());
  }

  /** Moves the box before or after another box, in that box's area. */
  public void moveFieldBox(FieldBox fieldBox, FieldBox destFieldBox, boolean before) {
    PivotField field = fieldBox.getField(), dest = destFieldBox.getField();
    int oldArea = field.getAreaType();
    List<PivotField> fields = areaFields(dest.getAreaType());
    fields.remove(field);
    fields.add(fields.indexOf(dest) + (before ? 0 : 1), field);
    if (oldArea != dest.getAreaType() && oldArea != -1) {
      field.setAreaType(dest.getAreaType());
      List<PivotField> old = areaFields(oldArea);
      for (int i = 0; i < old.size(); i++)
        old.get(i).setAreaIndex(i);
    }
    place(fields, dest.getAreaType());
  }

  private List<PivotField> areaFields(int areaType) {
    List<PivotField> list = new ArrayList<>();
    for (PivotField f : pivotDataModel.getFields())
      if (f.getAreaType() == areaType)
        list.add(f);
    list.sort(Comparator.comparingInt(PivotField::getAreaIndex));
    return list;
  }

  /** Puts the fields in the area in their order, then calculates the model again. */
  private void place(List<PivotField> fields, int areaType) {
    for (int i = 0; i < fields.size(); i++) {
      fields.get(i).setAreaType(areaType);
      fields.get(i).setAreaIndex(areaType == -1 ? -1 : i);
    }
    fieldsUpdated();
  }

  public JScrollPane getScrollPane() {
    return scrollPane;
  }

  public DataTable getDataTable() {
    return dataTable;
  }

  public HeaderTable getRowHeaderTable() {
    return rowHeaderTable;
  }

  public HeaderTable getColumnHeaderTable() {
    return columnHeaderTable;
  }

  /** Sizes the data table's columns to their content (and never below their present width unless asked). */
  public void autoResizeAllColumns(boolean shrink) {
    for (int c = 0; c < dataTable.getColumnCount(); c++) {
      TableColumn column = dataTable.getColumnModel().getColumn(c);
      int width = 20;
      for (JTable table : new JTable[] { columnHeaderTable, dataTable })
        for (int r = 0; r < table.getRowCount(); r++) {
          Component comp = table.prepareRenderer(table.getCellRenderer(r, c), r, c);
          width = Math.max(width, comp.getPreferredSize().width + 6);
        }
      column.setPreferredWidth(shrink ? width : Math.max(width, column.getPreferredWidth()));
    }
  }

  public String getResourceString(String key) {
    String value = RESOURCES.get(key);
    return value != null ? value : key;
  }

  public boolean isFieldChooserEnabled() {
    return fieldChooserEnabled;
  }

  public void setFieldChooserEnabled(boolean enabled) {
    fieldChooserEnabled = enabled;
    fieldChooser.setVisible(enabled && fieldChooserVisible);
  }

  public boolean isFieldChooserVisible() {
    return fieldChooserVisible;
  }

  public void setFieldChooserVisible(boolean visible) {
    fieldChooserVisible = visible;
    fieldChooser.setVisible(fieldChooserEnabled && visible);
    revalidate();
  }

  public void setFieldChooserFilterFieldVisible(boolean visible) {
    fieldChooserFilter.setVisible(visible);
  }

  public boolean isFlatLayout() {
    return flatLayout;
  }

  /** Row fields side by side (the only layout here). */
  public void setFlatLayout(boolean flat) {
    flatLayout = flat;
  }

  public boolean isRearrangable() {
    return rearrangable;
  }

  public void setRearrangable(boolean rearrangable) {
    this.rearrangable = rearrangable;
  }

  public boolean isHideFieldOnDraggingOut() {
    return hideFieldOnDraggingOut;
  }

  public void setHideFieldOnDraggingOut(boolean hide) {
    hideFieldOnDraggingOut = hide;
  }

  public boolean isShowFilterIcon() {
    return showFilterIcon;
  }

  public void setShowFilterIcon(boolean show) {
    showFilterIcon = show;
    refresh();
  }

  /** Header tables drawn as plain tables (as they are here). */
  public void setPlainHeaderTables(boolean plain) {
    plainHeaderTables = plain;
  }

  /** The row height of the row header and data tables. */
  public void setRowHeight(int height) {
    rowHeaderTable.setRowHeight(height);
    dataTable.setRowHeight(height);
  }

  public void setHeaderSelectionMode(int mode) {
    rowHeaderTable.setSelectionMode(mode);
    columnHeaderTable.setSelectionMode(mode);
  }

  public void setFilterFieldAreaVisible(boolean visible) {
    areas[2].setVisible(visible);
  }

  public void setDataFieldAreaVisible(boolean visible) {
    areas[3].setVisible(visible);
  }

  public void setColumnFieldAreaVisible(boolean visible) {
    areas[1].setVisible(visible);
  }

  public void setRowFieldAreaVisible(boolean visible) {
    areas[0].setVisible(visible);
  }
}
