package ilog.odm.studio.views.gantt.editor.mapping.dialogs;

import ilog.odm.dom.IloDomModelManager;
import ilog.odm.dom.IloDomObject;
import ilog.odm.studio.settings.IloSettingsManager;
import ilog.odm.studio.swing.util.layout.LabeledPairLayout;
import ilog.odm.studio.views.gantt.editor.dialogs.IloEditorDialog;
import ilog.odm.studio.views.gantt.editor.editors.IloDomFieldSelector;
import ilog.odm.studio.views.gantt.editor.mapping.IloModelMappingPage;
import ilog.odm.studio.views.mapping.IloViewMapper;

import java.awt.Dialog;
import java.awt.HeadlessException;
import java.util.Collection;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog box used to edit a view property.
 *
 */
public class IloEditCustomPropertyDialog extends IloEditorDialog {
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  private IloViewMapper.Property _property;
  private JTextField _nameField;
  private JTextField _displayNameField;
  private JTextField _classField;
  private IloDomFieldSelector _expressionField;
  private IloDomModelManager _modelManager;

  /**
   * The property edit dialog box.
   * 
   * @param owner The owner frame or dialog.
   * @param settingsManager The settings manager in which the dialog box size
   *          and position will be stored.
   * @exception HeadlessException
   */
  public IloEditCustomPropertyDialog(Dialog owner,
      IloSettingsManager settingsManager) throws HeadlessException {
    super(owner, IloModelMappingPage
        .getString("IloModelMappingEditor_editCustomPropertyDialog.title"), //$NON-NLS-1$
        settingsManager, SETTING_ELT__CUSTOM_EDIT_PROPERTY_DIALOG, true);
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * ilog.odm.studio.views.gantt.editor.dialogs.IloEditorDialog#construct()
   */
  @Override
  protected void construct() {
    super.construct();
    JPanel centerPanel = getCenterPanel();
    // LabeledPairLayout pairs components by their "Label" and "Field" constraints, so each label
    // must be added just before its field.
    centerPanel.setLayout(new LabeledPairLayout());

    // Create name field
    centerPanel.add(
        createFormLabel("IloModelMappingEditor_editCustomPropertyDialog.nameField.text"), //$NON-NLS-1$
        "Label"); //$NON-NLS-1$
    _nameField = createFormTextField();
    centerPanel.add(_nameField, "Field"); //$NON-NLS-1$

    // Create display name
    centerPanel.add(
        createFormLabel("IloModelMappingEditor_editCustomPropertyDialog.displayNameField.text"), //$NON-NLS-1$
        "Label"); //$NON-NLS-1$
    _displayNameField = createFormTextField();
    centerPanel.add(_displayNameField, "Field"); //$NON-NLS-1$

    // Create class field
    centerPanel.add(
        createFormLabel("IloModelMappingEditor_editCustomPropertyDialog.classField.text"), //$NON-NLS-1$
        "Label"); //$NON-NLS-1$
    _classField = createFormTextField();
    centerPanel.add(_classField, "Field"); //$NON-NLS-1$

    // Create expression field
    centerPanel.add(
        createFormLabel("IloModelMappingEditor_editCustomPropertyDialog.expressionField.text"), //$NON-NLS-1$
        "Label"); //$NON-NLS-1$
    // The expression field stays empty until setModelManager and setPropertyExpression are called.
    _expressionField = new IloDomFieldSelector();
    centerPanel.add(_expressionField, "Field"); //$NON-NLS-1$
  }

  /**
   * Initializes the dialog box user elements.
   * 
   * @param property The property that is edited.
   */
  public void setProperty(IloViewMapper.Property property) {
    // The fields are created in construct(), so this must not run before it. Null name, display
    // name or class is shown as empty text.
    _property = property;

    // Initialize the field properties
    _nameField.setText(property.getName() == null ? "" : property.getName());
    _displayNameField.setText(property.getDisplayName() == null ? ""
        : property.getDisplayName());
    // The fully qualified class name is shown, which getClassForName resolves back to a class.
    _classField.setText(property.getPropertyClass() == null ? ""
        : property.getPropertyClass().getName());
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * ilog.odm.studio.views.gantt.editor.dialogs.IloEditorDialog#getAdditionalString
   * (java.lang.String)
   */
  @Override
  protected String getAdditionalString(String key) {
    return IloModelMappingPage.getString(key);
  }

  /**
   * Sets the dom model manager and initialize the field selector for the
   * property expression field.
   * 
   * @param modelManager The model manager.
   */
  public void setModelManager(IloDomModelManager modelManager) {
    // The model manager is also kept for getClassForName, so this must be called before
    // getEditedProperty.
    _modelManager = modelManager;
    _expressionField.setModelManager(modelManager);
  }

  /**
   * Initializes the property expression field.
   * 
   * @param entity The root class.
   * @param expression The initial expression.
   */
  public void setPropertyExpression(Class<? extends IloDomObject> entity,
      String expression) {
    _expressionField.initialize(entity, expression == null ? "" : expression);
  }

  /*
   * (non-Javadoc)
   * 
   * @see ilog.odm.studio.views.gantt.editor.dialogs.IloEditorDialog#hasApplyMode()
   */
  @Override
  protected boolean hasApplyMode() {
    return false;
  }

  /**
   * @return The edited property.
   */
  public IloViewMapper.Property getEditedProperty() {
    // A new Property is built from the current field text, and the one given to setProperty is
    // left as it was. A cleared field yields an empty string, not null.
    IloViewMapper.Property property = new IloViewMapper.Property(
        _nameField.getText(), _displayNameField.getText(),
        getClassForName(_classField.getText()));

    return property;
  }

  /**
   * @return The property expression.
   */
  public String getExpression() {
    // The selector's selected item is cast to String.
    return (String) _expressionField.getSelectedItem();
  }

  /**
   * Gets the class corresponding to the given name.
   * 
   * @param name The class name.
   * @return The class.
   */
  protected Class getClassForName(String name) {
    // Model entities are matched first, ignoring case. For example, "com.x.task" resolves to the
    // entity com.x.Task. Any other name goes to Class.forName, which is case-sensitive, and the
    // result is null if neither finds it.
    Collection<Class<? extends IloDomObject>> entities = _modelManager
        .getEntities();
    for (Class<? extends IloDomObject> entity : entities) {
      if (entity.getName().equalsIgnoreCase(name)) {
        return entity;
      }
    }

    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
    return null;
  }

  protected static final String SETTING_ELT__CUSTOM_EDIT_PROPERTY_DIALOG = "EditCustomPropertyDialog"; //$NON-NLS-1$

}
