/*
 * Builds the editing page for one DOM entity mapping. The page has a name field, a DOM class combo
 * box, one field selector per predefined view property, and a two-column table of custom
 * properties with add, edit and remove buttons. The listeners do not change the DomEntityInfo
 * themselves: each user change becomes a command passed to the model mapping page's doCommand.
 * domEntityClassChanged, domPropertyChanged and the customizedProperty methods are the entry
 * points that bring the widgets back in line with the model. Listeners check isInitializing, so
 * widget changes made while setInfo or updateMappingItemName runs under the lock issue no
 * commands.
 */
package ilog.odm.studio.views.gantt.editor.mapping;

import ilog.odm.dom.IloDomObject;
import ilog.odm.studio.swing.util.layout.IloStackLayout;
import ilog.odm.studio.swing.util.layout.LabeledPairLayout;
import ilog.odm.studio.views.gantt.editor.dialogs.IloEditorDialog;
import ilog.odm.studio.views.gantt.editor.editors.IloDomClassSelector;
import ilog.odm.studio.views.gantt.editor.editors.IloDomFieldSelector;
import ilog.odm.studio.views.gantt.editor.mapping.commands.IloEntityClassCommand;
import ilog.odm.studio.views.gantt.editor.mapping.commands.IloEntityCustomPropertyCommand;
import ilog.odm.studio.views.gantt.editor.mapping.commands.IloEntityPropertyCommand;
import ilog.odm.studio.views.gantt.editor.mapping.dialogs.IloEditCustomPropertyDialog;
import ilog.odm.studio.views.mapping.IloViewMapper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Panel for DOM entity
 */
