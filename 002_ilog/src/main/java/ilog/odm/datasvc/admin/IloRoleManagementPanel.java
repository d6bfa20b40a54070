/*
 * Builds a Swing panel where a user's roles are moved between a left list of roles not yet given
 * and a right list of given roles, and the given ones are read back as an array. Callers must call
 * initialize before any move button or getAssignedRoles is used, because those cast the list
 * models to DefaultListModel, and only initialize installs such models. Every move and every
 * selection change runs resetButtonStates, so the four move buttons track list contents and
 * selection. Finish calls finish(); Cancel gets no listener here and is handed to the caller
 * through its getter.
 */
package ilog.odm.datasvc.admin;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.ui.swing.ODMBeautifier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel layout: a title on top, the two lists with the move buttons between them in the center,
 * and the Finish and Cancel buttons in a bottom bar.
 */
public class IloRoleManagementPanel extends JPanel {
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  private static final long serialVersionUID = 5099276125934266050L;

  private JButton _finishButton;
  private JButton _cancelButton;
  private JLabel _title;
  /**
   * Holds the roles from initialize's list that are not in the assigned set, not the full role
   * list.
   */
  private JList _allRolesList;
  private JList _assignedRolesList;
  private JButton _addAllButton;
  private JButton _addButton;
  private JButton _removeButton;
  private JButton _removeAllButton;
  private JLabel _allRolesLabel;
  private JLabel _assignedRolesLabel;
  /**
   * panel_3 holds the grid of move buttons; panel_4 and panel_5 hold the header labels above the
   * left and right lists.
   */
  private JPanel panel_3;
  private JPanel panel_4;
  private JPanel panel_5;

  /**
   * Order matters: initTexts and initActions use the buttons and labels that initComponents
   * creates, so swapping the calls would throw NullPointerException.
   */
  public IloRoleManagementPanel() {
    initComponents();
    initTexts();
    initActions();
  }

  private void initComponents() {
    ODMBeautifier.beautify(this);
    setBorder(new EmptyBorder(10, 5, 5, 4));
    setLayout(new BorderLayout(0, 0));

    // Horizontal glue sits between every child, so spare width is shared equally around the left
    // list, the button column and the right list.
    Box mainPanel = Box.createHorizontalBox();

    JPanel panel = new JPanel();
    add(panel, BorderLayout.SOUTH);
    ODMBeautifier.beautify(panel);
    panel.setLayout(ODMBeautifier.newButtonAreaLayout());

    _finishButton = new JButton();
    panel.add(_finishButton);

    _cancelButton = new JButton();
    panel.add(_cancelButton);

    _title = new JLabel();
    add(_title, BorderLayout.NORTH);
    add(mainPanel, BorderLayout.CENTER);

    mainPanel.add(Box.createHorizontalGlue());

    JPanel panel_1 = new JPanel();
    mainPanel.add(panel_1);
    panel_1.setLayout(new BorderLayout(0, 0));
    ODMBeautifier.beautify(panel_1);

    JScrollPane scrollPane = new JScrollPane();
    panel_1.add(scrollPane, BorderLayout.CENTER);

    _allRolesList = new JList();
    scrollPane.setViewportView(_allRolesList);
    // Both scroll panes get the same preferred size of 250 by 330, so the two lists start out
    // equal.
    scrollPane.setPreferredSize(new Dimension(250, 330));

    panel_4 = new JPanel();
    panel_4.setBorder(new EmptyBorder(2, 0, 2, 0));
    panel_1.add(panel_4, BorderLayout.NORTH);
    panel_4.setLayout(new BoxLayout(panel_4, BoxLayout.X_AXIS));

    _allRolesLabel = new JLabel();
    panel_4.add(_allRolesLabel);

    // Built here but added to mainPanel only after the button column, which places the assigned
    // list on the right.
    JPanel panel_2 = new JPanel();
    panel_2.setLayout(new BorderLayout(0, 0));
    ODMBeautifier.beautify(panel_2);

    JScrollPane scrollPane_1 = new JScrollPane();
    panel_2.add(scrollPane_1);

    _assignedRolesList = new JList();
    scrollPane_1.setViewportView(_assignedRolesList);
    scrollPane_1.setPreferredSize(new Dimension(250, 330));

    panel_5 = new JPanel();
    panel_5.setBorder(new EmptyBorder(2, 0, 2, 0));
    panel_2.add(panel_5, BorderLayout.NORTH);
    panel_5.setLayout(new BoxLayout(panel_5, BoxLayout.X_AXIS));

    _assignedRolesLabel = new JLabel();
    panel_5.add(_assignedRolesLabel);

    mainPanel.add(Box.createHorizontalGlue());

    JPanel centerPanel = new JPanel();
    mainPanel.add(centerPanel);
    centerPanel.setLayout(new BorderLayout(0, 0));
    ODMBeautifier.beautify(centerPanel);

    panel_3 = new JPanel();
    panel_3.setBorder(new EmptyBorder(0, 10, 0, 10));
    centerPanel.add(panel_3, BorderLayout.CENTER);
    // One column at least 109 px wide with weight 1.0, and 13 row entries (eleven 23 px rows, then
    // two zero rows). Nothing sits in rows 0 to 3, so about 92 px of space lies above the first
    // button, and the empty odd rows add 23 px gaps between buttons.
    GridBagLayout gbl_panel_3 = new GridBagLayout();
    gbl_panel_3.columnWidths = new int[] { 109, 0 };
    gbl_panel_3.rowHeights = new int[] { 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 0, 0 };
    gbl_panel_3.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
    gbl_panel_3.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
        Double.MIN_VALUE };
    panel_3.setLayout(gbl_panel_3);
    ODMBeautifier.beautify(panel_3);

