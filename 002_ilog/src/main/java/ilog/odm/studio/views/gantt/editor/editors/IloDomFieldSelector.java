package ilog.odm.studio.views.gantt.editor.editors;

import com.jidesoft.swing.AutoCompletionComboBox;

import ilog.odm.dom.IloDomEntityClass;
import ilog.odm.dom.IloDomEntityFeature;
import ilog.odm.dom.IloDomModelManager;
import ilog.odm.dom.IloDomObject;
import ilog.odm.dom.impl.IloDomModelManagerImpl;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * A field selector for expression editors.
 * <p>
 * This selector is used to select the target of an expression. It may be used also to define the source of
 * information (i.e., a form that selects "other" features).
 * <p>
 * The selector provides a combo-box to select the target feature.
 * <p>
 * One must initialize the selected from {@link #initialize(Class, String)} to start using it.
 */
public class IloDomFieldSelector extends AutoCompletionComboBox {
  /**
   * The standard copyright notice.
   */
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  private Class<? extends IloDomObject>   _entity;
  private static final String             _UNDEFINED_ITEM = "";
  private IloDomModelManagerImpl _modelManager;
  // Entity classes on the path currently being expanded by fill().
  private final Set<IloDomEntityClass> _visiting = new HashSet<IloDomEntityClass>();

  /**
   * Creates a new <code>IloDomFieldSelector</code>.
   * 
   * @param modelManager
   *          The DOM model manager to use to define the field structure.
   */
  public IloDomFieldSelector(IloDomModelManager modelManager) {
    this();
    setModelManager(modelManager);
  }

  /**
   * Creates a new <code>IloDomFieldSelector</code>.
   */
  public IloDomFieldSelector() {
    // Set strict and completion flags
    setStrict(true);
    setStrictCompletion(true);

    // The renderer to display the "undefined" value
    setRenderer(new DefaultListCellRenderer() {
      private final String undefined = Editors.getString("Editors.undefined");

      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
          boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // An identity check, so only the _UNDEFINED_ITEM constant itself is shown with the
        // "undefined" label.
        if (value == _UNDEFINED_ITEM) {
          setText(undefined);
        }
        return this;
      }
    });

    // The selector model
    setModel(new DefaultComboBoxModel(new Object[] {null}));
    setSelectedIndex(0);
  }

  /**
   * Defines the model manager to use.
   * 
   * @param modelManager
   *          The model manager to use.
   */
  public void setModelManager(IloDomModelManager modelManager) {
    // A manager must be set before initialize(). It has to be an IloDomModelManagerImpl, or this
    // cast throws ClassCastException.
    _modelManager = (IloDomModelManagerImpl) modelManager;
  }

  /**
   * Sets an expression to be edited.
   * <p>
   * This expression will be formated using the simple field names separated by a dot.
   * 
   * @param expression
   *          The expression to use.
   */
  public void setExpression(String expression) {
    setSelectedItem(expression);
  }

  /**
   * Initializes the model.
   * <p>
   * This method must be called to initialize the entity to populate and define the originally selected field
   * accordingly.
   * 
   * @param entity
   *          The entity to use.
   * @param value
   *          The selected field to use (may be <code>null</code>).
   */
  public void initialize(Class<? extends IloDomObject> entity, String value) {
    _entity = entity;
    List<String> model = new ArrayList<String>();
    _visiting.clear();
    fill(_modelManager.getDomEntityClass(entity), model, null);
    // Sorted in natural String order, which is case-sensitive. The undefined entry is inserted
    // afterwards so it stays at index 0.
    Collections.sort(model);
    model.add(0, _UNDEFINED_ITEM);
    setModel(new DefaultComboBoxModel(model.toArray()));
    // A null value selects the undefined sentinel.
    setSelectedItem((value == null) ? _UNDEFINED_ITEM : value);
  }

  /**
   * Fills a selection list.
   * 
   * @param classImpl
   *          The entity class.
   * @param model
   *          The model list to fill.
   * @param parent
   *          The parent expression (may be null).
   */
  private void fill(IloDomEntityClass classImpl, List<String> model, String parent) {
    // A null entity class adds no entries for this branch.
    if (classImpl == null) { // code protection
      return;
    }
    // A class already on the current path is not expanded again.
    if (!_visiting.add(classImpl)) {
      return;
    }
    List<IloDomEntityFeature> featureList = classImpl.getFeatures();
    for (IloDomEntityFeature feature: featureList) {
      // Collections of references and any feature named "value", in any letter case, are never
      // offered.
      if ((feature.isReference() && feature.isCollection()) || feature.getName().equalsIgnoreCase("value")) {
        continue;
      }
      // Paths are dotted from the root entity. For example, features "name" and "owner", where
      // owner references a class with "city", give "name", "owner" and "owner.city".
      String item = (parent == null) ? feature.getName() : parent + "." + feature.getName();
      model.add(item);
      if (feature.isReference()) {
        // Each reference feature is listed itself and then expanded with its own path as the
        // prefix.
        fill((IloDomEntityClass) feature.getType(), model, item);
      }
    }
    _visiting.remove(classImpl);
  }
}