public class IloDomEntityPanel
    extends IloMappingItemPanel {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";

  /**
   * Shows the mapping item's name; setInfo and updateMappingItemName write it, and no listener in
   * this panel reads it back.
   */
  private JTextField _titleField;

  /**
   * Its action listener turns a user's class choice into an IloEntityClassCommand, and its
   * selection also decides whether the edit and remove buttons are enabled.
   */
  private IloDomClassSelector _classComboBox;

  /**
   * Column 0 holds an IloViewMapper.Property and column 1 its mapping expression;
   * domEntityClassChanged rebuilds the rows and the customizedProperty methods keep them in step
   * afterwards.
   */
  private DefaultTableModel _customTableModel;
  private JTable _customTable;

  /**
   * Filled once in the constructor, one selector per property from getViewProperties;
   * domEntityClassChanged and domPropertyChanged look editors up here by property.
   */
  private final Map<IloViewMapper.Property, IloDomFieldSelector> _propEditors = new HashMap<IloViewMapper.Property, IloDomFieldSelector>();

  private JButton _addPropButton;
  private JButton _editPropButton;
  private JButton _removePropButton;

  /**
   * Stacks the title row, description, class row and predefined properties into the north area,
   * and puts the custom property table with its buttons in the center.
   */
  public IloDomEntityPanel(final IloViewMappingPanel viewMappingPanel) {
    super(viewMappingPanel);

    JPanel northPanel = new JPanel(new BorderLayout(6, 6));
    // The BorderLayout given to the constructor is replaced here by a stack layout, so its gaps
    // have no effect.
    northPanel.setLayout(new IloStackLayout(1, 6, false));

    JPanel titlePanel = new JPanel(new IloStackLayout(10,
                                                      6,
                                                      false));

    // The page title is formatted from the view mapper's display name first and is then wrapped in
    // the header format.
    String domEntityPageTitle = MessageFormat
        .format(getString("IloModelMappingEditor_domEntityPageTitleFormat"),
                getViewMapper().getDisplayName());
    String title = MessageFormat.format(getString("IloModelMappingEditor_Header4Format"),
                                        domEntityPageTitle);
    titlePanel.add(new JLabel(title));

    _titleField = createTextField();

    titlePanel.add(_titleField);

    northPanel.add(titlePanel);

    northPanel.add(new JLabel(MessageFormat
        .format(getString("IloModelMappingEditor_domEntityPageDescriptionFormat"),
                getString("IloModelMappingEditor_domEntityPageDescription"))));

    titlePanel = new JPanel(new IloStackLayout(10, 6, false));

    titlePanel.add(new JLabel(getString("IloModelMappingEditor_domEntityPage_DOMClassText")));

    _classComboBox = new IloDomClassSelector();

    _classComboBox.setDomModelManager(viewMappingPanel.getMappingModel().getModelManager());

    _classComboBox.setEditable(true);
    _classComboBox.addActionListener(new ActionListener() {

      @SuppressWarnings("synthetic-access")
      @Override
      public void actionPerformed(ActionEvent e) {
        // The class is read before the initializing check, but it is only acted on for a user
        // change.
        Class<? extends IloDomObject> selectedDomClass = _classComboBox.getSelectedDomClass();

        if (!isInitializing()) {
          // A null selection or a re-selection of the entity's current class pushes no command, so
          // choosing the same class again leaves the undo history unchanged.
          if (selectedDomClass != null && !selectedDomClass.equals(getEntityInfo().getEntityClass())) {
            getModelMappingPage().doCommand(new IloEntityClassCommand(viewMappingPanel,
                                                                      getEntityInfo(),
                                                                      _classComboBox,
                                                                      selectedDomClass));
          }
        }
      }

    });

    titlePanel.add(_classComboBox);

    // For the null entry the renderer shows a prompt text instead of a blank cell, so an entity
    // with no class chosen reads as an instruction.
    _classComboBox.setRenderer(new DefaultListCellRenderer() {

      @Override
      public Component getListCellRendererComponent(JList list,
                                                    Object value,
                                                    int index,
                                                    boolean isSelected,
                                                    boolean cellHasFocus) {

        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        if (value == null) {
          setText(getString("IloModelMappingEditor_domEntityPage_selectClassText"));
        }

        return this;
      }
    });

    northPanel.add(titlePanel);

    // Panel for predefined properties
    JPanel predProps = new JPanel(new BorderLayout(2, 6));
    predProps.add(new JLabel(MessageFormat
        .format(getString("IloModelMappingEditor_domEntityPage_predefinedPropsDescriptionFormat"),
                getString("IloModelMappingEditor_domEntityPage_predefinedPropsDescription"))),
                  BorderLayout.NORTH);

    JPanel subPredProps = new JPanel(new LabeledPairLayout());

    // Each predefined property adds a label and field pair, using the "Label" and "Field"
    // constraint strings of LabeledPairLayout.
    for (final IloViewMapper.Property property : getViewMapper().getViewProperties()) {

      IloDomFieldSelector editor = createPropertyEditor(property);

      _propEditors.put(property, editor);

      subPredProps.add(new JLabel(property.getDisplayName()), "Label");
      subPredProps.add(editor, "Field");
    }

    predProps.add(subPredProps, BorderLayout.CENTER);
    northPanel.add(predProps);

    add(northPanel, BorderLayout.NORTH);

    // Panel for custom properties
    JPanel customPanel = new JPanel(new BorderLayout(6, 2));
    customPanel.add(new JLabel(getString("IloModelMappingEditor_domEntityPage_customPanelTitle")),
                    BorderLayout.NORTH);

    JPanel customTablePanel = new JPanel(new BorderLayout(12, 2));

    // The model starts with zero rows, and only column 1, the expression, can be edited in place.
    _customTableModel = new DefaultTableModel(new Object[] {
      getString("IloModelMappingEditor_domEntityPage_customTableName"),
      getString("IloModelMappingEditor_domEntityPage_customTableValue")
    }, 0) {

      @Override
      @SuppressWarnings("rawtypes")
      public boolean isCellEditable(int row,
                                    int column) {
        return column == 1;

      }

      @Override
      public Object getValueAt(int row,
                               int column) {

        Object value = super.getValueAt(row, column);
        return value;
      }
    };

    _customTable = new JTable(_customTableModel);

    // Any change of the selected row re-evaluates whether edit and remove are enabled.
    _customTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

      @SuppressWarnings("synthetic-access")
      @Override
      public void valueChanged(ListSelectionEvent e) {
        updateCustomButtons();
      }
    });

    TableColumn column = _customTable.getColumnModel().getColumn(0);

    // Column 0 stores Property objects rather than strings, so the edit and remove handlers can
    // cast getValueAt(row, 0) back and getCustomPropertyRow can match by identity; this renderer
    // shows the display name instead of toString.
    column.setCellRenderer(new DefaultTableCellRenderer() {

      @Override
      public Component getTableCellRendererComponent(JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     boolean hasFocus,
                                                     int row,
                                                     int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        if (value instanceof IloViewMapper.Property) {
          setText(((IloViewMapper.Property) value).getDisplayName());
        }

        return this;
      }
    });

    JScrollPane customScrollPane = new JScrollPane(_customTable);

    Dimension prefCustomSize = customScrollPane.getPreferredSize();

    // Caps the preferred size at 200 by 80 pixels: a preferred 450 by 400 becomes 200 by 80, while
    // a smaller preferred size is kept.
    customScrollPane.setPreferredSize(new Dimension(Math.min(200, prefCustomSize.width),
                                                    Math.min(80, prefCustomSize.height)));

    customTablePanel.add(customScrollPane, BorderLayout.CENTER);

    JPanel buttonPanel = new JPanel(new IloStackLayout(1, 6, true));

    customTablePanel.add(buttonPanel, BorderLayout.LINE_END);

    _addPropButton = new JButton(getString("IloModelMappingEditor_domEntityPage_addCustomButtonText"));
    // The mnemonic is the first character of a localized string, so translators choose the key.
    _addPropButton.setMnemonic(getString("IloModelMappingEditor_domEntityPage_addCustomButtonMnemonic").charAt(0));

    _addPropButton.addActionListener(new ActionListener() {

      @SuppressWarnings("synthetic-access")
      @Override
      public void actionPerformed(ActionEvent e) {
        addCustomProperty();
      }
    });

    buttonPanel.add(_addPropButton);

    _editPropButton = new JButton(getString("IloModelMappingEditor_domEntityPage_editCustomButtonText"));
    _editPropButton
        .setMnemonic(getString("IloModelMappingEditor_domEntityPage_editCustomButtonMnemonic").charAt(0));

    _editPropButton.addActionListener(new ActionListener() {

      @SuppressWarnings("synthetic-access")
      @Override
      public void actionPerformed(ActionEvent e) {
        editCustomProperty();

      }
    });

    buttonPanel.add(_editPropButton);

    _removePropButton = new JButton(getString("IloModelMappingEditor_domEntityPage_removeCustomButtonText"));
    _removePropButton.setMnemonic(getString("IloModelMappingEditor_domEntityPage_removeCustomButtonMnemonic")
                                      .charAt(0));

    _removePropButton.addActionListener(new ActionListener() {

      @SuppressWarnings("synthetic-access")
      @Override
      public void actionPerformed(ActionEvent e) {
        removeCustomProperty();
      }
    });

    buttonPanel.add(_removePropButton);

    customPanel.add(customTablePanel, BorderLayout.CENTER);

    add(customPanel, BorderLayout.CENTER);
  }

  /**
   * Casts the stored info; before setInfo has run it returns null.
   */
  private DomEntityInfo getEntityInfo() {
    return (DomEntityInfo) getInfo();
  }

  /**
   * Stores the info, copies its name, reloads the class, predefined selectors and custom rows
   * through domEntityClassChanged, then refreshes the button state.
   */
  @Override
  public void setInfo(MappingInfo info) {
    super.setInfo(info);

    _titleField.setText(info.getName());

    DomEntityInfo entityInfo = (DomEntityInfo) info;
    domEntityClassChanged(entityInfo.getEntityClass());

    updateCustomButtons();
  }

  @Override
  protected void updateMappingItemName(String name) {
    // Holds the initialization lock, so listeners ignore the programmatic text change.
    startInitialize();

    _titleField.setText(name);

    stopInitialize();
  }

  /**
   * Sets the combo box only when its class is a different reference, then reinitializes every
   * predefined selector with the new class and its current mapping, and rebuilds the custom table
   * from the entity info.
   */
  public void domEntityClassChanged(Class<? extends IloDomObject> domClass) {

    Class<? extends IloDomObject> selectedDomClass = _classComboBox.getSelectedDomClass();

    if (selectedDomClass != domClass) {
      _classComboBox.setDomClass(domClass);
    }

    DomEntityInfo info = getEntityInfo();

    for (Map.Entry<IloViewMapper.Property, IloDomFieldSelector> entry : _propEditors.entrySet()) {
      entry.getValue().initialize(domClass, info.getPropertyMapping(entry.getKey()));
    }

    // Always removes row 0 until the model is empty, so no index shifts as rows go.
    while (_customTableModel.getRowCount() != 0) {
      _customTableModel.removeRow(0);
    }

    // Each custom property is paired with its current mapping expression from the entity info.
    for (final IloViewMapper.Property property : getEntityInfo().getCustomProperties()) {
      _customTableModel.addRow(new Object[] { property, getEntityInfo().getPropertyMapping(property) });
    }
  }

  /**
   * The property must be one of the predefined view properties registered in the constructor,
   * because the selector is looked up in _propEditors.
   */
  public void domPropertyChanged(IloViewMapper.Property property,
                                 String expression) {

    IloDomFieldSelector selector = _propEditors.get(property);

    selector.setExpression(expression);

  }

  /**
   * The selector's listener reads the selected item as a String expression and issues an
   * IloEntityPropertyCommand only outside initialization, and only when samePropertyMapping
   * reports that the expression differs from the current mapping.
   */
  protected IloDomFieldSelector createPropertyEditor(final IloViewMapper.Property property) {

    final IloDomFieldSelector selector = new IloDomFieldSelector(getMappingModel().getModelManager());
    selector.addActionListener(new ActionListener() {

      @SuppressWarnings("synthetic-access")
      @Override
      public void actionPerformed(ActionEvent event) {

        String expression = (String) selector.getSelectedItem();

        if (!isInitializing()) {
          if (!getEntityInfo().samePropertyMapping(property, expression)) {
            getModelMappingPage().doCommand(new IloEntityPropertyCommand(getViewMappingPanel(),
                                                                         getEntityInfo(),
                                                                         selector,
                                                                         property,
                                                                         expression));
          }
        }
      }

    });

    return selector;
  }

  /**
   * Picks the first free name of the form PropertyN and opens the dialog in create mode; the table
   * is refreshed only if the user confirms.
   */
  public void addCustomProperty() {

    int num = 1;

    String name;

    do {
      // Post-increment makes Property1 the first candidate; if Property1 and Property2 exist, the
      // loop tries 1, 2 and stops at Property3.
      name = "Property" + num++;
    } while (containsProperty(name));

    // The new property passes the generated name twice and String.class to the constructor.
    IloViewMapper.Property property = new IloViewMapper.Property(name, name, String.class);

    if (editCustomProperty(property, true)) {
      // Repaint custom panel and update buttons state
      _customTable.invalidate();
      _customTable.repaint();
      updateCustomButtons();
    }
  }

  /**
   * Checks the entity info rather than the table, so names held by the entity but absent from the
   * table are also skipped.
   */
  private boolean containsProperty(String name) {
    return getEntityInfo().getProperty(name) != null;
  }

  /**
   * Does nothing without a selected row; otherwise it hands the selected property to an
   * IloEntityCustomPropertyCommand with null for the replacement property and expression.
   */
  public void removeCustomProperty() {

    int row = _customTable.getSelectedRow();

    if (row < 0) {
      return;
    }

    IloViewMapper.Property property = (IloViewMapper.Property) _customTable.getValueAt(row, 0);

    getModelMappingPage().doCommand(new IloEntityCustomPropertyCommand(getViewMappingPanel(),
                                                                       getEntityInfo(),
                                                                       _customTable,
                                                                       property,
                                                                       null,
                                                                       null));
  }

  /**
   * Does nothing without a selected row; it edits the selected property in place rather than
   * creating one.
   */
  public void editCustomProperty() {

    int row = _customTable.getSelectedRow();

    if (row < 0) {
      return;
    }

    IloViewMapper.Property property = (IloViewMapper.Property) _customTable.getValueAt(row, 0);

    if (editCustomProperty(property, false)) {
      // Repaint custom panel and update buttons state
      _customTable.invalidate();
      _customTable.repaint();
      updateCustomButtons();
    }
  }

  /**
   * Edit and remove need both a selected row and a chosen DOM class; this method never changes the
   * add button.
   */
  public void updateCustomButtons() {

    int row = _customTable.getSelectedRow();

    _editPropButton.setEnabled(row >= 0 && _classComboBox.getSelectedDomClass() != null);

    _removePropButton.setEnabled(row >= 0 && _classComboBox.getSelectedDomClass() != null);
  }

  /**
   * The dialog starts from the property, the model manager and the current class and mapping; its
   * result is read as soon as setVisible returns. On Ok, a command gets null as the property to
   * replace in create mode and the original property otherwise, and the method returns true; any
   * other result returns false and issues nothing.
   */
  private boolean editCustomProperty(IloViewMapper.Property property,
                                     boolean create) {

    IloEditCustomPropertyDialog dialog = new IloEditCustomPropertyDialog(getTopDialog(),
                                                                         getApplication().getSettingsManager());

    dialog.setProperty(property);

    dialog.setModelManager(getModelManager());

    dialog.setPropertyExpression(_classComboBox.getSelectedDomClass(),
                                 getEntityInfo().getPropertyMapping(property));

    dialog.setVisible(true);

    if (dialog.getDialogResult() == IloEditorDialog.DialogResult.Ok) {
      getModelMappingPage().doCommand(new IloEntityCustomPropertyCommand(getViewMappingPanel(),
                                                                         getEntityInfo(),
                                                                         _customTable,
                                                                         create ? null : property,
                                                                         dialog.getEditedProperty(),
                                                                         dialog.getExpression()));
      return true;
    }

    return false;
  }

  /**
   * Walks up the parent chain to the nearest enclosing Dialog, which becomes the owner of the
   * property dialog; it returns null when the panel is not inside a dialog.
   */
  private Dialog getTopDialog() {
    for (Container parent = getParent(); parent != null; parent = parent.getParent()) {
      if (parent instanceof Dialog) {
        return (Dialog) parent;
      }
    }

    return null;
  }

  /**
   * Finds the row holding the old property by identity and overwrites both cells; if no row
   * matches, it prints a message to standard error and leaves the table unchanged.
   */
  public void customizedPropertyChanged(IloViewMapper.Property toReplaceProperty,
                                        IloViewMapper.Property newProperty,
                                        String newExpression) {

    int row = getCustomPropertyRow(toReplaceProperty);

    if (row < 0) {
      System.err.println("Cannot find property " + toReplaceProperty.getName());
    } else {
      _customTableModel.setValueAt(newProperty, row, 0);
      _customTableModel.setValueAt(newExpression, row, 1);
    }
  }

  /**
   * Compares with ==, not equals, so a distinct Property instance with the same name is not found;
   * returns -1 when no row matches.
   */
  private int getCustomPropertyRow(IloViewMapper.Property property) {

    for (int row = 0; row < _customTableModel.getRowCount(); row++) {
      Object value = _customTableModel.getValueAt(row, 0);

      if (property == value) {
        return row;
      }
    }

    return -1;
  }

  /**
   * The new row's index equals the old row count, so the table selects and focuses the row just
   * appended.
   */
  public void customizedPropertyAdded(IloViewMapper.Property property,
                                      String expression) {

    int row = _customTableModel.getRowCount();
    _customTableModel.addRow(new Object[] { property, expression });
    _customTable.requestFocus();
    _customTable.getSelectionModel().setSelectionInterval(row, row);
  }

  /**
   * After removal the selection stays at the same index, or moves back one when the last row went.
   * With 3 rows, removing row 2 leaves 2 rows, so row 1 is selected; removing the only row gives
   * -1, and nothing is selected.
   */
  public void customizedPropertyRemoved(IloViewMapper.Property property) {

    int row = getCustomPropertyRow(property);

    if (row >= 0) {
      _customTableModel.removeRow(row);

      if (row >= _customTableModel.getRowCount()) {
        // Last row was deleted
        row--;
      }

      if (row >= 0) {
        _customTable.requestFocus();
        _customTable.getSelectionModel().setSelectionInterval(row, row);
      }
    }
  }
}
