/*
 * Editor panel for a custom Java class mapping, showing a title text field and an editable class
 * selector backed by a CustomClassInfo. setInfo loads the name and class into the widgets. A user
 * selection in the selector becomes an IloCustomJavaClassCommand through the page's doCommand.
 * That happens only when the panel is not initializing and the class differs from the one in the
 * info. customClassChanged and updateMappingItemName push outside changes back into the widgets.
 */
package ilog.odm.studio.views.gantt.editor.mapping;

import ilog.odm.dom.IloDomObject;
import ilog.odm.studio.swing.util.layout.IloStackLayout;
import ilog.odm.studio.views.gantt.editor.editors.IloClassSelector;
import ilog.odm.studio.views.gantt.editor.mapping.commands.IloCustomJavaClassCommand;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel for showing the editable parameters of a custom Java class
 * mapping.
 *
 */
public class IloCustomJavaClassPanel extends IloMappingItemPanel {

  public static final String COPYRIGHT_NOTICE =
      "Copyright IBM Corporation 2005,2012";

  private JTextField _titleField;
  private IloClassSelector _classSelector;

  public IloCustomJavaClassPanel(IloViewMappingPanel viewMappingPanel) {
    super(viewMappingPanel);

    setLayout(new IloStackLayout(1, 6, false));
    JPanel titlePanel =
      new JPanel(new IloStackLayout(10, 6, false));
    
    // Nested formatting: the mapper's display name goes into the custom class title format, and
    // that result goes into the header format.
    String title =
      MessageFormat.format(getString("IloModelMappingEditor_Header4Format"),
                           MessageFormat.format(
                             getString("IloModelMappingEditor_customClassTitleFormat"),
                             getViewMapper().getDisplayName()));
    titlePanel.add(new JLabel(title));
    add(titlePanel);

    _titleField = createTextField();
    titlePanel.add(_titleField);

    add(new JLabel(
        MessageFormat.format(
            getString("IloModelMappingEditor_DescriptionFormat"),
            getString("IloModelMappingEditor_customClassDescription"))));

    titlePanel =
      new JPanel(new IloStackLayout(10, 6, false));
    titlePanel.add(
        new JLabel(getString("IloModelMappingEditor_domEntityPage_DOMClassText")));

    // Loads classes with the class loader of the mapping model's class and passes the view
    // mapper's collector class to the selector.
    _classSelector = new IloClassSelector(
        getMappingModel().getClass().getClassLoader(),
        null,
        viewMappingPanel.getViewMapper().getViewDomCollectorClass());
    _classSelector.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          Class selectedClass = _classSelector.getSelectedDomClass();
          // Skips changes made while the panel is initializing, and selections equal to the
          // current class, so only real user changes are recorded as commands. Two nulls count as
          // equal.
          if (!isInitializing() &&
              !sameClasses(selectedClass,
                           getCustomClassInfo().getCustomClass())) {
            getModelMappingPage().doCommand(
                new IloCustomJavaClassCommand(
                    getViewMappingPanel(),
                    getCustomClassInfo(),
                    _classSelector,
                    _classSelector.getSelectedDomClass()));
          }
        }
      });
    _classSelector.setEditable(true);
    titlePanel.add(_classSelector);

    _classSelector.setRenderer(new DefaultListCellRenderer() {
        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus) {
          super.getListCellRendererComponent(list,
                                             value,
                                             index,
                                             isSelected,
                                             cellHasFocus);
          // A null entry means no class is chosen, so the cell shows the select-class prompt
          // instead of an empty label.
          if (value == null) {
            setText(getString("IloModelMappingEditor_domEntityPage_selectClassText"));
          }
          return this;
        }
      });

    JButton browseButton = new JButton(getString("IloModelMappingEditor_customClassBrowseText"));
    browseButton.setMnemonic(getString("IloModelMappingEditor_customClassBrowseMnemonic").charAt(0));
    browseButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          browseClass();
        }
      });
    
    add(titlePanel);
  }

  /**
   * Null-safe class comparison: two nulls are equal, and null never equals a non-null class.
   */
  private static boolean sameClasses(Class class1, Class class2) {
    return class1 == null ? class2 == null : class1.equals(class2);
  }
  
  public void setInfo(MappingInfo info) {
    super.setInfo(info);
    _titleField.setText(info.getName());
    // The info must be a CustomClassInfo, otherwise the cast throws ClassCastException after the
    // title has been set.
    _classSelector.setSelectedClass(((CustomClassInfo)info).getCustomClass());
  }

  public CustomClassInfo getCustomClassInfo() {
    return (CustomClassInfo) getInfo();
  }

  protected void updateMappingItemName(String name) {
    // The bracket keeps isInitializing() true while the text is set, so this update is not treated
    // as a user edit.
    startInitialize();
    _titleField.setText(name);
    stopInitialize();
  }

  public void browseClass() {
  }

  public void customClassChanged(Class<? extends IloDomObject> entityClass) {
    // Only moves the selector to the given class. The action listener still applies its
    // initializing and same-class checks to any event this produces.
    _classSelector.setSelectedClass(entityClass);
  }
}
