/*
 * Edits the name of a group mapping item in a single text field. Pressing Enter or moving focus
 * away calls checkGroupChange. It issues an IloGroupNameCommand only when the text differs from
 * the group info's name, with null and empty counted as equal. groupNameChanged and
 * updateMappingItemName push the model's name back into the field.
 */
package ilog.odm.studio.views.gantt.editor.mapping;

import ilog.odm.studio.swing.util.layout.IloStackLayout;
import ilog.odm.studio.views.gantt.editor.mapping.commands.IloGroupNameCommand;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel for group
 */
public class IloGroupPanel
    extends IloMappingItemPanel {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";

  /**
   * Both the action and focus listeners read this field, and setInfo, groupNameChanged and
   * updateMappingItemName write it.
   */
  private final JTextField _titleField;

  public IloGroupPanel(IloViewMappingPanel viewMappingPanel) {
    super(viewMappingPanel);
    setLayout(new IloStackLayout(1, 6, false));

    JPanel titlePanel = new JPanel(new IloStackLayout(10, 6, false));

    String groupPageTitle = MessageFormat
        .format(getString("IloModelMappingEditor_groupPageTitleFormat"),
                getViewMapper().getDisplayName());

    String title = MessageFormat.format(getString("IloModelMappingEditor_Header4Format"),
                                        groupPageTitle);

    titlePanel.add(new JLabel(title));

    add(titlePanel);

    _titleField = createTextField();

    _titleField.addActionListener(new ActionListener() {

      @SuppressWarnings("synthetic-access")
      @Override
      public void actionPerformed(ActionEvent e) {

        checkGroupChange();
      }
    });

    _titleField.addFocusListener(new FocusListener() {

      @Override
      public void focusGained(FocusEvent e) {
      }

      @SuppressWarnings("synthetic-access")
      @Override
      public void focusLost(FocusEvent e) {
        checkGroupChange();
      }
    });

    titlePanel.add(_titleField);

    add(new JLabel(getString("IloModelMappingEditor_groupPageDescription")));
  }

  /**
   * Because Enter and focus loss both end here, comparing with the info's current name keeps a
   * trigger with no edit from issuing a command.
   */
  private void checkGroupChange() {
    String text = _titleField.getText();

    if (!sameText(text, getInfo().getName())) {
      getModelMappingPage().doCommand(new IloGroupNameCommand(getViewMappingPanel(),
                                                              (GroupInfo) getInfo(),
                                                              _titleField,
                                                              text));
    }
  }

  /**
   * Null and empty strings count as equal: (null, "") and ("", null) give true, while ("a", null)
   * gives false.
   */
  private boolean sameText(String text1,
                           String text2) {
    return emptyString(text1) ? emptyString(text2) : text1.equals(text2);
  }

  /**
   * Leaves the field untouched when its text already matches the model name.
   */
  public void groupNameChanged() {
    if (!sameText(_titleField.getText(), getInfo().getName())) {
      _titleField.setText(getInfo().getName());
    }
  }

  private static boolean emptyString(String text) {
    return text == null || text.length() == 0;
  }

  @Override
  public void setInfo(MappingInfo info) {
    super.setInfo(info);

    _titleField.setText(info.getName());
  }

  /**
   * Holds the initialization lock while the name is written into the field.
   */
  @Override
  protected void updateMappingItemName(String name) {
    startInitialize();

    _titleField.setText(name);

    stopInitialize();
  }

}