    mainPanel.add(Box.createHorizontalGlue());
    mainPanel.add(panel_2);
    mainPanel.add(Box.createHorizontalGlue());

    _addAllButton = new JButton();
    // The same constraints are used for all four buttons: horizontal fill gives them equal width,
    // the 5 px bottom inset spaces them, and only the row (4, 6, 8, 10) changes.
    GridBagConstraints gbc__addAllButton = new GridBagConstraints();
    gbc__addAllButton.insets = new Insets(0, 0, 5, 0);
    gbc__addAllButton.gridx = 0;
    gbc__addAllButton.gridy = 4;
    gbc__addAllButton.anchor = GridBagConstraints.WEST;
    gbc__addAllButton.fill = GridBagConstraints.HORIZONTAL;
    panel_3.add(_addAllButton, gbc__addAllButton);

    _addButton = new JButton();
    GridBagConstraints gbc__addButton = new GridBagConstraints();
    gbc__addButton.insets = new Insets(0, 0, 5, 0);
    gbc__addButton.gridx = 0;
    gbc__addButton.gridy = 6;
    gbc__addButton.anchor = GridBagConstraints.WEST;
    gbc__addButton.fill = GridBagConstraints.HORIZONTAL;
    panel_3.add(_addButton, gbc__addButton);

    _removeButton = new JButton();
    GridBagConstraints gbc__removeButton = new GridBagConstraints();
    gbc__removeButton.insets = new Insets(0, 0, 5, 0);
    gbc__removeButton.gridx = 0;
    gbc__removeButton.gridy = 8;
    gbc__removeButton.anchor = GridBagConstraints.WEST;
    gbc__removeButton.fill = GridBagConstraints.HORIZONTAL;
    panel_3.add(_removeButton, gbc__removeButton);

    _removeAllButton = new JButton();
    GridBagConstraints gbc__removeAllButton = new GridBagConstraints();
    gbc__removeAllButton.insets = new Insets(0, 0, 5, 0);
    gbc__removeAllButton.gridx = 0;
    gbc__removeAllButton.gridy = 10;
    gbc__removeAllButton.anchor = GridBagConstraints.WEST;
    gbc__removeAllButton.fill = GridBagConstraints.HORIZONTAL;
    panel_3.add(_removeAllButton, gbc__removeAllButton);

    // The icon lives in a static field, so it is loaded once and every later panel reuses it.
    if (_roleIcon == null) {
      _roleIcon = IloOdmResourceProvider.getResourceProvider().getImageIcon(
          "IloRoleManagementTool.Icon.Role");
    }

    // The superclass call sets the text from the value's toString and the selection colors; only
    // the icon is added on top.
    _allRolesList.setCellRenderer(new DefaultListCellRenderer() {
      public Component getListCellRendererComponent(JList list, Object value, int index,
          boolean isSelected, boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        label.setIcon(_roleIcon);
        return label;
      }
    });

    _assignedRolesList.setCellRenderer(new DefaultListCellRenderer() {
      public Component getListCellRendererComponent(JList list, Object value, int index,
          boolean isSelected, boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        label.setIcon(_roleIcon);
        return label;
      }
    });

