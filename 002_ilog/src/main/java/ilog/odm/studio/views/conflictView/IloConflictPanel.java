/*
 * Builds the conflict screen: a list of table names on the left and, at the centre, a card layout
 * holding one IloDiffTablePanel per table with concurrent-change conflicts in the current
 * scenario. updateDiffPanel rebuilds everything from makeTablePanels and names each card by its
 * panel's view name. It also fills the list with those names, sorted, each followed by its count
 * of conflicts to validate. Selecting a list entry shows the card of the same name.
 */
package ilog.odm.studio.views.conflictView;

import com.ibm.icu.text.MessageFormat;

import ilog.odm.datasvc.IloConcurrentChangeConflictsSet;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.viewconfig.handler.IloRMAnnotation;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class IloConflictPanel extends JPanel {

  public static final String COPYRIGHT_NOTICE =
    "Copyright Sample Vendor 2005,2012";

  private final IloODMApplication _app;
  private final JPanel _centerP;
  private final JList _list;
  /**
   * Sorted view names of the current panels; entry i of the list and the card shown for it both
   * use _names[i].
   */
  private String[] _names;
  private final IloRMAnnotation _annotation;
  private final IloConflictDisplayerAccessor _displayAccessor;
  private final JLabel _tableTitleLabel;

  public IloConflictPanel(IloODMApplication app, IloRMAnnotation annotation, IloConflictDisplayerAccessor displayAccessor) {
    _displayAccessor = displayAccessor;
    _app = app;
    _annotation = annotation;
    this.setLayout(new BorderLayout());
    
    // Cards are keyed by name; the blank "-1" card fills the centre until the first
    // updateDiffPanel removes it.
    _centerP = new JPanel(new CardLayout());
    _centerP.setBackground(UIManager.getColor("Table.background"));
    _centerP.setOpaque(true);
    _centerP.setBorder(new EmptyBorder(1,1,1,1));
    _centerP.add(new JPanel(),"-1");
    this.add(_centerP, BorderLayout.CENTER);
    
    JPanel westPanel = new JPanel();
    westPanel.setLayout(new BorderLayout());
    westPanel.setBorder(new EmptyBorder(20, 2, 2, 2));
    westPanel.setBackground(UIManager.getColor("Table.background"));
    westPanel.setOpaque(true);
    String listTitle = _app.getResourceProvider().getFormattedString("ConflictView.tableListTitle", null);
    _tableTitleLabel = new JLabel(MessageFormat.format("<html><b>{0}</b></html>",new Object[]{listTitle}),SwingConstants.LEFT);
    JPanel nwPanel = new JPanel(new BorderLayout());
    nwPanel.setOpaque(false);
    
    nwPanel.add(_tableTitleLabel, BorderLayout.NORTH);
    nwPanel.setBorder(new EmptyBorder(5,0,0,0));
    nwPanel.add(Box.createVerticalStrut(10),BorderLayout.CENTER);
    westPanel.add(nwPanel, BorderLayout.NORTH);
    _list = new JList();
    westPanel.add(_list,  BorderLayout.CENTER);
    this.add(westPanel, BorderLayout.WEST);
    _list.addListSelectionListener(new ListSelectionListener() {

      public void valueChanged(ListSelectionEvent e) {
        // Index -1 means nothing is selected, and the card on show is left in place.
        int index = _list.getSelectedIndex();
        if (index >= 0) {
          CardLayout layout = (CardLayout) _centerP.getLayout();
          layout.show(_centerP, _names[index]);
          
        }

      }});
  }

  /**
   * Builds fresh panels on each call and drops all earlier cards. Example: view names Orders (1
   * conflict to validate) and Assets (3) give the list entries "Assets (3)" then "Orders (1)", and
   * selecting index 0 shows the Assets card.
   */
  public void updateDiffPanel() {
    IloDiffTablePanel[] panels = makeTablePanels();
    
    _centerP.removeAll();

    if (panels.length > 0) { 
      _tableTitleLabel.setVisible(true);
      _names = new String[panels.length];


      for (int i = 0; i < panels.length; i++) {
        _names[i] = panels[i].getDiffTableModel().getViewName();
        _centerP.add(panels[i],_names[i]);
        listenToModelChange(i, panels[i].getDiffTableModel());
      }

      // keep the panels in the same order as the sorted names so each entry shows its own count
      Arrays.sort(panels, new Comparator<IloDiffTablePanel>() {
        public int compare(IloDiffTablePanel p1, IloDiffTablePanel p2) {
          return p1.getDiffTableModel().getViewName().compareTo(p2.getDiffTableModel().getViewName());
        }});
      Arrays.sort(_names);

      DefaultListModel lmodel= new DefaultListModel();
      for (int i = 0; i < _names.length; i++) {
        lmodel.addElement(_names[i]+" "+"("+panels[i].getDiffTableModel().getNbOfConflictToValidate()+")");
      }
      _list.setModel(lmodel);
      _list.setSelectedIndex(0);
    } else {
      // With no panels the list is emptied, and a message label becomes the only card, so it is
      // the one shown.
      _tableTitleLabel.setVisible(false);
      _list.setModel(new DefaultListModel());
      JLabel label = new JLabel(
           MessageFormat.format("<html><b>{0}<b></html>",new Object[] { 
               _app.getResourceProvider().getFormattedString("ConflictView.noConflictMsg", null)}),
           SwingConstants.CENTER);
        _centerP.add(label, "NoConflictMessage");
    }
    _centerP.revalidate();
    _centerP.repaint();
    _app.updateActions();
  

  }

  /**
   * On each model change, only the selected entry is relabelled, and only when its text lacks the
   * new count. With "Orders (3)" and a new count of 2, "(2)" is missing, so the entry becomes
   * "Orders (2)". The match compares the model's table name with _names at the selected index.
   */
  private void listenToModelChange(int index, final IloDiffTableModel diffTableModel) {
    diffTableModel.addTableModelListener(new TableModelListener() {

      public void tableChanged(TableModelEvent e) {
        int nb = diffTableModel.getNbOfConflictToValidate();
        int index = _list.getSelectedIndex();
        if (index == -1)
          return;
        if (!diffTableModel.getTableName().equals(_names[index]))
          return;
        Object obj = _list.getModel().getElementAt(index);
        String text = "("+nb+")";
        if (obj.toString().lastIndexOf(text) == -1) {
          
          String newName   =_names[index] + " " + text;
          ((DefaultListModel)_list.getModel()).set(index, newName);
        }
        _app.updateActions();
      }});
  }

  /**
   * Returns an empty array when there is no current scenario. Otherwise it returns one panel per
   * table in the scenario's conflict set, in that set's order. Each model gets the displayer the
   * accessor returns for its table's schema id, which may be null.
   */
  public IloDiffTablePanel[] makeTablePanels() {
    IloScenario scenario = (IloScenario) _app.getCurrentScenario();
    IloDiffTablePanel[] result ;

    if (scenario != null) {
      ArrayList l = new ArrayList();
      IloConcurrentChangeConflictsSet conflictsSet = scenario.getConcurrentChangeConflicts();

      for (IloTable table : conflictsSet.getTables()) {
        l.add(new IloDiffTablePanel(_app, 
            new IloDiffTableModel(scenario, 
                _app.getResourceProvider(), 
                table.getTableSchema(), 
                conflictsSet.getConflicts(table),
                _annotation, 
                _displayAccessor.getConflictDisplayer(_app,table.getTableSchema().getId()))));
      }
      result = (IloDiffTablePanel[]) l.toArray(new IloDiffTablePanel[l.size()]);

    }
    else {
      result = new IloDiffTablePanel[0];
    }
    return result;
  }

}
