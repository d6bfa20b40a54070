/*
 * Edits a dotted path of entity fields in a text field, with autocompletion and a popup tree.
 * setDomEntity rebuilds the tree model: fill walks the features of the entity class into FieldNode
 * children. A TreeSearchable matches typed text against each node's dotted search string, and
 * AutoCompletion feeds those matches back into _textField. The text field and the popup share
 * _fieldTree. Focus or DOWN shows the popup, ESCAPE hides it, and ENTER calls
 * validateSelectedClass before hiding it, with focus returned to the text field each time.
 */
package ilog.odm.studio.views.gantt.editor.editors;

import com.jidesoft.popup.JidePopup;
import com.jidesoft.swing.AutoCompletion;
import com.jidesoft.swing.SelectAllUtils;
import com.jidesoft.swing.TreeSearchable;

import ilog.odm.dom.IloDomEntityClass;
import ilog.odm.dom.IloDomEntityFeature;
import ilog.odm.dom.IloDomModelManager;
import ilog.odm.dom.IloDomObject;
import ilog.odm.dom.impl.IloDomModelManagerImpl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class IloDomFieldSelectorWithTree extends JPanel {

  public static final String COPYRIGHT_NOTICE =
    "Copyright IBM Corporation 2005,2012";

  /**
   * Holds the implementation type because the constructor casts to it, so passing any other
   * IloDomModelManager fails with a ClassCastException at construction.
   */
  private IloDomModelManagerImpl _modelManager;

  private final JTextField _textField = new JTextField();

  private JTree _fieldTree;

  private final JidePopup _popup = new JidePopup();

  static {
    // Runs once, when the class is loaded, and registers on the current keyboard focus manager for
    // all components, not just this panel. Each time the permanent focus owner changes, it prints
    // the focus owner and the permanent focus owner to standard output.
    java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().
      addPropertyChangeListener(
          "permanentFocusOwner",
          new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
              System.out.println("" + KeyboardFocusManager.
                                  getCurrentKeyboardFocusManager().
                                  getFocusOwner() + 
                                  ", " + KeyboardFocusManager.
                                  getCurrentKeyboardFocusManager().
                                  getPermanentFocusOwner());
            }
          });
  }

  public IloDomFieldSelectorWithTree(IloDomModelManager modelManager) {
    super(new BorderLayout(2, 2));
    _modelManager = (IloDomModelManagerImpl) modelManager;
    add(_textField, BorderLayout.CENTER);
    // Gaining focus opens the popup. Losing focus does nothing, so the popup stays as it is until
    // ESCAPE, ENTER or the popup itself closes it.
    _textField.addFocusListener(new FocusListener() {
        public void focusGained(FocusEvent e) {
          ensurePopupShown();
        }

        public void focusLost(FocusEvent e) { }
      });
    SelectAllUtils.install(_textField);
  
    _fieldTree = new JTree() {
        public void setSelectionPath(TreePath path) {
          super.setSelectionPath(path);
        }

        public void setLeadSelectionPath(TreePath newPath) {
          super.setLeadSelectionPath(newPath);
        }

        public void setSelectionPaths(TreePath[] paths) {
          super.setSelectionPaths(paths);
        }
      };
    // The root built by setDomEntity carries a null user object, so hiding it makes the top-level
    // features the first visible rows.
    _fieldTree.setRootVisible(false);
    _fieldTree.setCellRenderer(new DefaultTreeCellRenderer() {
        private final ImageIcon _icon = new ImageIcon(IloDomFieldSelectorWithTree.class.
                                                      getResource("field.png"));

        public Component getTreeCellRendererComponent(JTree tree,
                                                      Object value,
                                                      boolean sel,
                                                      boolean expanded,
                                                      boolean leaf,
                                                      int row,
                                                      boolean hasFocus) {
          super.getTreeCellRendererComponent(tree,
                                             value,
                                             sel,
                                             expanded,
                                             leaf,
                                             row,
                                             hasFocus);
          // Clearing the leaf or open icon is followed by setIcon, which sets the icon actually
          // painted, so every row shows field.png whether it is a leaf, expanded or collapsed.
          if (leaf) {
            setLeafIcon(null);
          } else {
            setOpenIcon(null);
          }
          setIcon(_icon);
          return this;
        }
      });

    // a JTreeSearchable which builds up the string "a.b.c" for a selected path
    // "a/b/c"
    TreeSearchable searchable = new TreeSearchable(_fieldTree) {
      // Matching uses the full dotted path rather than the displayed name. For the node c under
      // a/b the searchable sees "a.b.c", so typing "a.b" can complete to it.
      protected String convertElementToString(Object object) {
        if (object instanceof FieldNode) {
          return ((FieldNode) object).getSearchString();
        } else {
          return super.convertElementToString(object);
        }
      }
    };
    // Lets the search reach nested nodes and not only the top-level rows.
    searchable.setRecursive(true);
    new AutoCompletion(_textField,  searchable);

    // the popup will eventually contain the JTree
    _popup.getContentPane().setLayout(new BorderLayout());
    _popup.getContentPane().add(_fieldTree);
    _popup.setDefaultFocusComponent(_fieldTree);
    _popup.updateUI();
    // The owner set here is replaced by the whole panel in ensurePopupShown before the popup is
    // first shown.
    _popup.setOwner(_textField);

    // let esc kill the popup
    Action cancelKeyAction = new AbstractAction() {
      private static final long serialVersionUID = 4944179211519502620L;

      public void actionPerformed(ActionEvent e) {
        ensurePopupHidden();
        _textField.requestFocus();
      }
    };

    // kill the popup and validate the selected entry
    Action validateKeyAction = new AbstractAction() {
      private static final long serialVersionUID = 2915527379754530665L;

      public void actionPerformed(ActionEvent e) {
        validateSelectedClass();
        ensurePopupHidden();
        _textField.requestFocus();
      }
    };

    // open the popup
    Action downKeyAction = new AbstractAction() {
      private static final long serialVersionUID = 2915527379754530665L;

      public void actionPerformed(ActionEvent e) {
        ensurePopupShown();
        _textField.requestFocus();
      }
    };

    // This map applies while the text field or one of its descendants has focus, so these keys act
    // only while the user is editing the field.
    InputMap inputMap = _textField.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    ActionMap actionMap = _textField.getActionMap();
    if ((inputMap != null) && (actionMap != null)) {
      KeyStroke keyStroke;

      // ESCAPE
      keyStroke = KeyStroke.getKeyStroke("ESCAPE");
      inputMap.put(keyStroke, "cancel");
      actionMap.put("cancel", cancelKeyAction);

      keyStroke = KeyStroke.getKeyStroke("ENTER");
      inputMap.put(keyStroke, "return");
      actionMap.put("return", validateKeyAction);

      keyStroke = KeyStroke.getKeyStroke("DOWN");
      inputMap.put(keyStroke, "downArrow");
      actionMap.put("downArrow", downKeyAction);

      Action browseAction = new AbstractAction() {
        private static final long serialVersionUID = 4818487567983675598L;

        public void actionPerformed(ActionEvent e) {
          ensurePopupShown();
          _textField.requestFocus();
        }
      };
      // Puts a second action under the same "downArrow" key, which replaces downKeyAction. Both
      // actions show the popup and refocus the text field.
      actionMap.put("downArrow", browseAction);
    }
  }

  private void validateSelectedClass() {
  }

  /**
   * Discards the previous tree and builds a fresh one whose root has a null user object. Until
   * this is called the tree holds only the default JTree model, so the searchable offers none of
   * the entity's fields.
   */
  public void setDomEntity(Class<? extends IloDomObject> entity) {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(null);
    fill(_modelManager.getDomEntityClass(entity), root);
    _fieldTree.setModel(new DefaultTreeModel(root));
  }

  /**
   * Walks the features depth first. Collection references and any feature named "value" in any
   * letter case are left out. A single-valued reference adds its target class's fields under its
   * own node, unless a node above it already has that target type, so cyclic references end.
   */
  private void fill(IloDomEntityClass classImpl,
                    DefaultMutableTreeNode parent) {
    List<IloDomEntityFeature> featureList = classImpl.getFeatures();
    for (IloDomEntityFeature feature: featureList) {
      if ((feature.isReference() && feature.isCollection()) ||
          feature.getName().equalsIgnoreCase("value")) {
        continue;
      }
      FieldNode node = new FieldNode(feature);
      parent.add(node);
      // The cast assumes a reference feature's type is an IloDomEntityClass.
      if (feature.isReference() && !isTypeOnPath(node, feature.getType())) {
        // recursively go down the hierarchy
        fill((IloDomEntityClass) feature.getType(), node);
      }
    }
  }

  /**
   * Walks only FieldNode ancestors, starting at the parent, and stops at the plain root, so the
   * entity class itself is not compared. Example: A has a reference b of type B, and B has a
   * reference a of type A. Path b is filled, and so is b/a because only B is above it. Under b/a/b
   * the ancestors are a (type A) and b (type B), so that second b is a leaf. A null type never
   * matches.
   */
  private static boolean isTypeOnPath(DefaultMutableTreeNode node, Object type) {
    for (TreeNode p = node.getParent(); p instanceof FieldNode; p = p.getParent()) {
      if (type != null && type.equals(((FieldNode) p).getFeature().getType())) {
        return true;
      }
    }
    return false;
  }

  private void ensurePopupHidden() {
    // Checking visibility first makes repeated hide requests, from ESCAPE or ENTER, harmless.
    if (_popup.isPopupVisible()) {
      _popup.hidePopup();
    }
  }

  private void ensurePopupShown() {
    if (!_popup.isPopupVisible()) {
      // The owner is set to the whole panel before showing. Focus is requested back on the text
      // field afterwards because the popup's default focus component is the tree, and typing must
      // keep going to the field.
      _popup.setOwner(this);
      _popup.showPopup();
      _textField.requestFocus();
    }
  }

  /**
   * Stores its IloDomEntityFeature as the user object. Each node's parent chain encodes the path
   * from the root.
   */
  static class FieldNode extends DefaultMutableTreeNode {
    FieldNode(IloDomEntityFeature feature) {
      super(feature);
    }

    protected IloDomEntityFeature getFeature() {
      return (IloDomEntityFeature) getUserObject();
    }

    // returns a string of the form "a.b.c"
    public String getSearchString() {
      // Recurses up through FieldNode parents and joins names with dots. For a/b/c: c asks b, b
      // asks a, and a's parent is the plain root, so a returns "a", giving "a.b.c".
      if (getParent() instanceof FieldNode) {
        return ((FieldNode) getParent()).getSearchString() +
          '.' + getFeature().getName();
      } else {
        return getFeature().getName();
      }
    }

    /**
     * The tree renders this, so a row shows only the feature's own name while the searchable uses
     * the dotted path.
     */
    public String toString() {
      return getFeature().getName();
    }
  }
}