    // Any selection change, including intermediate adjusting events, re-evaluates which move
    // buttons are enabled.
    _allRolesList.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        resetButtonStates();
      }
    });

    _assignedRolesList.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        resetButtonStates();
      }
    });

  }

  private void initTexts() {
    // The null argument means these strings take no placeholders, unlike the title in initialize.
    _finishButton.setText(IloOdmResourceProvider.getResourceProvider().getFormattedString("IloRoleManagementTool_finish", null));
    _cancelButton.setText(IloOdmResourceProvider.getResourceProvider().getFormattedString("IloRoleManagementTool_cancel", null));
    _addButton.setText(IloOdmResourceProvider.getResourceProvider().getFormattedString("IloRoleManagementTool_add_role", null));
    _removeButton.setText(IloOdmResourceProvider.getResourceProvider().getFormattedString("IloRoleManagementTool_remove_role", null));
    _addAllButton.setText(IloOdmResourceProvider.getResourceProvider().getFormattedString("IloRoleManagementTool_add_all", null));
    _removeAllButton.setText(IloOdmResourceProvider.getResourceProvider().getFormattedString("IloRoleManagementTool_remove_all", null));
    _allRolesLabel.setText(IloOdmResourceProvider.getResourceProvider().getFormattedString("IloRoleManagementTool_all_roles", null));
    _assignedRolesLabel.setText(IloOdmResourceProvider.getResourceProvider().getFormattedString("IloRoleManagementTool_assigned_roles", null));
  }

  private void initActions() {
    _finishButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        finish();
      }
    });
    _addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // getSelectedValues returns a snapshot, so removing elements from the left model inside
        // the loop does not upset the iteration.
        Object[] selectedRoles = _allRolesList.getSelectedValues();
        // Moved roles are appended to the end of the right list, so it stops being sorted: with a
        // and c assigned, adding b gives a, c, b.
        for (Object role : selectedRoles) {
          ((DefaultListModel) _assignedRolesList.getModel()).addElement(role);
          ((DefaultListModel) _allRolesList.getModel()).removeElement(role);
        }
        resetButtonStates();
      }
    });
    _removeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Object[] selectedRoles = _assignedRolesList.getSelectedValues();
        for (Object role : selectedRoles) {
          ((DefaultListModel) _allRolesList.getModel()).addElement(role);
          ((DefaultListModel) _assignedRolesList.getModel()).removeElement(role);
        }
        resetButtonStates();
      }
    });
    _addAllButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // toArray copies the model first, which lets the loop remove elements from the same model
        // it is draining.
        Object[] allRoles = ((DefaultListModel) _allRolesList.getModel()).toArray();
        for (Object role : allRoles) {
          ((DefaultListModel) _assignedRolesList.getModel()).addElement(role);
          ((DefaultListModel) _allRolesList.getModel()).removeElement(role);
        }
        resetButtonStates();
      }
    });
    _removeAllButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Object[] allRoles = ((DefaultListModel) _assignedRolesList.getModel()).toArray();
        for (Object role : allRoles) {
          ((DefaultListModel) _allRolesList.getModel()).addElement(role);
          ((DefaultListModel) _assignedRolesList.getModel()).removeElement(role);
        }
        resetButtonStates();
      }
    });
  }

  /**
   * The "all" buttons need only a non-empty source list; the single-move buttons also need a
   * selection there. For example, three unselected roles on the left enable Add all but not Add.
   */
  private void resetButtonStates() {
    boolean allRolesNotEmpty = _allRolesList.getModel().getSize() > 0;
    boolean assignedRolesNotEmpty = _assignedRolesList.getModel().getSize() > 0;
    _addAllButton.setEnabled(allRolesNotEmpty);
    _removeAllButton.setEnabled(assignedRolesNotEmpty);
    _addButton.setEnabled(allRolesNotEmpty && _allRolesList.getSelectedValue() != null);
    _removeButton.setEnabled(assignedRolesNotEmpty && _assignedRolesList.getSelectedValue() != null);
  }

  /**
   * Sorts the caller's allRoles list in place, then splits it. Roles in both allRoles and
   * assignedRoles go right and the rest go left, both in sorted order. Assigned roles missing from
   * allRoles are dropped, and duplicates in allRoles show up twice.
   */
  public void initialize(String userName, List<String> allRoles, Set<String> assignedRoles) {
    String[] title = new String[] { userName };
    // The user name is passed as the only format argument for the title text.
    _title.setText(IloOdmResourceProvider.getResourceProvider().getFormattedString("IloRoleManagementTool_title_label", title));

    // With a null allRoles both lists end up empty; with a null assignedRoles every role goes to
    // the left list.
    if (allRoles != null)
      Collections.sort(allRoles);
    DefaultListModel assignedRolesModel = new DefaultListModel();
    if (assignedRoles != null && allRoles != null) {
      for (String roleName : allRoles) {
        if (assignedRoles.contains(roleName))
          assignedRolesModel.addElement(roleName);
      }
    }
    // Fresh DefaultListModel instances replace the default JList models; the move handlers and
    // getAssignedRoles depend on this.
    _assignedRolesList.setModel(assignedRolesModel);
    DefaultListModel allRolesModel = new DefaultListModel();
    if (allRoles != null) {
      for (String roleName : allRoles) {
        if (assignedRoles == null || !assignedRoles.contains(roleName))
          allRolesModel.addElement(roleName);
      }
    }
    _allRolesList.setModel(allRolesModel);

    // Set initial button states
    resetButtonStates();
  }

  /**
   * Returns a new array in the order the right list shows, including any unsorted order left by
   * moves.
   */
  public Object[] getAssignedRoles() {
    return ((DefaultListModel) _assignedRolesList.getModel()).toArray();
  }

  public JButton getCancelButton() {
    return _cancelButton;
  }

  public JButton getFinishButton() {
    return _finishButton;
  }

  /**
   * Called from the Finish button's listener; its body is empty here, so pressing Finish does
   * nothing beyond this call.
   */
  public void finish() {
  }

  /**
   * Static and shared by all instances; it is set only once, by the first initComponents that
   * finds it null.
   */
  private static ImageIcon _roleIcon;
}
